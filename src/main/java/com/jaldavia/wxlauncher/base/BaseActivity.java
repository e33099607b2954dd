/*
 * Runs a desktop-style launcher screen with a start menu (app list plus shortcut tiles), a bottom
 * bar (pinned apps, quick-setting icons, clock, battery) and a right-hand drawer (notifications,
 * quick tiles, recent apps). onCreate binds the long-lived views and calls initAll once. Every
 * onResume then rebuilds ThemeSettings and runs refreshUi, which re-themes and re-binds nearly
 * everything, so most view work is repeated on each return to the screen. Notifications arrive as
 * in-process local broadcasts, are stored through NotificationHelper and re-read into a fresh
 * adapter; battery state arrives as a system broadcast. Layout choices such as an expanded or
 * full-screen start menu and life-in-a-glance are kept in LauncherSettings, so the toggles read
 * and flip stored values rather than fields.
 */
package com.jaldavia.wxlauncher.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.LayoutRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.adapters.ActionCenterHelper;
import com.jaldavia.wxlauncher.adapters.ActionCenterTilesAdapter;
import com.jaldavia.wxlauncher.adapters.AppsAdapter;
import com.jaldavia.wxlauncher.adapters.NotificationsAdapter;
import com.jaldavia.wxlauncher.adapters.RecentAppsAdapter;
import com.jaldavia.wxlauncher.adapters.ShortcutsAdapter;
import com.jaldavia.wxlauncher.callbacks.AppEventListener;
import com.jaldavia.wxlauncher.helpers.AppCache;
import com.jaldavia.wxlauncher.helpers.AppHelper;
import com.jaldavia.wxlauncher.helpers.DebugLog;
import com.jaldavia.wxlauncher.helpers.DimensionHelper;
import com.jaldavia.wxlauncher.helpers.LicenseHelper;
import com.jaldavia.wxlauncher.helpers.NotificationHelper;
import com.jaldavia.wxlauncher.helpers.PermissionHelper;
import com.jaldavia.wxlauncher.helpers.RequestCodes;
import com.jaldavia.wxlauncher.helpers.SpannedGridLayoutManager;
import com.jaldavia.wxlauncher.helpers.WindowHelper;
import com.jaldavia.wxlauncher.models.AppInfo;
import com.jaldavia.wxlauncher.models.NotificationData;
import com.jaldavia.wxlauncher.models.NotificationEntry;
import com.jaldavia.wxlauncher.models.ShortcutItem;
import com.jaldavia.wxlauncher.myCustomWidgets.CalendarCustomView;
import com.jaldavia.wxlauncher.service.NotificationService;
import com.jaldavia.wxlauncher.service.RecentAppsService;
import com.jaldavia.wxlauncher.tasks.AppLoaderTask;
import com.jaldavia.wxlauncher.theme.ThemeSettings;
import com.jaldavia.wxlauncher.thisPC.PcNameProvider;
import com.jaldavia.wxlauncher.thisPC.ThisPCActivity;
import com.jaldavia.wxlauncher.ui.LauncherActivity;
import com.jaldavia.wxlauncher.ui.LauncherSettings;
import com.jaldavia.wxlauncher.ui.SettingsActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

/**
 * Passed as the AppEventListener and owning activity into AppLoaderTask, ShortcutsAdapter,
 * AppsAdapter and the other adapters. Most view fields below are bound in onCreate, initAll or
 * refreshUi and stay null until those have run, so helpers called earlier than that will find them
 * unset.
 */
public class BaseActivity extends AppCompatActivity implements AppEventListener {

    public RecyclerView appsRecycler;
    public AppsAdapter appsAdapter;
    /**
     * Set to true only at the end of the opening path in closeStartMenu and back to false at the
     * end of hideStartMenu; it is public so other code can read whether the menu is up.
     */
    public boolean startMenuOpen;
    private SpannedGridLayoutManager spannedLayoutManager;
    /**
     * Created in onCreate before initAll, because startNotificationService and every
     * ShortcutsAdapter receive it. onDestroy removes the adapter's tileUpdateRunnable from this
     * same handler.
     */
    Handler handler;
    /**
     * One shared reference for all four pinned slots. Each long press replaces it, and the inner
     * click listeners read the field rather than a local, so they always dismiss the dialog that
     * was opened last.
     */
    Dialog pinnedOptionsDialog = null;
    NotificationsAdapter notificationsAdapter;
    private RecyclerView recentAppsRecycler;
    RecyclerView notificationsRecycler;
    RelativeLayout actionCenterLayout;
    private EditText searchEditText;
    LinearLayout startLayout;
    ProgressBar progressBar;
    /**
     * Replaced wholesale on every reloadNotifications with the map returned by
     * NotificationHelper.getNotifications; it is never edited in place here.
     */
    HashMap<String, NotificationEntry> notificationsMap;
    Dialog dialog;
    CalendarCustomView calendarView;
    LinearLayout calendarLayout;
    ThemeSettings themeSettings;
    private View navView, recentAppsView;
    private boolean drawerListenerAdded;
    /**
     * Cached result of the notification-access check. Every user of it re-queries PermissionHelper
     * right before reading it, so the stored value is never trusted across calls.
     */
    private boolean notificationsEnabled = false;
    private GridLayoutManager appsGridLayoutManager, shortcutsGridLayoutManager;
    private ShortcutsAdapter shortcutsAdapter;
    /**
     * context and activity are both aliases of this, so the anonymous listener classes below can
     * refer to the outer activity without writing BaseActivity.this.
     */
    private Context context = this;
    /**
     * The app list position recorded by hideStartMenu and handed back by closeStartMenu when the
     * menu reopens. It starts at 0, so the first opening begins at the top of the list.
     */
    private int scrollPosition = 0;
    /**
     * Package names of the pinned slots, used by the uninstall action in the long-press dialog.
     * They are refreshed on each long press of a non-default slot and stay empty until such a slot
     * has been seen.
     */
    private String pinnedPackageName1 = "", pinnedPackageName2 = "", pinnedPackageName3 = "";
    /**
     * A single list that is never replaced. loadShortcutItems clears and refills it in place, so
     * adapters and span lookups built over it see the new contents without being handed a new
     * reference.
     */
    private ArrayList<ShortcutItem> shortcutItems = new ArrayList<>();
    private ArrayList<ShortcutItem> shownShortcutItems = shortcutItems;
    private ImageView toggleStartImage, pinnedIcon1, pinnedIcon2, pinnedIcon3, pinnedIcon4, networkIcon,
            wifiIcon, bluetoothIcon, soundIcon, batteryIcon, hotspotIcon;
    /**
     * Holds the same object that was passed to showApps; no copy is made.
     */
    private ArrayList<AppInfo> appList;
    private boolean appsPanelOpen = false;
    private TextView dateText;
    private View dateTimeLayout;
    private BaseActivity activity = this;
    private TextView batteryText;
    /**
     * True while the search box is editable. It is flipped only by the searchAppsBtn click
     * listener in showApps.
     */
    private boolean searchActive;
    private View shortcutsLayout;
    private RecyclerView shortcutAppsRecycler;
    private ActionCenterTilesAdapter tilesAdapter;
    private Button enableNotificationsButton;
    /**
     * The frame in base_activity that receives subclass content through the setContentView
     * overrides. It stays null until onCreate looks it up, and while it is null those overrides
     * drop the call.
     */
    private FrameLayout viewStub;
    //This is the broadcaster that receives call from the notification service.It ensures that all the notifications get populated
    //within the Action XCenter whenever there is a fresh notification came or there was any notification that got removed from
    //the system tray.
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Parse the given data received from the service(WX Launcher)
            NotificationData notificationmodel = parseNotification(intent);
            // A missing typeRemove extra defaults to false, so any broadcast without it is saved
            // as a new or updated notification. Both branches then rebuild the whole list from the
            // store, not just the changed row.
            if (intent.getBooleanExtra("typeRemove", false)) {
                //if its a notification that got removed, strip down the hashmap and make sure that the notification
                //doesn't get populated anywhere
                NotificationHelper.removeNotification(activity, notificationmodel);
                reloadNotifications();
            } else {
                NotificationHelper.saveNotification(activity, notificationmodel);
                //Reload the Action XCenter to reflect the latest changes
                reloadNotifications();
            }
        }
    };
    //This is the broadcast receiver that helps us get the battery icon and text
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing level extra yields 0, which is shown as "0%". A level of 57 is shown as
            // "57%".
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            //We get reference to the Textview that contains the battery percentage
            batteryText = findViewById(R.id.batteryTxt);
            //We are just setting up the battery percentage over the text
            batteryText.setText(String.valueOf(level) + "%");
            // A missing plugged extra defaults to -1, which matches none of the plug constants, so
            // the normal battery icon is used.
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            // BATTERY_PLUGGED_WIRELESS exists only from API 17, so older devices compare against
            // AC and USB only. Both branches otherwise pick icons the same way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (plugged == BatteryManager.BATTERY_PLUGGED_AC ||
                        plugged == BatteryManager.BATTERY_PLUGGED_USB ||
                        plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                    //Use the charging icon while the phone is plugged in
                    DebugLog.loadIcon(BaseActivity.this.context, themeSettings.getTheme().getBatteryChargingIcon(), batteryIcon);
                } else {
                    DebugLog.loadIcon(BaseActivity.this.context, themeSettings.getTheme().getBatteryIcon(), batteryIcon);
                }
            } else {
                if (plugged == BatteryManager.BATTERY_PLUGGED_AC ||
                        plugged == BatteryManager.BATTERY_PLUGGED_USB) {
                    //Use the charging icon while the phone is plugged in
                    DebugLog.loadIcon(BaseActivity.this.context, themeSettings.getTheme().getBatteryChargingIcon(), batteryIcon);
                } else {
                    DebugLog.loadIcon(BaseActivity.this.context, themeSettings.getTheme().getBatteryIcon(), batteryIcon);
                }
            }
        }
    };

    //This is where the first procedure starts to show the notifications.
    private void showNotifications() {
        //Only if the user has a valid license of wx launcher we start showing it
        if (LicenseHelper.isLicensed(this)) {
            // The license check comes before anything else, so an unlicensed install never starts
            // the service or registers the receiver. Since initAll calls this once per activity
            // creation, the toast shows once per creation.
            startNotificationService();
        } else {
            Toast.makeText(this, "Please consider buying WX Launcher license to start showing notifications.", Toast.LENGTH_SHORT).show();
        }
    }

    private void startNotificationService() {
        // Stored notifications are loaded first so the list is filled before any new broadcast
        // arrives. The service is started next, and the receiver is registered last.
        reloadNotifications();
        startService(new Intent(getApplicationContext(), NotificationService.class));
        // Finally we register a receiver for the notifications sent by the notification service
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, new IntentFilter("notificationModel"));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 1000);
    }

    private void setupViews() {
        // Order matters here. bindNavViews assigns navView and enableNotificationsButton, which
        // the listener setup and applyNavBackground then dereference.
        bindNavViews();
        setupActionCenterTiles();
        setupActionCenterListeners();
        applyNavBackground();
    }

    private void applyNavBackground() {
        // Uses the panel color from the current theme, so a theme change shows up on the next
        // refreshUi.
        navView.setBackgroundColor(themeSettings.getTheme().getPanelColor());
    }

    //We set up the three tiles within the Action XCenter
    private void setupActionCenterTiles() {
        RecyclerView ActionXCenterTilesRV = findViewById(R.id.ActionXCenterTilesRV);
        // Quick tiles are laid out three per row. A new adapter is built from
        // AppHelper.getQuickTiles on every refreshUi, so tile state is re-read on each resume.
        // toggleAutoRotation later notifies this adapter.
        ActionXCenterTilesRV.setLayoutManager(new GridLayoutManager(this, 3));
        tilesAdapter = new ActionCenterTilesAdapter(this, AppHelper.getQuickTiles(this));
        ActionXCenterTilesRV.setAdapter(tilesAdapter);
    }

    private void bindNavViews() {
        navView = findViewById(R.id.nav_view);
        actionCenterLayout = findViewById(R.id.actionCenterLayout);
        enableNotificationsButton = findViewById(R.id.enableNotificationsBtn);
        recentAppsView = findViewById(R.id.recentAppsNavigation);
        if (drawerListenerAdded) {
            return;
        }
        drawerListenerAdded = true;
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Only the recent-apps panel triggers a rebuild through showRecentApps; any other
                // drawer view handed to this callback is ignored.
                if (drawerView.getId() == R.id.recentAppsNavigation) {
                    showRecentApps();
                }
            }

            @Override
            public void onDrawerSlide(View view, float slideOffset) {
                // Runs on every slide step and re-checks access each time. A user who granted
                // access in system settings and came back sees the enable button disappear as soon
                // as the drawer moves.
                notificationsEnabled = PermissionHelper.isNotificationAccessGranted(activity);
                if (notificationsEnabled) {
                    enableNotificationsButton.setVisibility(View.GONE);
                } else {
                    enableNotificationsButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }
        });
    }

    private void setupActionCenterListeners() {
        //This is the button to let the user clear all of the notifications at once
        findViewById(R.id.cancelActiveNotifications).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the store and refreshes the list; see clearNotifications.
                clearNotifications();
            }
        });
        //This is the button to let the user grant permission for notifications in order to show notifications on the Action XCenter
        enableNotificationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Access is checked again at tap time. When it is already granted, a confirm
                // dialog appears whose OK opens the same access settings screen, where the user
                // can revoke it. Otherwise the settings screen opens directly.
                notificationsEnabled = PermissionHelper.isNotificationAccessGranted(activity);
                if (notificationsEnabled) {
                    dialog = DebugLog.createConfirmDialog(activity, "You have already granted notifications Permission.Do you want to disable it?");
                    // The okBtn view must exist in the layout built by
                    // DebugLog.createConfirmDialog. The listener reads the field dialog, which
                    // this tap has just replaced.
                    Button okButton = dialog.findViewById(R.id.okBtn);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            PermissionHelper.openNotificationAccessSettings(activity);
                        }
                    });
                    DebugLog.showDialog(activity, dialog);
                } else {
                    PermissionHelper.openNotificationAccessSettings(activity);
                }
            }
        });
    }

    //Shows the Action XCenter intro notification once, when notification access is granted and the license is valid
    private void checkNotificationSetup() {
        // The intro flag is stored before the notification is posted, so the intro runs at most
        // once even if a later step fails. This uses enableNotificationsButton, which refreshUi
        // binds earlier through setupViews.
        if (!LauncherSettings.isActionCenterIntroShown(this)) {
            if (PermissionHelper.isNotificationAccessGranted(this)) {
                if (LicenseHelper.isLicensed(this)) {
                    LauncherSettings.setActionCenterIntroShown(this, true);
                    showActionCenterNotification();
                    final DrawerLayout drawer = findViewById(R.id.drawer_layout);
                    notificationsEnabled = PermissionHelper.isNotificationAccessGranted(activity);
                    if (notificationsEnabled) {
                        enableNotificationsButton.setVisibility(View.GONE);
                    } else {
                        enableNotificationsButton.setVisibility(View.VISIBLE);
                    }
                    // Uses Gravity.END, the same side that toggleActionCenter and closeAllMenus
                    // use for the action center drawer.
                    drawer.openDrawer(Gravity.END);
                }
            }
        }
    }

    //Clear all of the notifications
    private void clearNotifications() {
        // The store is cleared first and the list is rebuilt immediately, so the drawer empties
        // without waiting for a broadcast from the service.
        NotificationHelper.clearNotifications(this);
        reloadNotifications();
        Toast.makeText(this, "All notifications cleared", Toast.LENGTH_SHORT).show();
    }

    private void applyRecentAppsBackground() {
        recentAppsView = findViewById(R.id.recentAppsNavigation);
        // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB". A malformed stored
        // value throws IllegalArgumentException, which is not caught here and would stop
        // refreshUi.
        recentAppsView.setBackgroundColor(Color.parseColor(NotificationHelper.getRecentAppsBackgroundColor(this)));
    }

    private void bindStartMenuViews() {
        startLayout = findViewById(R.id.startLayout);
        toggleStartImage = findViewById(R.id.toggleStartView);
        // loadApps needs progressBar, which onCreate binds before calling initAll.
        loadApps();
    }

    private void setupStartMenuListeners() {
        //This tells us that whether the start panel is expanded or not
        findViewById(R.id.expandStartMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //If the layout is already expanded it gets hidden and viceversa
                if (findViewById(R.id.startMenuLayer2).getVisibility() == View.VISIBLE) {
                    slidefromRightToLeft(findViewById(R.id.startMenuLayer2));
                } else {
                    slidefromLeftToRight(findViewById(R.id.startMenuLayer2));
                    //We will get the device name and set it up in the L2 layout.
                    ((TextView) findViewById(R.id.thisPCNameTextview)).setText(PcNameProvider.getDeviceName(context));
                }
            }
        });
        //This is the button for adding/removing accounts from the system
        findViewById(R.id.account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // closeStartMenu toggles. It hides the menu only while startLayout is visible and
                // otherwise opens it, so these buttons depend on the menu being up when tapped.
                closeStartMenu();
                try {
                    // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task. A device
                    // without this screen throws ActivityNotFoundException, which is logged, so
                    // the tap does nothing.
                    Intent startSettings = new Intent(Settings.ACTION_ADD_ACCOUNT_SETTINGS);
                    startSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startSettings);
                } catch (ActivityNotFoundException ex) {
                    DebugLog.log("exception", "" + ex);
                }
            }
        });
        //This is the button for opening up the system Settings
        findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeStartMenu();
                try {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                } catch (ActivityNotFoundException ex) {
                    DebugLog.log("exception", "" + ex);
                }
            }
        });
        //This is the lock button to help you lock the screen with one tap
        findViewById(R.id.power).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeStartMenu();
                // Locking needs active device admin. Without it, the admin request is shown, and
                // onActivityResult locks the screen on an OK result with request code 2 once admin
                // is active.
                if (PermissionHelper.isDeviceAdminActive(activity)) {
                    lockScreen();
                } else {
                    PermissionHelper.requestDeviceAdmin(activity);
                }
            }
        });
        // A tap toggles the start menu, a long tap opens up the app settings for wx launcher
        findViewById(R.id.startBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plays tap feedback, then toggles the start menu through closeStartMenu.
                AppHelper.playTapFeedback(activity);
                closeStartMenu();
            }
        });
        findViewById(R.id.pictures).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeStartMenu();
                // Opens ThisPCActivity on its Pictures page with an empty drive name; Documents
                // below follows the same path.
                openThisPCPage("Pictures", "");
            }
        });
        findViewById(R.id.documents).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeStartMenu();
                openThisPCPage("Documents", "");

            }
        });
        findViewById(R.id.startBtn).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so the tap listener also runs
                // when the finger lifts: SettingsActivity starts and the start menu is toggled as
                // well.
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                return false;
            }
        });
        //opens up the action xcenter drawer
        findViewById(R.id.actionCenterBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleActionCenter();
            }
        });
        //toggling the start menu layout
        findViewById(R.id.toggleStartView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between the up and aside placements and persists the choice; see
                // toggleStartMenu.
                toggleStartMenu();
            }
        });
        //Open up the app shortcuts Layout
        findViewById(R.id.shortcutsBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleShortcutsLayout();
            }
        });

        findViewById(R.id.openAppSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings screen is started before the menu is closed.
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                closeStartMenu();
            }
        });
    }

    private void refreshStartMenu() {
        styleStartMenu();
        // The search button is shown or hidden from the stored search setting on every refresh.
        if (NotificationHelper.isSearchEnabled(this)) {
            findViewById(R.id.searchAppsBtn).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.searchAppsBtn).setVisibility(View.GONE);
        }
        // Rebuilds the shortcut list on every refresh, so tile changes made elsewhere appear on
        // resume.
        loadShortcutItems();
    }

    /**
     * Show the cached apps or kick-off the Task to load all apps onto the RecyclerView
     */
    private void loadApps() {
        // A null or empty cache both start an AppLoaderTask, which receives progressBar. A cache
        // holding apps skips loading, hides the spinner and shows the cached list directly. A
        // device whose cache is empty therefore reloads each time this runs.
        if (AppCache.getInstance().getApps() == null || AppCache.getInstance().getApps().size() <= 0) {
            new AppLoaderTask(getPackageManager(), this, progressBar).execute();
        } else {
            progressBar.setVisibility(View.GONE);
            showApps(AppCache.getInstance().getApps());
        }
    }

    /**
     * Toggle between Grid of apps and life in a glance
     */

    private void toggleAppsView() {
        // The animate methods do not read the stored flag. It is flipped only after the animation
        // starts, so the stored value always describes the view being shown.
        if (LauncherSettings.isLifeInAGlanceShown(context)) {
            animateToAppsGrid();
            LauncherSettings.setLifeInAGlanceShown(context, false);
        } else {
            animateToLifeInAGlance();
            LauncherSettings.setLifeInAGlanceShown(context, true);
        }
    }

    private void toggleStartMenu() {
        // Either flag counts as expanded, and both are set or cleared together. For example,
        // expanded true with fullscreen false clears both and moves the menu aside.
        if (LauncherSettings.isStartMenuExpanded(context) || LauncherSettings.isStartMenuFullScreen(context)) {
            LauncherSettings.setStartMenuExpanded(context, false);
            LauncherSettings.setStartMenuFullScreen(context, false);
            positionStartMenuAside();
        } else {
            LauncherSettings.setStartMenuExpanded(context, true);
            LauncherSettings.setStartMenuFullScreen(context, true);
            // Full screen is stored as true just before this call, so positionStartMenuUp always
            // takes its zero-margin branch when reached from here.
            positionStartMenuUp();
        }
    }

    private void animateToLifeInAGlance() {
        // appsPanelOpen goes false while life-in-a-glance is up. showLifeInAGlance makes the
        // layout visible before the slide starts, so the movement can be seen.
        appsPanelOpen = false;
        showLifeInAGlance();
        //Here is the basic logic to slide apps to the right inorder to display life in a glance to the left by scrolling apps to the right
        final Animation slideRight;
        slideRight = AnimationUtils.loadAnimation(this, R.anim.slide_left);
        //animate only if animations are enabled
        if (AppHelper.areAnimationsEnabled(context)) {
            findViewById(R.id.lifeInAGlanceLayout).startAnimation(slideRight);
            slideRight.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ((ImageView) findViewById(R.id.toggleAppsView)).setColorFilter(ContextCompat.getColor(context, android.R.color.transparent));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            ((ImageView) findViewById(R.id.toggleAppsView)).setColorFilter(ContextCompat.getColor(context, android.R.color.transparent));
        }
    }

    private void animateToAppsGrid() {
        // The toggle icon is tinted green immediately. The grid swap waits for the slide to end,
        // so the life-in-a-glance layout stays visible while it moves.
        appsPanelOpen = true;
        ((ImageView) findViewById(R.id.toggleAppsView)).setColorFilter(ContextCompat.getColor(context, R.color.material_green_700));
        //Here is the basic logic to slide life in a glance away and show the apps grid
        final Animation slideLeft;
        slideLeft = AnimationUtils.loadAnimation(this, R.anim.slide_right);
        //animate only if animations are enabled
        if (AppHelper.areAnimationsEnabled(context)) {
            findViewById(R.id.lifeInAGlanceLayout).startAnimation(slideLeft);
            slideLeft.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    showAppsGrid();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            showAppsGrid();
        }
    }

    private void positionStartMenuUp() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) startLayout.getLayoutParams();
        // In full screen the menu has no margins; otherwise a 100dp gap is left above it. A fresh
        // ThemeSettings is built here, so this works even before onResume has created one.
        if (LauncherSettings.isStartMenuFullScreen(context)) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            layoutParams.setMargins(0, DimensionHelper.dpToPx(this, 100), 0, 0);
        }
        startLayout.setLayoutParams(layoutParams);
        themeSettings = new ThemeSettings(this);
        DebugLog.loadIcon(this, themeSettings.getTheme().getToggleStartIcon(), toggleStartImage);
    }

    private void positionStartMenuAside() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) startLayout.getLayoutParams();
        if (LauncherSettings.isStartMenuFullScreen(context)) {
            // Four cases, all with the right margin chosen by orientation: 80dp in portrait, 180dp
            // in landscape. When the menu is not full screen, a top gap is added: 100dp in
            // portrait, 50dp in landscape.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams.setMargins(0, 0, DimensionHelper.dpToPx(this, 80), 0);
            } else {
                layoutParams.setMargins(0, 0, DimensionHelper.dpToPx(this, 180), 0);
            }
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams.setMargins(0, DimensionHelper.dpToPx(this, 100), DimensionHelper.dpToPx(this, 80), 0);
            } else {
                layoutParams.setMargins(0, DimensionHelper.dpToPx(this, 50), DimensionHelper.dpToPx(this, 180), 0);
            }
        }
        startLayout.setLayoutParams(layoutParams);
        // Unlike positionStartMenuUp, this reads the existing themeSettings and does not create
        // one.
        DebugLog.loadIcon(this, themeSettings.getTheme().getToggleStartAsideIcon(), toggleStartImage);
    }

    /**
     * Setting up the shortcuts section
     **/
    private void setupShortcutsList() {
        // The adapter is built over the shared shortcutItems list and the shared handler.
        shownShortcutItems = shortcutItems;
        shortcutsAdapter = new ShortcutsAdapter(shortcutItems, this, handler, this);
        if (isPortrait()) {
            appsGridLayoutManager = new GridLayoutManager(this, 2);
            // In the two-column portrait grid, the item whose package equals the literal below
            // takes both columns, a full row; every other item takes one. For items [A, that
            // package, B], A sits alone in row one because the wide item cannot fit beside it, the
            // wide item fills row two, and B starts row three.
            appsGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (shownShortcutItems.get(position).getPackageName().equals("com.google.android.apps.photos")) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            });
            spannedLayoutManager = new SpannedGridLayoutManager(
                    new SpannedGridLayoutManager.SpanLookup() {
                        @Override
                        public SpannedGridLayoutManager.SpanSize getSpan(int position) {
                            return new SpannedGridLayoutManager.SpanSize(
                                    shortcutItems.get(position).columnSpan * 2,
                                    shortcutItems.get(position).rowSpan * 2);
                        }
                    },
                    6, 1f);
            shortcutAppsRecycler.setLayoutManager(appsGridLayoutManager);
        } else {
            // Landscape uses a plain three-column grid with no span lookup, so every tile is the
            // same width.
            shortcutsGridLayoutManager = new GridLayoutManager(this, 3);
            shortcutAppsRecycler.setLayoutManager(shortcutsGridLayoutManager);
        }
        setShortcutsAdapter();

    }

    private void setShortcutsAdapter() {
        shortcutAppsRecycler.setAdapter(shortcutsAdapter);
    }

    private void styleStartMenu() {
        startLayout = findViewById(R.id.startLayout);
        startLayout.setBackgroundColor(themeSettings.getTheme().getStartMenuColor());
        findViewById(R.id.startMenuLayer1).setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    private void showDialogAboveBottomBar(Dialog dialog) {
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        dialog.setCanceledOnTouchOutside(true);
        // With BOTTOM|START gravity, x places the dialog 50 pixels in from the start edge. y is
        // the negative of the bottom bar's scroll offset, which is 0 when the bar is not scrolled.
        wmlp.x = 50;   //x position
        wmlp.y = -(findViewById(R.id.bottombar).getScrollY());   //y position
        dialog.getWindow().setAttributes(wmlp);
        // FLAG_NOT_FOCUSABLE is set before show. The activity's system UI visibility is then
        // copied onto the dialog's decor before the flag is cleared, so showing the dialog does
        // not change the system-bar state the activity has set.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Nothing is shown while the activity is finishing, since its window may already be going
        // away.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
            dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.START);
            dialog.getWindow().getDecorView().setSystemUiVisibility(((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    private void runLayoutAnimation(final RecyclerView recyclerView, Integer animationId) {
        // When animations are disabled, the whole method is skipped, including the
        // notifyDataSetChanged rebind.
        if (AppHelper.areAnimationsEnabled(context)) {
            final Context context = recyclerView.getContext();
            final LayoutAnimationController controller =
                    AnimationUtils.loadLayoutAnimation(context, animationId);
            recyclerView.setLayoutAnimation(controller);
            try {
                // The rebind comes before scheduling so the controller animates the freshly
                // laid-out children. A recycler with no adapter throws a NullPointerException
                // here, which is caught and printed.
                recyclerView.getAdapter().notifyDataSetChanged();
                recyclerView.scheduleLayoutAnimation();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void applyIconPadding(ImageView imageView, int padding, int margin) {
        // Only LinearLayout and FrameLayout parents are handled; an icon inside any other parent
        // is left untouched. The margins are vertical only, and the left and right margins are
        // overwritten with 0.
        if (imageView.getParent() instanceof LinearLayout) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            params.setMargins(0, margin, 0, margin);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setLayoutParams(params);
        } else if (imageView.getParent() instanceof FrameLayout) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            params.setMargins(0, margin, 0, margin);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setLayoutParams(params);
        }
    }

    private void openThisPCPage(String locationType, String driveLetter) {
        Intent thisPCInent = new Intent(this, ThisPCActivity.class);
        // These extras are read by ThisPCActivity. Both callers here pass an empty drive name.
        thisPCInent.putExtra("anotherActivity", true);
        thisPCInent.putExtra("type", locationType);
        thisPCInent.putExtra("driveName", driveLetter);
        startActivity(thisPCInent);
    }

    private void initQuickSettings() {
        setupQuickSettingsClicks();
    }

    private void setupQuickSettingsClicks() {
        networkIcon = findViewById(R.id.networkIntent);
        wifiIcon = findViewById(R.id.wifiIntentShortcut);
        bluetoothIcon = findViewById(R.id.bluetoothIntentShortcut);
        soundIcon = findViewById(R.id.soundIntent);
        batteryIcon = findViewById(R.id.batteryIntent);
        batteryText = findViewById(R.id.batteryTxt);
        hotspotIcon = findViewById(R.id.hotspotIntentShortcut);
        // Each quick-setting icon opens a system settings screen in a new task.
        // ActivityNotFoundException is logged, so an icon whose screen is missing on the device
        // simply does nothing.
        networkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent networkSettings = new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS);
                    networkSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(networkSettings);
                } catch (ActivityNotFoundException ex) {
                    DebugLog.log("exception", "" + ex);
                }
            }
        });
        wifiIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent wifiSettings = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    wifiSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(wifiSettings);

                } catch (ActivityNotFoundException ex) {
                    DebugLog.log("exception", "" + ex);
                }
            }
        });
        bluetoothIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent bluetoothSettings = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                    bluetoothSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(bluetoothSettings);
                } catch (ActivityNotFoundException ex) {
                    DebugLog.log("exception", "" + ex);
                }
            }
        });
        soundIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent audioSettings = new Intent(Settings.ACTION_SOUND_SETTINGS);
                    audioSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(audioSettings);
                } catch (ActivityNotFoundException ex) {
                    DebugLog.log("exception", "" + ex);
                }
            }
        });
        batteryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The battery saver settings action exists only from API 22, so on older
                    // devices this tap does nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        Intent batterySaverSettings = new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS);
                        batterySaverSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(batterySaverSettings);
                    }
                } catch (ActivityNotFoundException ex) {
                    DebugLog.log("exception", "" + ex);
                }
            }
        });
        hotspotIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hotspot icon delegates entirely to ActionCenterHelper.openHotspotSettings.
                ActionCenterHelper.openHotspotSettings(activity);
            }
        });
    }

    /**
     * Apply custom styles to every ImageView we have
     */
    private void applyIconStyles() {
        // Each control gets the drawable the current theme gives it, through DebugLog.loadIcon, on
        // every refreshUi.
        DebugLog.loadIcon(this, themeSettings.getTheme().getPowerIcon(), (ImageView) findViewById(R.id.power));
        DebugLog.loadIcon(this, themeSettings.getTheme().getSettingsIcon(), (ImageView) findViewById(R.id.settings));
        DebugLog.loadIcon(this, themeSettings.getTheme().getPicturesIcon(), (ImageView) findViewById(R.id.pictures));
        DebugLog.loadIcon(this, themeSettings.getTheme().getDocumentsIcon(), (ImageView) findViewById(R.id.documents));
        DebugLog.loadIcon(this, themeSettings.getTheme().getAccountIcon(), (ImageView) findViewById(R.id.account));
        DebugLog.loadIcon(this, themeSettings.getTheme().getExpandStartMenuIcon(), (ImageView) findViewById(R.id.expandStartMenu));
        DebugLog.loadIcon(this, themeSettings.getTheme().getAppSettingsIcon(), (ImageView) findViewById(R.id.openAppSettings));
        DebugLog.loadIcon(this, themeSettings.getTheme().getToggleAppsIcon(), (ImageView) findViewById(R.id.toggleAppsView));
        DebugLog.loadIcon(this, themeSettings.getTheme().getToggleStartIcon(), (ImageView) findViewById(R.id.toggleStartView));
        DebugLog.loadIcon(this, themeSettings.getTheme().getStartIcon(), (ImageView) findViewById(R.id.startBtn));
        DebugLog.loadIcon(this, themeSettings.getTheme().getRecentAppsIcon(), (ImageView) findViewById(R.id.recentApps));
        DebugLog.loadIcon(this, themeSettings.getTheme().getShortcutsIcon(), (ImageView) findViewById(R.id.shortcutsBtn));
        DebugLog.loadIcon(this, themeSettings.getTheme().getActionCenterIcon(), (ImageView) findViewById(R.id.actionCenterBtn));
        DebugLog.loadIcon(this, themeSettings.getTheme().getBluetoothIcon(), (ImageView) findViewById(R.id.bluetoothIntentShortcut));
        DebugLog.loadIcon(this, themeSettings.getTheme().getSoundIcon(), (ImageView) findViewById(R.id.soundIntent));
        DebugLog.loadIcon(this, themeSettings.getTheme().getBatteryShortcutIcon(), (ImageView) findViewById(R.id.batteryIntent));
        DebugLog.loadIcon(this, themeSettings.getTheme().getHotspotIcon(), (ImageView) findViewById(R.id.hotspotIntentShortcut));
        DebugLog.loadIcon(this, themeSettings.getTheme().getNetworkIcon(), (ImageView) findViewById(R.id.networkIntent));
        DebugLog.loadIcon(this, themeSettings.getTheme().getWifiIcon(), (ImageView) findViewById(R.id.wifiIntentShortcut));

        float scale = getResources().getDisplayMetrics().density;
        // Theme margins and padding are in dp and are rounded to pixels by adding 0.5 before
        // truncating. A 4dp margin at density 2.75 gives 4 × 2.75 + 0.5 = 11.5, which becomes 11
        // px. At density 1.5 it gives 6.5, which becomes 6 px.
        int iconMarginPX = (int) (themeSettings.getTheme().getIconMargin() * scale + 0.5f);
        int iconPaddingPX = (int) (themeSettings.getTheme().getIconPadding() * scale + 0.5f);
        applyIconPadding((ImageView) findViewById(R.id.startBtn), iconPaddingPX, iconMarginPX);
        applyIconPadding((ImageView) findViewById(R.id.recentApps), iconPaddingPX, iconMarginPX);
        applyIconPadding((ImageView) findViewById(R.id.pinnedIntent1), iconPaddingPX, iconMarginPX);
        applyIconPadding((ImageView) findViewById(R.id.pinnedIntent2), iconPaddingPX, iconMarginPX);
        applyIconPadding((ImageView) findViewById(R.id.pinnedIntent3), iconPaddingPX, iconMarginPX);
        applyIconPadding((ImageView) findViewById(R.id.pinnedIntent4), iconPaddingPX, iconMarginPX);
        applyIconPadding((ImageView) findViewById(R.id.actionCenterBtn), iconPaddingPX, iconMarginPX);
        applyIconPadding((ImageView) findViewById(R.id.bluetoothIntentShortcut), iconPaddingPX, iconMarginPX);
        applyIconPadding((ImageView) findViewById(R.id.soundIntent), iconPaddingPX, iconMarginPX);
        applyIconPadding((ImageView) findViewById(R.id.batteryIntent), iconPaddingPX, iconMarginPX);
        applyIconPadding((ImageView) findViewById(R.id.hotspotIntentShortcut), iconPaddingPX, iconMarginPX);
        applyIconPadding((ImageView) findViewById(R.id.networkIntent), iconPaddingPX, iconMarginPX);
        applyIconPadding((ImageView) findViewById(R.id.wifiIntentShortcut), iconPaddingPX, iconMarginPX);
        applyIconPadding((ImageView) findViewById(R.id.shortcutsBtn), iconPaddingPX, iconMarginPX);
        // The battery icon is styled a second time. This last call wins, leaving it with theme
        // padding and a zero vertical margin.
        applyIconPadding((ImageView) findViewById(R.id.batteryIntent), iconPaddingPX, 0);
    }

    //Show the bottom bar
    private void showBottomBar() {
        findViewById(R.id.bottombar).setVisibility(View.VISIBLE);
    }

    //This is where we tint our bottom bar based on the theme the user has chosen
    private void tintBottomBar() {
        // The bottom bar's background must be a GradientDrawable, such as a shape resource. Any
        // other drawable throws ClassCastException here.
        Drawable background = findViewById(R.id.bottombar).getBackground();
        ((GradientDrawable) background).setColor(themeSettings.getTheme().getBottomBarColor());
    }

    //Here is where we set up the Clock and date text inside the bottom bar
    private void setupClockAndDate() {
        // TextClock exists from API 17, so older devices keep the layout's clock format.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (LauncherSettings.isShowSeconds(context)) {
                ((TextClock) findViewById(R.id.simpleTextClock)).setFormat12Hour("kk:mm:ss");
                ((TextClock) findViewById(R.id.simpleTextClock)).setFormat24Hour("kk:mm:ss");
            } else {
                ((TextClock) findViewById(R.id.simpleTextClock)).setFormat12Hour("kk:mm");
                ((TextClock) findViewById(R.id.simpleTextClock)).setFormat24Hour("kk:mm");
            }
        }
        dateText = findViewById(R.id.dateText);
        calendarView = findViewById(R.id.customCalender);
        calendarLayout = findViewById(R.id.calenderView);
        updateDateText();
        calendarLayout.setBackgroundColor(themeSettings.getTheme().getPanelColor());
        // Taps on the date and time area toggle the calendar: a visible calendar animates down
        // through hideCalendar, and a hidden one rises through slideUp.
        dateTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (calendarLayout.getVisibility() == View.VISIBLE) {
                        hideCalendar();
                    } else {
                        slideUp(calendarLayout);
                    }
                } catch (ActivityNotFoundException ex) {
                    DebugLog.log("exception", "" + ex);
                }
            }
        });
    }

    private void toggleShortcutsLayout() {
        // A plain visibility flip with no animation; closeAllMenus and closeStartMenu also hide
        // this layout directly.
        if (shortcutsLayout.getVisibility() == View.VISIBLE) {
            shortcutsLayout.setVisibility(View.GONE);
        } else {
            shortcutsLayout.setVisibility(View.VISIBLE);
        }
    }

    private void updateDateText() {
        try {
            Date date = Calendar.getInstance().getTime();
            // The date shows zero-padded day and month and a four-digit year, formatted with the
            // default locale. Any exception, for example an unbound dateText, is printed and
            // leaves the previous text in place.
            DateFormat dateTimeFormat = new SimpleDateFormat("dd/MM/yyyy");
            String dateTime = dateTimeFormat.format(date);
            dateText.setText(dateTime);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

    }

    private NotificationData parseNotification(Intent intent) {
        String notificationText = intent.getStringExtra("notificationtext");
        String notificationGroupKey = intent.getStringExtra("notificationGroupKey");
        String notificationPackageName = intent.getStringExtra("notificationPackageName");
        String notificationTicker = intent.getStringExtra("notificationTicker");
        String notificationTitle = intent.getStringExtra("notificationTitle");
        // Missing numeric extras default to -1 for the post time and the ID, and missing strings
        // come back null. The keys must match the ones the notification service puts into the
        // broadcast.
        long notificationPostTime = intent.getLongExtra("notificationPostTime", -1);
        String notificationKey = intent.getStringExtra("notificationKey");
        int notificationID = intent.getIntExtra("notificationID", -1);
        String notificationTag = intent.getStringExtra("notificationTag");
        NotificationData notificationData = new NotificationData();
        notificationData.setText(notificationText);
        notificationData.setGroupKey(notificationGroupKey);
        notificationData.setPackageName(notificationPackageName);
        notificationData.setTicker(notificationTicker);
        notificationData.setTitle(notificationTitle);
        notificationData.setPostTime(notificationPostTime);
        notificationData.setKey(notificationKey);
        notificationData.setId(notificationID);
        notificationData.setTag(notificationTag);
        return notificationData;
    }

    /**
     * Locks the phone
     */
    public void lockScreen() {
        closeStartMenu();
        // getSystemService can return null, which skips the lock. lockNow throws SecurityException
        // unless this app is an active device admin, so callers check
        // PermissionHelper.isDeviceAdminActive first.
        DevicePolicyManager dpm =
                (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (dpm != null) {
            dpm.lockNow();
        }
    }

    public void toggleAutoRotation() {
        try {
            // A value of 1 means auto-rotate is on, so it is switched off; any other value
            // switches it on. A missing setting also switches it on. tilesAdapter is notified so
            // the rotation tile redraws, which needs setupActionCenterTiles to have run already.
            boolean rotationState = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1;
            if (rotationState) {
                tilesAdapter.notifyDataSetChanged();
                LauncherActivity.setAutoRotation(this, false);
            } else {
                LauncherActivity.setAutoRotation(this, true);
                tilesAdapter.notifyDataSetChanged();
            }
        } catch (Settings.SettingNotFoundException e) {
            LauncherActivity.setAutoRotation(this, true);
            tilesAdapter.notifyDataSetChanged();
        }
    }

    public void ensureWriteSettingsPermission() {
        // Entry point that checks write-settings access and either toggles rotation at once or
        // asks for access first.
        requestWriteSettingsPermission(this);
    }

    public void requestWriteSettingsPermission(final Activity activity) {
        // Check if we have write settings permission
        boolean canWrite = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.System.canWrite(activity) :
                ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED;

        // From API 23, WRITE_SETTINGS is a special access read through Settings.System.canWrite;
        // older versions check the manifest permission instead.
        if (canWrite) {
            toggleAutoRotation();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                // The package URI opens this app's own access page. Request code 822 routes the
                // result to onActivityResult, which re-checks canWrite before toggling.
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, 822);
            } else {
                // Below API 23, the answer arrives in onRequestPermissionsResult under the same
                // code, 822.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_SETTINGS}, 822);
            }
        }
    }

    public void removeShortcut(ShortcutItem shortcutItem) {
        shortcutsAdapter.removeItem(shortcutItem);
        // Posted so the call runs after the adapter change has been processed. It receives the
        // last index, which is -1 when the list is now empty.
        shortcutAppsRecycler.post(new Runnable() {
            @Override
            public void run() {
                shortcutAppsRecycler.scrollToPosition(shortcutsAdapter.getItemCount() - 1);
            }
        });
    }

    /**
     * Show all apps on the screen inside a RecyclerView
     *
     * @param apps this is the ArrayList of all apps that are installed on the devicee
     */
    @SuppressLint("ClickableViewAccessibility")
    public void showApps(final ArrayList<AppInfo> apps) {
        // The passed list is sorted in place, so the caller's list is reordered too.
        appList = apps;
        //We sort the apps inside an alphabetical order
        Collections.sort(appList, new Comparator<Object>() {
            public int compare(Object o1, Object o2) {
                int compare;
                AppInfo p1 = (AppInfo) o1;
                AppInfo p2 = (AppInfo) o2;
                // The sort ignores case: "apple" comes before "Zoom", and "camera" before "Clock".
                // A null label throws a NullPointerException and stops the sort.
                compare = p1.label.toLowerCase().compareTo(p2.label.toLowerCase());
                return compare;
            }
        });
        appsRecycler = findViewById(R.id.appsRecyclerView);
        // This linear layout manager and adapter are placeholders. animateToLifeInAGlance or
        // animateToAppsGrid below replaces the layout manager and attaches an adapter straight
        // away.
        appsRecycler.setLayoutManager(new LinearLayoutManager(this));
        appsAdapter = new AppsAdapter(apps, this);

        findViewById(R.id.toggleAppsView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleAppsView();
            }
        });

        // Placement follows only the stored expanded flag; the full-screen flag is consulted
        // inside the position methods.
        if (LauncherSettings.isStartMenuExpanded(context)) {
            positionStartMenuUp();
        } else {
            positionStartMenuAside();
        }

        if (LauncherSettings.isLifeInAGlanceShown(context)) {
            animateToLifeInAGlance();
        } else {
            animateToAppsGrid();
        }

        //Search box for apps and tiles
        searchEditText = findViewById(R.id.searchAppsTitle);
        findViewById(R.id.searchAppsBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchActive) {
                    // setText("My Apps") fires the text watcher, which filters by that title. The
                    // full-list adapters set just below overwrite that filtered result, so they
                    // must stay after the setText call.
                    searchActive = false;
                    searchEditText.setText("My Apps");
                    searchEditText.setClickable(false);
                    searchEditText.setFocusable(false);
                    searchEditText.setFocusableInTouchMode(false);
                    startLayout.requestFocus();
                    shownShortcutItems = shortcutItems;
                    appsAdapter = new AppsAdapter(apps, activity);
                    appsRecycler.setAdapter(appsAdapter);
                    shortcutsAdapter = new ShortcutsAdapter(shortcutItems, activity, handler, activity);
                    setShortcutsAdapter();

                } else {
                    searchActive = true;
                    // Clearing the text fires the watcher with an empty string, which restores
                    // both full lists before the user types anything.
                    searchEditText.setText("");
                    searchEditText.setHint("Search apps,tiles");
                    searchEditText.setClickable(true);
                    searchEditText.setFocusable(true);
                    searchEditText.setFocusableInTouchMode(true);
                    searchEditText.requestFocus();

                }
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i_2, int i_3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i_2, int i_3) {
                // Blank or whitespace-only text restores the full lists. Anything else filters app
                // labels and shortcut labels by case-insensitive substring: "cal" keeps both
                // "Calculator" and "Calendar". New adapters are built on every keystroke.
                if (!charSequence.equals("") && charSequence.toString().trim().length() != 0) {
                    ArrayList<AppInfo> searchApps = new ArrayList<AppInfo>();
                    for (AppInfo something : apps) {
                        if (something.label.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                            searchApps.add(something);
                        }
                    }
                    appsAdapter = new AppsAdapter(searchApps, activity);
                    appsRecycler.setAdapter(appsAdapter);
                    ArrayList<ShortcutItem> searchShortcuts = new ArrayList<ShortcutItem>();
                    for (ShortcutItem shortCutItem : shortcutItems) {
                        if (shortCutItem.label.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                            searchShortcuts.add(shortCutItem);
                        }
                    }
                    shownShortcutItems = searchShortcuts;
                    shortcutsAdapter = new ShortcutsAdapter(searchShortcuts, activity, handler, activity);
                    setShortcutsAdapter();
                } else {
                    shownShortcutItems = shortcutItems;
                    appsAdapter = new AppsAdapter(apps, activity);
                    appsRecycler.setAdapter(appsAdapter);
                    shortcutsAdapter = new ShortcutsAdapter(shortcutItems, activity, handler, activity);
                    setShortcutsAdapter();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public void addShortcut(ShortcutItem shortcutItem) {
        // After adding, a call is posted with the new last index so it runs once the adapter
        // change has been processed.
        shortcutsAdapter.addItem(shortcutItem);
        shortcutAppsRecycler.post(new Runnable() {
            @Override
            public void run() {
                shortcutAppsRecycler.scrollToPosition(shortcutsAdapter.getItemCount() - 1);
            }
        });
    }

    //Initializer : Happens in single boot of activity
    public void initAll() {
        // These managers are created up front; setupShortcutsList replaces them when it runs
        // during refreshUi.
        appsGridLayoutManager = new GridLayoutManager(this, 2);
        shortcutsGridLayoutManager = new GridLayoutManager(this, 3);
        //Bind the Start Menu views
        bindStartMenuViews();
        //Setup Listeners
        setupStartMenuListeners();
        //initialize Quick Settings
        initQuickSettings();
        //Show notifications on Action Center
        showNotifications();
        //Show recent apps on app drawer
        showRecentApps();
    }

    //Main Method to Refresh viewers
    public void refreshUi() {
        // Order matters. themeSettings must already exist (onResume builds it). setupViews binds
        // enableNotificationsButton and navView before checkNotificationSetup uses them, and
        // refreshStartMenu rebuilds shortcutsAdapter, which hideStartMenu later needs.
        setupPinnedIcons();
        //Setting up theme style colors
        refreshStartMenu();
        //Apply all icon styling and paddling together, dynamic theme styleing
        applyIconStyles();
        //Show bottom bar
        showBottomBar();
        //Tint bottom bar
        tintBottomBar();
        //Couple of setups for clock and date
        setupClockAndDate();
        //Setup the lateral drawer
        setupViews();
        //Tint the recent apps view
        applyRecentAppsBackground();
        //Show the Action XCenter intro notification once notification access is granted
        checkNotificationSetup();
        //Refresh
        refreshNotificationsEnabled();
    }

    void refreshNotificationsEnabled() {
        notificationsEnabled = PermissionHelper.isNotificationAccessGranted(this);
        // The button is looked up again here, so this works even if bindNavViews has not run yet.
        enableNotificationsButton = findViewById(R.id.enableNotificationsBtn);
        if (notificationsEnabled) {
            enableNotificationsButton.setVisibility(View.GONE);
        } else {
            enableNotificationsButton.setVisibility(View.VISIBLE);
        }
    }

    //Show Action Center Notification
    public void showActionCenterNotification() {
        //Instantiate a pending with on tap action
        Intent resultIntent = new Intent(getApplicationContext(), LauncherActivity.class);
        // Tapping the notification starts LauncherActivity as the root of a fresh task, clearing
        // whatever was in that task.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, 0);
        // Prepare the notification to initiate when the user has given permission to read all of
        // the available notifications on the device
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a channel is required. Creating a channel with an ID that already exists
            // leaves a single channel, so repeated calls do not pile up channels.
            String CHANNEL_ID = "wx_launcher_id";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "WX Launcher",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(activity)
                    .setContentTitle("Action XCenter")
                    .setContentText("This is your new Action XCenter.You can find your notifications here along with other useful shortcut tiles.")
                    .setSmallIcon(themeSettings.getTheme().getActionCenterIcon())
                    .setContentIntent(pendingIntent)
                    .setChannelId(CHANNEL_ID);
        } else {
            builder = new Notification.Builder(activity)
                    .setContentTitle("Action XCenter")
                    .setContentIntent(pendingIntent)
                    .setContentText("This is your new Action XCenter.You can find your notifications here along with other useful shortcut tiles.")
                    .setSmallIcon(themeSettings.getTheme().getActionCenterIcon());
        }
        Notification notification = builder.build();
        // The fixed ID 2 means a repost replaces the earlier intro notification instead of adding
        // another.
        notificationManager.notify(2, notification);
    }

    //Reload the Action XCenter to show the latest notifications on the system tray
    public void reloadNotifications() {
        notificationsMap = new HashMap<>();
        // The map is re-read in full from NotificationHelper. A new adapter and layout manager are
        // attached every time, so the list returns to the top after each reload.
        notificationsMap = NotificationHelper.getNotifications(this);
        notificationsAdapter = new NotificationsAdapter(notificationsMap, this);
        notificationsRecycler = findViewById(R.id.notifiactionsRV);
        notificationsRecycler.setLayoutManager(new LinearLayoutManager(this));
        notificationsRecycler.setAdapter(notificationsAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code is handled separately: 2 locks the screen once device admin is active,
        // 8823 reloads the app list, the accessibility code reports the result in a toast, and 822
        // re-checks write-settings access.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            if (PermissionHelper.isDeviceAdminActive(activity)) {
                lockScreen();
            }
        } else if (requestCode == 8823) {
            // Reruns AppLoaderTask, rebuilding the app list from the PackageManager.
            new AppLoaderTask(getPackageManager(), this, progressBar).execute();
        } else if (requestCode == RequestCodes.ACCESSIBILITY_SETTINGS) {
            if (PermissionHelper.isAccessibilityEnabled(activity)) {
                Toast.makeText(context, "ACCESSIBILITY_PERMISSION Successfully Granted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "ACCESSIBILITY_PERMISSION Not Granted", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 822 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only API 23 and later arrive here, because older versions report the write-settings
            // result through onRequestPermissionsResult.
            if (Settings.System.canWrite(this))
                toggleAutoRotation();
        }
    }

    //Whenever back button gets pressed we close/hide all the menus excluding/including Action XCenter
    @Override
    public void onBackPressed() {
        // super is not called, so Back never finishes this activity; it only closes the open
        // menus.
        closeAllMenus();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    //Activity's Create lifecycle method
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super is used because this class's own setContentView adds content into viewStub, which
        // is still null at this point and would drop the call. viewStub is looked up only after
        // the base layout exists.
        super.setContentView(R.layout.base_activity);
        viewStub = findViewById(R.id.view_stub);

        // These fields must be set before initAll: loadApps uses progressBar,
        // startNotificationService uses handler, and refreshUi later needs the shortcut views and
        // dateTimeLayout.
        handler = new Handler();
        progressBar = findViewById(R.id.progressBar);
        shortcutsLayout = findViewById(R.id.shortCutsLayoutView);
        shortcutAppsRecycler = findViewById(R.id.shorcutappsRecyclerView);
        dateTimeLayout = findViewById(R.id.dateTimeLayout);
        //Main initializer block
        initAll();
    }

    //Activity's Destroy lifecycle method
    @Override
    public void onDestroy() {
        try {
            // The registration flag lives in the AppCache singleton, so it is shared by every
            // instance of this activity. Unregistering only when the flag is set avoids an
            // IllegalArgumentException for a receiver that was never registered, and any failure
            // is printed so the second cleanup still runs.
            if (AppCache.getInstance().isBatteryReceiverRegistered()) {
                unregisterReceiver(batteryReceiver);
                AppCache.getInstance().setBatteryReceiverRegistered(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (handler != null) {
                // This sits in its own try, so a null shortcutsAdapter (a NullPointerException)
                // does not skip super.onDestroy.
                handler.removeCallbacks(shortcutsAdapter.tileUpdateRunnable);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 822) {
            try {
                // grantResults can be empty when the request is interrupted. The resulting index
                // error is caught, and rotation is left unchanged.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    toggleAutoRotation();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new ThemeSettings on each resume means theme changes made in SettingsActivity apply on
        // return. refreshUi and the battery receiver both read it, so it must come first.
        themeSettings = new ThemeSettings(this);
        refreshUi();
        try {
            // The shared flag prevents a second registration on repeated resumes. Because
            // ACTION_BATTERY_CHANGED is sticky, the receiver gets the current battery state as
            // soon as it is registered.
            if (!AppCache.getInstance().isBatteryReceiverRegistered()) {
                registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                AppCache.getInstance().setBatteryReceiverRegistered(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Glide.a(context).f();
    }

    public void toggleActionCenter() {
        // Before the drawer at Gravity.END is shown, the enable button and the notification list
        // are refreshed, so the drawer never shows a stale permission state or a stale list.
        AppHelper.playTapFeedback(this);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
        } else {
            refreshNotificationsEnabled();
            reloadNotifications();
            drawer.openDrawer(Gravity.END);
        }
    }

    public void showRecentApps() {
        // The panel is made visible, its column count comes from the stored setting for the
        // current orientation, and then the list is filled.
        findViewById(R.id.recentAppsNavigation).setVisibility(View.VISIBLE);
        recentAppsRecycler = findViewById(R.id.recentlyUsedApps);
        if (isPortrait()) {
            recentAppsRecycler.setLayoutManager(new GridLayoutManager(this, NotificationHelper.getRecentAppsColumnsPortrait(this)));
        } else {
            recentAppsRecycler.setLayoutManager(new GridLayoutManager(this, NotificationHelper.getRecentAppsColumnsLandscape(this)));
        }
        loadRecentApps();
    }

    public void loadRecentApps() {
        try {
            recentAppsRecycler = findViewById(R.id.recentlyUsedApps);
            // Any failure while building the recent list is printed and leaves the previous
            // adapter in place.
            ArrayList<AppInfo> recentApps = AppHelper.toAppList(NotificationHelper.getRecentApps(this), this);
            RecentAppsAdapter adapter = new RecentAppsAdapter(recentApps, this);
            recentAppsRecycler.setAdapter(adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //Hides the start menu if it is shown, otherwise opens it
    public void closeStartMenu() {
        if (startLayout.getVisibility() == View.VISIBLE) {
            hideStartMenu();
        } else {
            // Opening path. Layer 2 always starts hidden, the window is prepared through
            // WindowHelper.prepareWindow, and the shortcuts layout is closed so only the start
            // menu shows.
            View startmenu = findViewById(R.id.startMenuLayer2);
            startmenu.setVisibility(View.GONE);
            WindowHelper.prepareWindow(this);
            //close shortcuts layout if its open
            if (shortcutsLayout.getVisibility() == View.VISIBLE)
                shortcutsLayout.setVisibility(View.GONE);
            // The container consumes every touch by returning true, so touches never reach what
            // lies beneath it. A touch while the start layout is visible hides the menu. The
            // listener is set again on each opening.
            findViewById(R.id.startMenuContainer).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (startLayout.getVisibility() == View.VISIBLE) {
                        hideStartMenu();
                    }
                    return true;
                }
            });
            if (LauncherSettings.isStartMenuExpanded(context)) {
                positionStartMenuUp();
            } else {
                positionStartMenuAside();
            }
            // The view is chosen from the stored flag without animation, and the toggle icon gets
            // the matching tint: clear for life-in-a-glance, green for the grid.
            if (LauncherSettings.isLifeInAGlanceShown(this)) {
                showLifeInAGlance();
                ((ImageView) findViewById(R.id.toggleAppsView)).setColorFilter(ContextCompat.getColor(context, android.R.color.transparent));
            } else {
                showAppsGrid();
                ((ImageView) findViewById(R.id.toggleAppsView)).setColorFilter(ContextCompat.getColor(context, R.color.material_green_700));
            }
            findViewById(R.id.startMenuContainer).setVisibility(View.VISIBLE);
            startLayout.setVisibility(View.VISIBLE);
            //check if the appsRecycler has already been initialized
            try {
                ((LinearLayoutManager) appsRecycler.getLayoutManager()).scrollToPosition(scrollPosition);
                // Re-attaching the adapter makes the list rebind; the call just above hands back
                // the scrollPosition that hideStartMenu saved.
                appsRecycler.setAdapter(appsAdapter);
                runLayoutAnimation(appsRecycler, R.anim.layout_animation_slide_from_bottom);
                runLayoutAnimation(shortcutAppsRecycler, R.anim.layout_animation_slide_from_bottom);
            } catch (Exception ex) {
                // Reached chiefly when appsRecycler is still null because apps have not loaded
                // yet; the null check then skips restoring the list. GridLayoutManager extends
                // LinearLayoutManager, so the first cast already accepts both layouts.
                if (appsRecycler != null) {
                    ((GridLayoutManager) appsRecycler.getLayoutManager()).scrollToPosition(scrollPosition);
                    appsRecycler.setAdapter(appsAdapter);
                    runLayoutAnimation(appsRecycler, R.anim.layout_animation_slide_from_bottom);
                    runLayoutAnimation(shortcutAppsRecycler, R.anim.layout_animation_slide_from_bottom);
                }
            }
            // Set only on this opening path; the hiding branch resets it inside hideStartMenu.
            startMenuOpen = true;
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // While viewStub is null the call is silently dropped. Inflating with attachToRoot false
        // and then adding with match-parent params makes the subclass layout fill the frame.
        if (viewStub != null) {
            final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            View viewContent = layoutInflater.inflate(layoutResID, viewStub, false);
            viewStub.addView(viewContent, lp);
        }
    }

    @Override
    public void setContentView(View view) {
        if (viewStub != null) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Same placement as the layout-ID version: the view is added to viewStub at full size.
            viewStub.addView(view, lp);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (viewStub != null) {
            // The caller's params are used as given instead of match-parent.
            viewStub.addView(view, params);
        }
    }

    public void slideUp(View view) {
        // The view is made visible first, then moved up from one full height below its place. A
        // 600 px tall view starts 600 px lower and rises over 500 ms. setFillAfter keeps it at its
        // final spot. A view not yet laid out has height 0 and does not move.
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(
                0,                 // fromXDelta
                0,                 // toXDelta
                view.getHeight(),  // fromYDelta
                0);                // toYDelta
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    public void slidefromLeftToRight(View view) {
        TranslateAnimation animate;
        if (view.getHeight() == 0) {
            viewStub.getHeight();
            // The animation runs from minus the view's width to its x position. A 400 px wide view
            // at x 0 slides in from -400 to 0 over 300 ms. Both layers turn grey_900 while layer 2
            // is out, and slidefromRightToLeft and hideStartMenu make them transparent again.
            animate = new TranslateAnimation(
                    -view.getWidth(),                 // fromXDelta
                    view.getX(),                 // toXDelta
                    0,  // fromYDelta
                    0);
        } else {
            animate = new TranslateAnimation(
                    -view.getWidth(),                 // fromXDelta
                    view.getX(),                 // toXDelta
                    0,  // fromYDelta
                    0);
        }
        findViewById(R.id.startMenuLayer1).setBackgroundColor(getResources().getColor(R.color.grey_900));
        findViewById(R.id.startMenuLayer2).setBackgroundColor(getResources().getColor(R.color.grey_900));
        animate.setDuration(300);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.VISIBLE);
    }

    public void slidefromRightToLeft(View view) {
        TranslateAnimation animate;
        if (view.getHeight() == 0) {
            viewStub.getHeight();
            // The reverse of slidefromLeftToRight: the view moves from its x position to minus its
            // width, both layers go transparent, and the view is set GONE right after the
            // animation starts.
            animate = new TranslateAnimation(
                    view.getX(),                 // fromXDelta
                    -view.getWidth(),                 // toXDelta
                    0,  // fromYDelta
                    0);
        } else {
            animate = new TranslateAnimation(
                    view.getX(),                 // fromXDelta
                    -view.getWidth(),                 // toXDelta
                    0,  // fromYDelta
                    0);
        }
        findViewById(R.id.startMenuLayer2).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        findViewById(R.id.startMenuLayer1).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        animate.setDuration(300);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);
    }

    void showAppsGrid() {
        // Grid columns come from the stored per-orientation setting. The existing appsAdapter is
        // reused, so it is null until showApps has built one.
        findViewById(R.id.lifeInAGlanceLayout).setVisibility(View.GONE);
        appsRecycler = findViewById(R.id.appsRecyclerView);
        if (isPortrait()) {
            appsRecycler.setLayoutManager(new GridLayoutManager(activity, NotificationHelper.getAppsColumnsPortrait(this)));
        } else {
            appsRecycler.setLayoutManager(new GridLayoutManager(activity, NotificationHelper.getAppsColumnsLandscape(this)));
        }
        appsRecycler.setAdapter(appsAdapter);
    }

    void showLifeInAGlance() {
        findViewById(R.id.lifeInAGlanceLayout).setVisibility(View.VISIBLE);
        appsRecycler = findViewById(R.id.appsRecyclerView);
        appsRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is rebuilt from the cache when the cache has a list; otherwise the current
        // adapter is reused.
        if (AppCache.getInstance().getApps() != null) {
            appsAdapter = new AppsAdapter(AppCache.getInstance().getApps(), this);
        }
        appsRecycler.setAdapter(appsAdapter);
    }

    public void loadShortcutItems() {
        // The shared list is refilled in place. When the photos tile setting is off, every item
        // whose package matches the literal below is dropped, and then a new adapter is built over
        // the list.
        shortcutItems.clear();
        ArrayList<ShortcutItem> onlyPhoneShortCuts = NotificationHelper.getShortcutItems(context);
        if (NotificationHelper.isPhotosTileEnabled(this)) {
            shortcutItems.addAll(onlyPhoneShortCuts);
        } else {
            for (ShortcutItem sc : onlyPhoneShortCuts) {
                if (!sc.packageName.equals("com.google.android.apps.photos")) {
                    shortcutItems.add(sc);
                }
            }
        }
        setupShortcutsList();
    }

    public void hideStartMenu() {
        View startMenuL2 = findViewById(R.id.startMenuLayer2);
        // A visible layer 2 slides out first. Both layers are then made transparent whatever their
        // state.
        if (startMenuL2.getVisibility() == View.VISIBLE) {
            slidefromRightToLeft(findViewById(R.id.startMenuLayer2));
        }
        startMenuL2.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        findViewById(R.id.startMenuLayer1).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        if (startLayout.getVisibility() == View.VISIBLE) {
            if (appsRecycler != null) {
                try {
                    // The scroll position is saved before hiding so closeStartMenu can restore it.
                    // When appsRecycler is null, this block is skipped, including hiding
                    // startLayout.
                    scrollPosition = ((LinearLayoutManager) appsRecycler.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                } catch (Exception ex) {
                    scrollPosition = ((GridLayoutManager) appsRecycler.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                }
                runLayoutAnimation(appsRecycler, R.anim.layout_animation_fall_down);
                startLayout.setVisibility(View.GONE);
            }
            findViewById(R.id.startMenuContainer).setVisibility(View.GONE);
            // Stops the shortcut adapter's tile updates while the menu is hidden; shortcutsAdapter
            // must already exist, which refreshUi ensures.
            shortcutsAdapter.stopTileUpdates();
        }
        startMenuOpen = false;
    }

    public void closeAllMenus() {
        // Hides each open layer directly. Only the calendar is animated, and the drawer at
        // Gravity.END is handled last.
        if (startLayout.getVisibility() == View.VISIBLE) {
            hideStartMenu();
            startLayout.setVisibility(View.GONE);
        }
        if (shortcutsLayout.getVisibility() == View.VISIBLE) {
            shortcutsLayout.setVisibility(View.GONE);
        }
        if (calendarLayout.getVisibility() == View.VISIBLE) {
            hideCalendar();
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
        }
    }

    public void hideCalendar() {
        // The calendar moves down by its own height over 500 ms. setFillAfter is false and the
        // view is set GONE when the animation ends, so it does not snap back into sight. The
        // custom calendar is reset at the same moment.
        TranslateAnimation animate = new TranslateAnimation(
                0,                 // fromXDelta
                0,                 // toXDelta
                0,  // fromYDelta
                calendarLayout.getHeight()); // toYDelta
        animate.setDuration(500);
        animate.setFillAfter(false);
        calendarLayout.startAnimation(animate);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                calendarLayout.setVisibility(View.GONE);
                if (calendarView != null)
                    calendarView.reset();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Four bottom-bar slots follow one pattern. A stored value of "default" means nothing is
     * pinned and uses a theme icon with a built-in action. Any other value is a package name whose
     * own icon and launch intent are used.
     */
    public void setupPinnedIcons() {
        pinnedIcon1 = findViewById(R.id.pinnedIntent1);
        pinnedIcon2 = findViewById(R.id.pinnedIntent2);
        pinnedIcon3 = findViewById(R.id.pinnedIntent3);
        pinnedIcon4 = findViewById(R.id.pinnedIntent4);
        //If the user has enabled to show recent apps on the bottom bar
        if (LauncherSettings.isRecentAppsButtonEnabled(context)) {
            findViewById(R.id.recentApps).setVisibility(View.VISIBLE);
            findViewById(R.id.recentApps).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The checks run in order: accessibility, then license, then the widget
                    // install. Only when all pass is RecentAppsService started with control 0;
                    // each failing check gives its own prompt. The accessibility result comes back
                    // through onActivityResult under RequestCodes.ACCESSIBILITY_SETTINGS.
                    if (PermissionHelper.isAccessibilityEnabled(activity)) {
                        if (LicenseHelper.isLicensed(context)) {
                            if (LicenseHelper.isRecentAppsWidgetInstalled(activity)) {
                                AppHelper.playTapFeedback(context);
                                Intent i = new Intent(getApplicationContext(), RecentAppsService.class);
                                i.putExtra("control", 0);
                                startService(i);
                            } else {
                                Toast.makeText(context, "You don't have WX Launcher - Recent Apps Widget installed.", Toast.LENGTH_SHORT).show();
                                AppHelper.promptRecentAppsWidgetInstall(activity);
                            }
                        } else {
                            AppHelper.promptLicensePurchase((Activity) activity);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please find WX Launcher and turn it ON.", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        startActivityForResult(intent, RequestCodes.ACCESSIBILITY_SETTINGS);
                    }
                }
            });
        } else {
            findViewById(R.id.recentApps).setVisibility(View.GONE);
        }
        // Each slot's enabled flag is read from LauncherSettings on every refreshUi, so turning a
        // slot off hides it on the next resume.
        boolean icon1Visibility = LauncherSettings.isPinnedApp1Enabled(getApplicationContext());
        boolean icon2Visibility = LauncherSettings.isPinnedApp2Enabled(getApplicationContext());
        boolean icon3Visibility = LauncherSettings.isPinnedApp3Enabled(getApplicationContext());
        boolean icon4Visibility = LauncherSettings.isPinnedApp4Enabled(getApplicationContext());
        if (icon1Visibility) {
            pinnedIcon1.setVisibility(View.VISIBLE);
            // The default slot 1 opens the app named by the secure setting
            // "sms_default_application". If there is no launch intent, or the intent resolves to
            // no activity, a toast is shown instead.
            if (LauncherSettings.getPinnedApp1(activity).equals("default")) {
                //if nothing is pinned the default icon is shown
                DebugLog.loadIcon(context, themeSettings.getTheme().getPinnedSmsIcon(), pinnedIcon1);
                pinnedIcon1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String defaultSmsApp = Settings.Secure.getString(getContentResolver(), "sms_default_application");
                        PackageManager pm = getPackageManager();
                        Intent smsIntent = pm.getLaunchIntentForPackage(defaultSmsApp);
                        if (smsIntent != null) {
                            if (smsIntent.resolveActivity(context.getPackageManager()) != null) {
                                startActivity(smsIntent);
                            } else {
                                Toast.makeText(context, "It seems there's an error with mapping your sms app.You can change the default app from WX Launcher Settings", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(context, "It seems there's an error with mapping your sms app.You can change the default app from WX Launcher Settings", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                // The package is kept in the field so the uninstall action in the long-press
                // dialog can use it.
                pinnedPackageName1 = LauncherSettings.getPinnedApp1(activity);
                try {
                    // If the package is not installed, the icon keeps whatever it showed before
                    // and the tap is still bound. getLaunchIntentForPackage then returns null,
                    // startActivity throws, and the catch prints the error.
                    PackageInfo appInfo = getPackageManager().getPackageInfo(pinnedPackageName1, PackageManager.GET_META_DATA);
                    Drawable appIcon = appInfo.applicationInfo.loadIcon(getPackageManager());
                    DebugLog.loadDrawable(context, appIcon, pinnedIcon1);
                    // A transparent filter removes the theme tint from the real app icon, and 5dp
                    // padding is used, where the default icon gets 8dp when a slot is unpinned.
                    pinnedIcon1.setColorFilter(ContextCompat.getColor(context, android.R.color.transparent));
                    int iconpadding = DimensionHelper.dpToPx(this, 5);
                    pinnedIcon1.setPadding(iconpadding, iconpadding, iconpadding, iconpadding);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                pinnedIcon1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            PackageManager pm = getPackageManager();
                            Intent sms_default_app = pm.getLaunchIntentForPackage(pinnedPackageName1);
                            startActivity(sms_default_app);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        } else {
            pinnedIcon1.setVisibility(View.GONE);
        }
        if (icon2Visibility) {
            pinnedIcon2.setVisibility(View.VISIBLE);
            if (LauncherSettings.getPinnedApp2(activity).equals("default")) {
                DebugLog.loadIcon(context, themeSettings.getTheme().getPinnedBrowserIcon(), pinnedIcon2);
                pinnedIcon2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The default slot 2 sends a VIEW intent for about:blank to whichever
                            // app handles that URI; if none does, a toast asks the user to change
                            // the pinned shortcut.
                            Intent launchApp = new Intent("android.intent.action.VIEW", Uri.parse("about:blank"));
                            startActivity(launchApp);
                        } catch (Exception ex) {
                            Toast.makeText(context, "Please change the pinned shortcut from the launcher settings.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                final String pkgName = LauncherSettings.getPinnedApp2(activity);
                try {
                    PackageInfo appInfo = getPackageManager().getPackageInfo(pkgName, PackageManager.GET_META_DATA);
                    Drawable appIcon = appInfo.applicationInfo.loadIcon(getPackageManager());
                    DebugLog.loadDrawable(context, appIcon, pinnedIcon2);
                    pinnedIcon2.setColorFilter(ContextCompat.getColor(context, android.R.color.transparent));
                    int iconpadding = DimensionHelper.dpToPx(this, 5);
                    pinnedIcon2.setPadding(iconpadding, iconpadding, iconpadding, iconpadding);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                pinnedIcon2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            PackageManager pm = getPackageManager();
                            Intent launchApp = pm.getLaunchIntentForPackage(pkgName);
                            startActivity(launchApp);
                        } catch (Exception ex) {
                            Toast.makeText(context, "Please change the pinned shortcut from the launcher settings.", Toast.LENGTH_SHORT).show();
                            ex.printStackTrace();
                        }
                    }
                });
            }
        } else {
            pinnedIcon2.setVisibility(View.GONE);
        }
        if (icon3Visibility) {
            pinnedIcon3.setVisibility(View.VISIBLE);
            if (LauncherSettings.getPinnedApp3(activity).equals("default")) {
                DebugLog.loadIcon(context, themeSettings.getTheme().getPinnedCallIcon(), pinnedIcon3);
                pinnedIcon3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The default slot 3 opens the dial pad with no number. The default
                            // slot 4 passes "tel:+", so the dial pad starts with a plus sign.
                            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                            startActivity(dialIntent);
                        } catch (Exception ex) {
                            Toast.makeText(context, "Please change the pinned shortcut from the launcher settings.", Toast.LENGTH_SHORT).show();
                            ex.printStackTrace();
                        }
                    }
                });
            } else {
                final String pkgName = LauncherSettings.getPinnedApp3(activity);
                try {
                    PackageInfo appInfo = getPackageManager().getPackageInfo(pkgName, PackageManager.GET_META_DATA);
                    Drawable appIcon = appInfo.applicationInfo.loadIcon(getPackageManager());
                    DebugLog.loadDrawable(context, appIcon, pinnedIcon3);
                    pinnedIcon3.setColorFilter(ContextCompat.getColor(context, android.R.color.transparent));
                    int iconpadding = DimensionHelper.dpToPx(this, 5);
                    pinnedIcon3.setPadding(iconpadding, iconpadding, iconpadding, iconpadding);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                pinnedIcon3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            PackageManager pm = getPackageManager();
                            Intent sms_default_app = pm.getLaunchIntentForPackage(pkgName);
                            startActivity(sms_default_app);
                        } catch (Exception ex) {
                            Toast.makeText(context, "Please change the pinned shortcut from the launcher settings.", Toast.LENGTH_SHORT).show();
                            ex.printStackTrace();
                        }
                    }
                });
            }
        } else {
            pinnedIcon3.setVisibility(View.GONE);
        }
        if (icon4Visibility) {
            pinnedIcon4.setVisibility(View.VISIBLE);
            if (LauncherSettings.getPinnedApp4(activity).equals("default")) {
                DebugLog.loadIcon(context, themeSettings.getTheme().getPinnedDialerIcon(), pinnedIcon4);
                pinnedIcon4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent launchDialer = new Intent(Intent.ACTION_DIAL);
                            launchDialer.setData(Uri.parse("tel:+"));
                            startActivity(launchDialer);
                        } catch (Exception ex) {
                            Toast.makeText(context, "It seems there's an error with mapping your dialer app.You can change the default app from WX Launcher Settings", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                final String pkgName = LauncherSettings.getPinnedApp4(activity);
                try {
                    PackageInfo appInfo = getPackageManager().getPackageInfo(pkgName, PackageManager.GET_META_DATA);
                    Drawable appIcon = appInfo.applicationInfo.loadIcon(getPackageManager());
                    DebugLog.loadDrawable(context, appIcon, pinnedIcon4);
                    pinnedIcon4.setColorFilter(ContextCompat.getColor(context, android.R.color.transparent));
                    int iconpadding = DimensionHelper.dpToPx(this, 5);
                    pinnedIcon4.setPadding(iconpadding, iconpadding, iconpadding, iconpadding);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                pinnedIcon4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            PackageManager pm = getPackageManager();
                            Intent sms_default_app = pm.getLaunchIntentForPackage(pkgName);
                            startActivity(sms_default_app);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        } else {
            pinnedIcon4.setVisibility(View.GONE);
        }
        pinnedIcon1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The package field is refreshed only for a pinned app; for a default slot it
                // keeps its previous value.
                if (!LauncherSettings.getPinnedApp1(activity).equals("default")) {
                    pinnedPackageName1 = LauncherSettings.getPinnedApp1(activity);
                }
                pinnedOptionsDialog = new Dialog(context);
                pinnedOptionsDialog.setContentView(R.layout.pinned_app_options);
                // A default slot has nothing to unpin or uninstall, so the dialog hides both
                // actions and shows the tip instead.
                if (LauncherSettings.getPinnedApp1(activity).equals("default")) {
                    pinnedOptionsDialog.findViewById(R.id.unpinFromStartMenu).setVisibility(View.GONE);
                    pinnedOptionsDialog.findViewById(R.id.tipView).setVisibility(View.VISIBLE);
                    pinnedOptionsDialog.findViewById(R.id.uninstallApp).setVisibility(View.GONE);
                }
                pinnedOptionsDialog.findViewById(R.id.uninstallApp).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pinnedOptionsDialog.dismiss();
                        AppHelper.uninstallApp((Activity) context, pinnedPackageName1);
                    }
                });
                pinnedOptionsDialog.findViewById(R.id.unpinFromStartMenu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pinnedOptionsDialog.dismiss();
                        // Unpinning stores "default", restores the theme icon with a white tint
                        // and 8dp padding, and rebinds the tap to the default action. The slot
                        // works at once, without waiting for refreshUi.
                        LauncherSettings.setPinnedApp1(context, "default");
                        DebugLog.loadIcon(context, themeSettings.getTheme().getPinnedSmsIcon(), pinnedIcon1);
                        pinnedIcon1.setColorFilter(ContextCompat.getColor(context, R.color.white));
                        pinnedIcon1.setPadding(DimensionHelper.dpToPx(activity, 8), DimensionHelper.dpToPx(activity, 8), DimensionHelper.dpToPx(activity, 8), DimensionHelper.dpToPx(activity, 8));
                        pinnedIcon1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String defaultSmsApp = Settings.Secure.getString(getContentResolver(), "sms_default_application");
                                PackageManager pm = getPackageManager();
                                Intent smsIntent = pm.getLaunchIntentForPackage(defaultSmsApp);
                                if (smsIntent != null) {
                                    if (smsIntent.resolveActivity(context.getPackageManager()) != null) {
                                        startActivity(smsIntent);
                                    } else {
                                        Toast.makeText(context, "It seems there's an error with mapping your sms app.You can change the default app from WX Launcher Settings", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(context, "It seems there's an error with mapping your sms app.You can change the default app from WX Launcher Settings", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });
                showDialogAboveBottomBar(pinnedOptionsDialog);
                // Returning true consumes the long press, so no tap follows when the finger lifts.
                return true;
            }
        });
        pinnedIcon2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!LauncherSettings.getPinnedApp2(activity).equals("default")) {
                    pinnedPackageName2 = LauncherSettings.getPinnedApp2(activity);
                }
                pinnedOptionsDialog = new Dialog(context);
                pinnedOptionsDialog.setContentView(R.layout.pinned_app_options);
                if (LauncherSettings.getPinnedApp2(activity).equals("default")) {
                    pinnedOptionsDialog.findViewById(R.id.unpinFromStartMenu).setVisibility(View.GONE);
                    pinnedOptionsDialog.findViewById(R.id.tipView).setVisibility(View.VISIBLE);
                    pinnedOptionsDialog.findViewById(R.id.uninstallApp).setVisibility(View.GONE);
                }
                pinnedOptionsDialog.findViewById(R.id.uninstallApp).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pinnedOptionsDialog.dismiss();
                        AppHelper.uninstallApp((Activity) context, pinnedPackageName2);
                    }
                });
                pinnedOptionsDialog.findViewById(R.id.unpinFromStartMenu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pinnedOptionsDialog.dismiss();
                        // Same unpin steps for slot 2, with the default action opening
                        // about:blank.
                        LauncherSettings.setPinnedApp2(context, "default");
                        DebugLog.loadIcon(context, themeSettings.getTheme().getPinnedBrowserIcon(), pinnedIcon2);
                        pinnedIcon2.setColorFilter(ContextCompat.getColor(context, R.color.white));
                        pinnedIcon2.setPadding(DimensionHelper.dpToPx(activity, 8), DimensionHelper.dpToPx(activity, 8), DimensionHelper.dpToPx(activity, 8), DimensionHelper.dpToPx(activity, 8));
                        pinnedIcon2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Intent launchApp = new Intent("android.intent.action.VIEW", Uri.parse("about:blank"));
                                    startActivity(launchApp);
                                } catch (Exception ex) {
                                    Toast.makeText(context, "Please change the pinned shortcut from the launcher settings.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
                showDialogAboveBottomBar(pinnedOptionsDialog);
                return true;
            }
        });
        pinnedIcon3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!LauncherSettings.getPinnedApp3(activity).equals("default")) {
                    pinnedPackageName3 = LauncherSettings.getPinnedApp3(activity);
                }
                pinnedOptionsDialog = new Dialog(context);
                pinnedOptionsDialog.setContentView(R.layout.pinned_app_options);
                if (LauncherSettings.getPinnedApp3(activity).equals("default")) {
                    pinnedOptionsDialog.findViewById(R.id.unpinFromStartMenu).setVisibility(View.GONE);
                    pinnedOptionsDialog.findViewById(R.id.tipView).setVisibility(View.VISIBLE);
                    pinnedOptionsDialog.findViewById(R.id.uninstallApp).setVisibility(View.GONE);
                }
                pinnedOptionsDialog.findViewById(R.id.uninstallApp).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pinnedOptionsDialog.dismiss();
                        AppHelper.uninstallApp((Activity) context, pinnedPackageName3);
                    }
                });
                pinnedOptionsDialog.findViewById(R.id.unpinFromStartMenu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pinnedOptionsDialog.dismiss();
                        // Same unpin steps for slot 3, with the default action opening an empty
                        // dial pad.
                        LauncherSettings.setPinnedApp3(context, "default");
                        DebugLog.loadIcon(context, themeSettings.getTheme().getPinnedCallIcon(), pinnedIcon3);
                        pinnedIcon3.setColorFilter(ContextCompat.getColor(context, R.color.white));
                        pinnedIcon3.setPadding(DimensionHelper.dpToPx(activity, 8), DimensionHelper.dpToPx(activity, 8), DimensionHelper.dpToPx(activity, 8), DimensionHelper.dpToPx(activity, 8));
                        pinnedIcon3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                                    startActivity(dialIntent);
                                } catch (Exception ex) {
                                    Toast.makeText(context, "It seems there's an error with mapping your calling app.You can change the default app from WX Launcher Settings", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });
                showDialogAboveBottomBar(pinnedOptionsDialog);
                return true;
            }
        });
        pinnedIcon4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!LauncherSettings.getPinnedApp4(activity).equals("default")) {
                    pinnedPackageName3 = LauncherSettings.getPinnedApp4(activity);
                }
                pinnedOptionsDialog = new Dialog(context);
                pinnedOptionsDialog.setContentView(R.layout.pinned_app_options);
                if (LauncherSettings.getPinnedApp4(activity).equals("default")) {
                    pinnedOptionsDialog.findViewById(R.id.unpinFromStartMenu).setVisibility(View.GONE);
                    pinnedOptionsDialog.findViewById(R.id.tipView).setVisibility(View.VISIBLE);
                    pinnedOptionsDialog.findViewById(R.id.uninstallApp).setVisibility(View.GONE);
                }
                pinnedOptionsDialog.findViewById(R.id.uninstallApp).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pinnedOptionsDialog.dismiss();
                        AppHelper.uninstallApp((Activity) context, pinnedPackageName3);
                    }
                });
                pinnedOptionsDialog.findViewById(R.id.unpinFromStartMenu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pinnedOptionsDialog.dismiss();
                        LauncherSettings.setPinnedApp4(context, "default");
                        DebugLog.loadIcon(context, themeSettings.getTheme().getPinnedDialerIcon(), pinnedIcon4);
                        pinnedIcon4.setColorFilter(ContextCompat.getColor(context, R.color.white));
                        // Slot 4 ends up with 5dp padding on the left and top and 8dp on the right
                        // and bottom.
                        pinnedIcon4.setPadding(DimensionHelper.dpToPx(activity, 5), DimensionHelper.dpToPx(activity, 5), DimensionHelper.dpToPx(activity, 8), DimensionHelper.dpToPx(activity, 8));
                        pinnedIcon4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Intent launchDialer = new Intent(Intent.ACTION_DIAL);
                                    launchDialer.setData(Uri.parse("tel:+"));
                                    startActivity(launchDialer);
                                } catch (Exception ex) {
                                    Toast.makeText(context, "It seems there's an error with mapping your dialer app.You can change the default app from WX Launcher Settings", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });
                showDialogAboveBottomBar(pinnedOptionsDialog);
                return true;
            }
        });
    }
}
