/*
 * Runs a launcher home screen laid out like a desktop: a taskbar with a start button, pinned app
 * icons and status icons; a start menu with a tile grid and a searchable app list; an end-side
 * drawer with quick-setting tiles and stored notifications; a recent-apps drawer; and a grid of
 * desktop icons over a wallpaper. On first launch onCreate shows an intro screen, and its result
 * runs initLauncher and then refreshLauncher; on later launches onCreate runs initLauncher
 * directly. onResume calls refreshLauncher every time. Most state lives in AppPrefs, so each
 * refresh re-reads the settings and rebuilds adapters instead of patching them. initLauncher must
 * run before any refresh, because it creates the layout managers, view references and adapters
 * that the refresh steps use.
 */
package com.jaldavia.wxlauncher.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.crashlytics.android.Crashlytics;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.adapters.AppListAdapter;
import com.jaldavia.wxlauncher.adapters.AppListAdapter3;
import com.jaldavia.wxlauncher.adapters.DesktopAdapter;
import com.jaldavia.wxlauncher.adapters.GroupedNotificationAdapter;
import com.jaldavia.wxlauncher.adapters.QuickActionAdapter;
import com.jaldavia.wxlauncher.adapters.RecentAppsAdapter;
import com.jaldavia.wxlauncher.callbacks.EmptyListener;
import com.jaldavia.wxlauncher.callbacks.ItemsCallback;
import com.jaldavia.wxlauncher.helpers.AdminNoticeDialog;
import com.jaldavia.wxlauncher.helpers.AdTriggers;
import com.jaldavia.wxlauncher.helpers.AppInfoRegistry;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.helpers.AppUiHelper;
import com.jaldavia.wxlauncher.helpers.ColorUtils;
import com.jaldavia.wxlauncher.helpers.DefaultSettings;
import com.jaldavia.wxlauncher.helpers.IntConstants;
import com.jaldavia.wxlauncher.helpers.LauncherHelpers;
import com.jaldavia.wxlauncher.helpers.PermissionHelper;
import com.jaldavia.wxlauncher.helpers.SpannedGridLayoutManager;
import com.jaldavia.wxlauncher.loaders.AppLoaderTask;
import com.jaldavia.wxlauncher.models.Folder;
import com.jaldavia.wxlauncher.models.ItemSection;
import com.jaldavia.wxlauncher.models.PInfo;
import com.jaldavia.wxlauncher.models.ShortcutInfo;
import com.jaldavia.wxlauncher.models.TileInfo;
import com.jaldavia.wxlauncher.service.NotificationService;
import com.jaldavia.wxlauncher.service.RecentAppsService;
import com.jaldavia.wxlauncher.thisPC.ThisPCActivity;
import com.jaldavia.wxlauncher.touch.DesktopTouchCallback;

import io.fabric.sdk.android.Fabric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own billing handler and passes itself to adapters as the ItemsCallback, so
 * the interface overrides near the top and onItemsLoaded at the bottom are entry points called
 * from outside this class.
 */
public class LauncherActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler, ItemsCallback, EmptyListener {


    /**
     * Static, so the Camera opened by turnOnFlashlight is the one that turnOffFlashlight stops and
     * releases. It is null until the first turn-on and is set back to null after each release.
     */
    public static Camera flashCamera;
    /**
     * These four seven-span grids are created once in initLauncher, and setupDesktopIcons picks
     * one of them by the "desktop_arrange_icons" preference. The seven spans are always replaced
     * by a preference-driven column or row count before the desktop grid lays out. The HORIZONTAL
     * managers fill each column before moving right. The two with reverseLayout true start from
     * the opposite edge.
     */
    public GridLayoutManager horizontalLayoutManager;
    public GridLayoutManager verticalLayoutManager;
    public GridLayoutManager reverseVerticalLayoutManager;
    public GridLayoutManager reverseHorizontalLayoutManager;
    private ImageView accountIcon, documentsIcon, picturesIcon, settingsIcon, powerIcon;
    LinearLayout startLayout;
    RelativeLayout actionCenterLayout;
    RecyclerView notificationsView;
    GroupedNotificationAdapter notificationsAdapter;
    /**
     * Replaced on every refreshNotifications with the map stored in AppPrefs, which then backs the
     * grouped notification adapter.
     */
    HashMap<String, Folder> notificationMap;
    private ImageView toggleStartIcon;
    private ItemTouchHelper itemTouchHelper;
    private GridLayoutManager twoColumnLayoutManager;
    private GridLayoutManager threeColumnLayoutManager;
    private SpannedGridLayoutManager spannedLayoutManager;
    private View navView, recentAppsNavigation, shortcutsLayout, dateTimeLayout;
    private TextView batteryText, forcedBatteryText, dateText;
    private QuickActionAdapter actionTilesAdapter;
    private ImageView batteryIcon, networkIcon, wifiIcon,
            bluetoothIcon, soundIcon, forcedBatteryIcon,
            hotspotIcon;
    private Handler handler;
    private ProgressBar progressBar;
    private Button enableNotificationsButton;
    private RecyclerView recentAppsView;
    private DesktopAdapter desktopAdapter;
    private EditText searchField;
    /**
     * True while the search field is editable. The search button flips it, and the button's
     * handler uses it to decide whether to start or end a search.
     */
    private boolean isSearching;
    private RecyclerView appsView, shortcutAppsView, myPcView;
    private AppListAdapter3 appsAdapter;
    /**
     * Holds the same list object passed to onAppsLoaded, sorted in place by package name.
     */
    private ArrayList<PInfo> installedApps;
    private BillingProcessor billingProcessor;
    private ImageView pinnedIcon1, pinnedIcon2, pinnedIcon3, pinnedIcon4;
    /**
     * Records the torch state that was asked for, not the hardware result. It is set before the
     * camera call, so a failed open still leaves it true and the next toggle takes the turn-off
     * path.
     */
    private boolean flashOn = false;
    /**
     * Refers to the activity itself, so code here can cast it back to Activity or
     * LauncherActivity, for example in pickWallpaper and the uninstall actions.
     */
    private Context context = this;
    /**
     * Index of the first fully visible app row. closeStartMenu saves it and toggleStartMenu
     * scrolls back to it, so reopening the menu returns to where the user left off.
     */
    private int scrollPosition = 0;
    private boolean fullScreenFlag = false;
    private boolean isAppDrawerShown = false;
    /**
     * Package names read by the uninstall actions in the pinned-icon option dialogs. The
     * long-click handlers fill them in only when a slot holds a real package rather than
     * "default".
     */
    private String pinnedPackage1 = "", pinnedPackage2 = "", pinnedPackage3 = "", pinnedPackage4 = "";
    /**
     * Backing list for the start menu tile grid. refreshAppList clears and refills it from the
     * pinned tiles. The span-size lookups index straight into it by adapter position, and add or
     * remove calls go through appTilesAdapter.
     */
    private ArrayList<TileInfo> appItems = new ArrayList<>();
    private boolean notificationAccessGranted = false;
    private AppListAdapter appTilesAdapter;
    /**
     * Receives the "notificationModel" local broadcasts once startNotificationService registers
     * it. Each broadcast becomes a ShortcutInfo that is added to or removed from storage, and then
     * the whole notification list is rebuilt from storage.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ShortcutInfo shortcutInfo = parseNotificationIntent(intent);
            // A missing "typeRemove" extra reads as false, so any broadcast without it is stored
            // as a new notification.
            boolean typeRemove = intent.getBooleanExtra("typeRemove", false);
            if (typeRemove) {//remove notification
                AppPrefs.removeNotificationItem(LauncherActivity.this, shortcutInfo);
                refreshNotifications();
            } else {
                AppPrefs.addNotificationItem(LauncherActivity.this, shortcutInfo);
                refreshNotifications();
            }
        }
    };
    Dialog optionsDialog = null;
    /**
     * Shared by both ad triggers in the start menu. A failed load asks for another load straight
     * away, so failures repeat until one load succeeds. A successful load is shown only if the
     * interstitial reports it is ready.
     */
    InterstitialAdEventListener interstitialListener = new InterstitialAdEventListener() {
        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial,
                                   InMobiAdRequestStatus inMobiAdRequestStatus) {
            super.onAdLoadFailed(inMobiInterstitial, inMobiAdRequestStatus);
            inMobiInterstitial.load();
        }

        @Override
        public void onAdLoadSucceeded(InMobiInterstitial interstitial) {
            if (interstitial.isReady())
                interstitial.show();
        }
    };
    /**
     * Listens for the sticky ACTION_BATTERY_CHANGED broadcast that onResume registers. It updates
     * the normal and the forced battery indicators together, so both always show the same level
     * and charging state.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // EXTRA_LEVEL is shown as it arrives with a percent sign added. EXTRA_SCALE is not
            // read, and a missing level shows as 0%.
            int i = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            batteryText.setText(String.valueOf(i) + "%");
            forcedBatteryText.setText(String.valueOf(i) + "%");
            // The default of -1 matches none of the plug constants, so a missing extra shows the
            // discharging icon.
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            // BATTERY_PLUGGED_WIRELESS exists only from API 17, so older devices check just AC and
            // USB. Apart from that the two branches are identical.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                    AppUiHelper.loadImageResource(LauncherActivity.this.context, R.drawable.battery_charging, batteryIcon);
                    AppUiHelper.loadImageResource(LauncherActivity.this.context, R.drawable.battery_charging, forcedBatteryIcon);
                } else {
                    AppUiHelper.loadImageResource(LauncherActivity.this.context, R.drawable.battery, batteryIcon);
                    AppUiHelper.loadImageResource(LauncherActivity.this.context, R.drawable.battery, forcedBatteryIcon);
                }
            } else {
                if (plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB) {
                    AppUiHelper.loadImageResource(LauncherActivity.this.context, R.drawable.battery_charging, batteryIcon);
                    AppUiHelper.loadImageResource(LauncherActivity.this.context, R.drawable.battery_charging, forcedBatteryIcon);
                } else {
                    AppUiHelper.loadImageResource(LauncherActivity.this.context, R.drawable.battery, batteryIcon);
                    AppUiHelper.loadImageResource(LauncherActivity.this.context, R.drawable.battery, forcedBatteryIcon);
                }
            }
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_main);
        // Runs before any preference is read, so first-run defaults are in place for everything
        // that follows.
        DefaultSettings.applyFirstRunDefaults(this);
        progressBar = findViewById(R.id.progressBar);
        shortcutsLayout = findViewById(R.id.shortCutsLayoutView);
        shortcutAppsView = findViewById(R.id.shorcutappsRecyclerView);
        myPcView = findViewById(R.id.MyPCRecyclerView);
        dateTimeLayout = findViewById(R.id.dateTimeLayout);
        handler = new Handler();
        // Created before initLauncher, because refreshLauncher calls into billingProcessor on
        // every resume.
        billingProcessor = new BillingProcessor(this, "YOUR_PLAY_LICENSE_KEY", this);
        if (AppPrefs.getBoolean2(context, "isDemoShown", false))
            initLauncher();
        else
            startActivityForResult(new Intent(getApplicationContext(), InitLauncherActivity.class), IntConstants.secondCode);
    }


    @Override
    public void onDestroy() {
        try {
            unregisterReceiver(batteryReceiver);
        } catch (Exception ignored) {

        }
        if (billingProcessor != null)
            billingProcessor.release();
        try {
            // appTilesAdapter is assigned only after initLauncher has run. If it is null, reading
            // slideRunnable throws, and the catch logs the error so super.onDestroy still runs.
            if (handler != null)
                handler.removeCallbacks(appTilesAdapter.slideRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {

    }

    @Override
    public void onBillingInitialized() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        AppPrefs.setBoolean(context, "hasPremium", false);
        AppPrefs.setBoolean(context, "hasRecentWidget", false);
    }

    @Override
    public void onPurchaseHistoryRestored() {
        if (billingProcessor.loadOwnedPurchasesFromGoogle() && billingProcessor.isPurchased("premium_version")) {
            AppPrefs.setBoolean(context, "hasPremium", true);
        } else {
            AppPrefs.setBoolean(context, "hasPremium", false);
        }
        if (billingProcessor.loadOwnedPurchasesFromGoogle() && billingProcessor.isPurchased("recent_apps_widget")) {
            AppPrefs.setBoolean(context, "hasRecentWidget", true);
        } else {
            AppPrefs.setBoolean(context, "hasRecentWidget", false);
        }
        // Ad SDKs are set up only for users without premium, so premium users never initialise
        // them.
        if (!AppPrefs.grantPremium(this)) {
            //Init startapp sdk
            StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
            StartAppAd.disableSplash();
            StartAppSDK.setUserConsent(this,
                    "pas",
                    System.currentTimeMillis(),
                    false);
            // The consent object is built before InMobiSdk.init reads it. A JSONException here is
            // only logged, and init still receives whatever keys were added.
            JSONObject consentObject = new JSONObject();
            try {
                consentObject.put("gdpr_consent_available", false);
                consentObject.put("gdpr", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //inmobi
            InMobiSdk.init(this, "YOUR_INMOBI_ACCOUNT_ID", consentObject);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        if (AppPrefs.getBoolean2(context, "isDemoShown", false)) {
            registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            refreshLauncher();
        }


    }

    /**
     * Re-applies every preference. refreshActionCenter comes first because it looks up
     * enableNotificationsButton, which showNotificationPromptIfNeeded and updateNotificationButton
     * use later. setupStartMenu relies on startLayout from initLauncher, and setupDesktop relies
     * on horizontalLayoutManager from initLauncher.
     */
    public void refreshLauncher() {
        billingProcessor.initialize();
        refreshActionCenter();
        setupPinnedApps();
        setupStartMenu();
        applyTaskbarIconPadding();
        showBottomBar();
        applyBottombarColor();
        updateForcedBatteryVisibility();
        setupClockAndDate();
        applyNavigationBarVisibility();
        setupDesktop();
        applyRecentNavColor();
        showNotificationPromptIfNeeded();
        updateNotificationButton();
    }

    private void applyTaskbarIconPadding() {
        // Converts the dp preferences to pixels, adding 0.5 before the int cast so the value
        // rounds to nearest. Example: density 2.75 and the default padding of 8 gives 8 * 2.75 +
        // 0.5 = 22.5, which becomes 22 px. The default spacing of 0 gives 0 px.
        float scale = getResources().getDisplayMetrics().density;
        int iconSpacing = (int) (AppPrefs.getInt2(getApplicationContext(), "taskbarIconMargin", 0) * scale + 0.5f);
        int iconPadding = (int) (AppPrefs.getInt2(getApplicationContext(), "taskbarIconPadding", 8) * scale + 0.5f);
        setIconPaddingAndMargin(findViewById(R.id.startBtn), iconPadding, iconSpacing);
        setIconPaddingAndMargin(findViewById(R.id.recentApps), iconPadding, iconSpacing);
        setIconPaddingAndMargin(findViewById(R.id.pinnedIntent1), iconPadding, iconSpacing);
        setIconPaddingAndMargin(findViewById(R.id.pinnedIntent2), iconPadding, iconSpacing);
        setIconPaddingAndMargin(findViewById(R.id.pinnedIntent3), iconPadding, iconSpacing);
        setIconPaddingAndMargin(findViewById(R.id.pinnedIntent4), iconPadding, iconSpacing);
        setIconPaddingAndMargin(findViewById(R.id.actionCenterBtn), iconPadding, iconSpacing);
        setIconPaddingAndMargin(findViewById(R.id.bluetoothIntentShortcut), iconPadding, iconSpacing);
        setIconPaddingAndMargin(findViewById(R.id.soundIntent), iconPadding, iconSpacing);
        setIconPaddingAndMargin(findViewById(R.id.batteryIntent), iconPadding, iconSpacing);
        setIconPaddingAndMargin(findViewById(R.id.hotspotIntentShortcut), iconPadding, iconSpacing);
        setIconPaddingAndMargin(findViewById(R.id.networkIntent), iconPadding, iconSpacing);
        setIconPaddingAndMargin(findViewById(R.id.wifiIntentShortcut), iconPadding, iconSpacing);
        setIconPaddingAndMargin(findViewById(R.id.shortcutsBtn), iconPadding, iconSpacing);
        // The forced battery icon gets the same padding but zero margin, so turning it on does not
        // add vertical space to the taskbar.
        setIconPaddingAndMargin(findViewById(R.id.batteryIntent1), iconPadding, 0);

    }

    /**
     * Margins are set on the top and bottom only, and the layout-params cast must match the
     * parent's type. Parents other than LinearLayout or FrameLayout are skipped, so those icons
     * keep their XML padding and margins. setLayoutParams is called again so the changed margins
     * trigger a new layout.
     */
    void setIconPaddingAndMargin(ImageView icon, int padding, int margin) {
        if (icon.getParent() instanceof LinearLayout) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) icon.getLayoutParams();
            layoutParams.setMargins(0, margin, 0, margin);
            icon.setPadding(padding, padding, padding, padding);
            icon.setLayoutParams(layoutParams);
        } else if (icon.getParent() instanceof FrameLayout) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) icon.getLayoutParams();
            layoutParams.setMargins(0, margin, 0, margin);
            icon.setPadding(padding, padding, padding, padding);
            icon.setLayoutParams(layoutParams);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 822) {
            try {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //Permission granted
                    toggleAutoRotate();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            if (requestCode == 6213) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //Permission granted
                    pickWallpaper();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNotificationPromptIfNeeded() {
        // Shows the Action Center introduction only once, and only when notification-listener
        // access is already on. A non-premium user returns early before the flag is written, so
        // the prompt can still appear on a later refresh after upgrading.
        if (!AppPrefs.getBoolean2(this, "notification_dummy_shown", false) && PermissionHelper.isNotificationListenerEnabled(this)) {
            if (!AppPrefs.grantPremium(this))
                return;
            AppPrefs.setBoolean(this, "notification_dummy_shown", true);
            showActionCenterNotification();
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            // Re-reads the permission just before deciding whether to show the enable button, so
            // it matches the current system state.
            notificationAccessGranted = PermissionHelper.isNotificationListenerEnabled(LauncherActivity.this);
            if (notificationAccessGranted)
                enableNotificationsButton.setVisibility(View.GONE);
            else
                enableNotificationsButton.setVisibility(View.VISIBLE);
            // Makes the same drawer call, with GravityCompat.END, that toggleActionCenter makes in
            // its else branch.
            drawer.openDrawer(GravityCompat.END);
        }
    }

    private void showBottomBar() {
        findViewById(R.id.bottombar).setVisibility(View.VISIBLE);
    }

    private void applyNavigationBarVisibility() {
        // With "hide_navigationBar" off, showSystemUi is applied instead, so every refresh
        // overwrites whatever system UI flags were set earlier.
        if (AppPrefs.getBoolean2(context, "hide_navigationBar", false)) {
            hideSystemUi();
        } else {
            showSystemUi();
        }
    }

    /**
     * Shows the recent-apps drawer and gives its grid a span count taken from the portrait or
     * landscape preference. It runs from initLauncher and again each time that drawer opens, so an
     * orientation change is picked up the next time it is opened.
     */
    void setupRecentApps() {
        findViewById(R.id.recentAppsNavigation).setVisibility(View.VISIBLE);
        recentAppsView = findViewById(R.id.recentlyUsedApps);
        if (isPortrait()) {
            recentAppsView.setLayoutManager(new GridLayoutManager(this, AppPrefs.getRecentDrawerRowsPortrait(this)));
        } else {
            recentAppsView.setLayoutManager(new GridLayoutManager(this, AppPrefs.getRecentDrawerRowsLandscape(this)));
        }
        loadRecentApps();
    }

    public void loadRecentApps() {
        try {
            recentAppsView = findViewById(R.id.recentlyUsedApps);
            // Converts the stored recent entries into PInfo objects and puts them in a new
            // adapter. Any failure is only logged and leaves the previous adapter in place.
            ArrayList<PInfo> recentappsList = LauncherHelpers.getRecentAppInfos(AppPrefs.getRecentApps(context), context);
            recentAppsView.setAdapter(new RecentAppsAdapter(recentappsList, context));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * From API 19, IMMERSIVE_STICKY keeps the navigation bar hidden, and an edge swipe shows it
     * only for a moment. The "hide_statusbar" preference adds SYSTEM_UI_FLAG_FULLSCREEN so the
     * status bar is hidden too.
     */
    public void hideSystemUi() {
        if (Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else {
            boolean hideStatusBar = AppPrefs.getBoolean2(context, "hide_statusbar", false);
            getWindow().getDecorView().setSystemUiVisibility(hideStatusBar ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Used when "hide_navigationBar" is off. It also reads "hide_statusbar", so the status-bar
     * choice is applied whichever way the navigation bar is set.
     */
    private void showSystemUi() {
        if (Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
        } else {
            boolean hideStatusBar = AppPrefs.getBoolean2(context, "hide_statusbar", false);
            getWindow().getDecorView().setSystemUiVisibility(hideStatusBar ? View.INVISIBLE : View.VISIBLE);
        }

    }

    /**
     * The forced battery layout is hidden unless "taskbar_show_battery_icon" is turned on, since
     * the preference defaults to false.
     */
    private void updateForcedBatteryVisibility() {
        if (AppPrefs.getBoolean2(context, "taskbar_show_battery_icon", false))
            findViewById(R.id.forcedBatteryLayout).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.forcedBatteryLayout).setVisibility(View.GONE);
    }

    /**
     * One-time setup before the first refresh: layout managers, start menu views (which also
     * starts loading apps), listeners, taskbar icons, notifications, the recent-apps drawer, ad
     * preparation and the admin notice. reloadLauncher runs it again, which replaces the managers
     * and re-attaches every listener.
     */
    public void initLauncher() {
        twoColumnLayoutManager = new GridLayoutManager(this, 2);
        threeColumnLayoutManager = new GridLayoutManager(this, 3);
        // The seven spans are placeholders for construction only; setupDesktopIcons overwrites the
        // count with the preference value before the desktop grid uses these managers.
        horizontalLayoutManager = new GridLayoutManager(this, 7, GridLayoutManager.HORIZONTAL, false);
        verticalLayoutManager = new GridLayoutManager(this, 7, GridLayoutManager.VERTICAL, false);
        reverseHorizontalLayoutManager = new GridLayoutManager(this, 7, GridLayoutManager.HORIZONTAL, true);
        reverseVerticalLayoutManager = new GridLayoutManager(this, 7, GridLayoutManager.VERTICAL, true);
        initStartMenuViews();
        setupStartMenuListeners();
        setupTaskbar();
        setupNotifications();
        setupRecentApps();
        AdTriggers.prepareLauncher(this);
        AdminNoticeDialog dialog = new AdminNoticeDialog(this);
        dialog.showAdminNotice();
    }

    private void setupTaskbar() {
        initTaskbarIcons();
    }

    private void applyBottombarColor() {
        // Color.parseColor accepts only #RRGGBB, #AARRGGBB or a known color name, and throws
        // IllegalArgumentException for anything else. A bad stored colour therefore stops the
        // refresh here.
        findViewById(R.id.bottombar).setBackgroundColor(Color.parseColor(AppPrefs.getTaskbarBgColor(this)));
    }

    /**
     * Without premium the notification service is not started and the receiver is not registered,
     * so the notification list stays empty. The toast appears every time initLauncher runs.
     */
    private void setupNotifications() {
        if (AppPrefs.grantPremium(this)) {
            startNotificationService();
        } else {
            Toast.makeText(context, "Please consider buying WX Launcher license to start showing notifications.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts a fixed introductory notification under id 2, so posting it again replaces the earlier
     * one instead of stacking. Tapping it relaunches this activity in a cleared task.
     */
    public void showActionCenterNotification() {
        Intent intent = new Intent(getApplicationContext(), LauncherActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);
        NotificationManager mNotifyMgr;
        Notification notification;
        mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // From Android O a notification needs a channel. Creating a channel whose id already
        // exists does not create a second one, so this is safe to repeat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel("wx_launcher_id", "WX Launcher", NotificationManager.IMPORTANCE_HIGH);
            mNotifyMgr.createNotificationChannel(notificationChannel);
            Notification.Builder notificationBuilder = new Notification.Builder(this);
            notificationBuilder.setContentTitle("Action XCenter")
                    .setContentText("This is your new Action XCenter.You can find your notifications here along with other useful shortcut tiles.")
                    .setSmallIcon(R.drawable.action_center_icon)
                    .setContentIntent(pIntent)
                    .setChannelId("wx_launcher_id");
            notification = notificationBuilder.build();
        } else {
            Notification.Builder notificationBuilder = new Notification.Builder(this);
            notificationBuilder.setContentTitle("Action XCenter")
                    .setContentIntent(pIntent)
                    .setContentText("This is your new Action XCenter.You can find your notifications here along with other useful shortcut tiles.")
                    .setSmallIcon(R.drawable.action_center_icon);
            notification = notificationBuilder.build();
        }
        mNotifyMgr.notify(2, notification);
    }

    /**
     * Loads the stored notifications first, so the list appears before the service sends anything.
     * Then it starts NotificationService and listens for its broadcasts. LocalBroadcastManager
     * delivers only broadcasts sent inside this app process.
     */
    void startNotificationService() {
        //init notifications
        refreshNotifications();
        startService(new Intent(getApplicationContext(), NotificationService.class));
        LocalBroadcastManager.getInstance(LauncherActivity.this)
                .registerReceiver(notificationReceiver,
                        new IntentFilter("notificationModel"));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 1000);

    }

    /**
     * Builds a new adapter and a new LinearLayoutManager every time instead of notifying the old
     * ones, so the list scroll position resets after each change.
     */
    public void refreshNotifications() {
        notificationMap = new HashMap<String, Folder>();
        notificationMap = AppPrefs.getNotificationModelMap(this);
        notificationsAdapter = new GroupedNotificationAdapter(notificationMap, this);
        notificationsView = findViewById(R.id.notifiactionsRV);
        notificationsView.setLayoutManager(new LinearLayoutManager(this));
        notificationsView.setAdapter(notificationsAdapter);
    }

    /**
     * Copies the notification extras into ShortcutInfo fields under different names: text goes to
     * title, group key to description, title to subtitleText, ticker to uri, post time to
     * lastUsed, unique key to iconPath, id to count and tag to category. A missing post time or id
     * becomes -1, and a missing string extra becomes null. Any code that reads the stored models
     * sees these repurposed fields.
     */
    ShortcutInfo parseNotificationIntent(Intent intent) {
        String notificationText = intent.getStringExtra("notificationtext");
        String notificationKey = intent.getStringExtra("notificationGroupKey");
        String notificationPackage = intent.getStringExtra("notificationPackageName");
        String notificationTicker = intent.getStringExtra("notificationTicker");
        String notificationTitle = intent.getStringExtra("notificationTitle");
        long notificationPostTime = intent.getLongExtra("notificationPostTime", -1);
        String notificationUniqueKey = intent.getStringExtra("notificationKey");
        int notificationID = intent.getIntExtra("notificationID", -1);
        String notificationTag = intent.getStringExtra("notificationTag");
        ShortcutInfo notificationOb = new ShortcutInfo();
        notificationOb.setTitle(notificationText);
        notificationOb.setDescription(notificationKey);
        notificationOb.setPackageName(notificationPackage);
        notificationOb.setSubtitleText(notificationTitle);
        notificationOb.setUri(notificationTicker);
        notificationOb.setLastUsed(notificationPostTime);
        notificationOb.setIconPath(notificationUniqueKey);
        notificationOb.setCount(notificationID);
        notificationOb.setCategory(notificationTag);
        return notificationOb;
    }

    /**
     * Anchors a dialog at the bottom start corner, 50 px in, and closes it on an outside touch.
     * The y value is the negated scrollY of the bottom bar, which is 0 unless the bar is scrolled.
     */
    private void positionDialog(Dialog dialog) {
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.setCanceledOnTouchOutside(true);
        lp.x = 50;
        lp.y = -findViewById(R.id.bottombar).getScrollY();
        dialog.getWindow().setAttributes(lp);
        // The dialog window is made not focusable before show, then it copies the activity's
        // system UI visibility, and only then is focus allowed again. This way the dialog takes on
        // the same immersive flags before it can take focus.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Showing a dialog on a finishing activity can fail because its window is being torn down,
        // so in that case the dialog is skipped.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
            dialog.getWindow().setGravity(Gravity.START | Gravity.BOTTOM);
            dialog.getWindow().getDecorView().setSystemUiVisibility(
                    ((Activity) context).getWindow().getDecorView().getSystemUiVisibility());

            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Formats today's date as a two-digit day, abbreviated month name, a comma and a four-digit
     * year, using the default locale. It runs only from setupClockAndDate, so the shown date
     * changes only when the launcher refreshes.
     */
    private void updateDate() {
        try {
            Calendar c = Calendar.getInstance();
            Date datea = c.getTime();
            SimpleDateFormat df = new SimpleDateFormat("dd MMM,yyyy");
            String formattedDate = df.format(datea);
            dateText.setText(formattedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupClockAndDate() {

        // setup clock
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (AppPrefs.getBoolean2(context, "taskbar_show_clock_seconds", false)) {
                ((TextClock) findViewById(R.id.simpleTextClock)).setFormat12Hour("kk:mm:ss");
                ((TextClock) findViewById(R.id.simpleTextClock)).setFormat24Hour("kk:mm:ss");
            } else {
                ((TextClock) findViewById(R.id.simpleTextClock)).setFormat12Hour("kk:mm");
                ((TextClock) findViewById(R.id.simpleTextClock)).setFormat24Hour("kk:mm");
            }
        }
        // setup date
        dateText = (TextView) findViewById(R.id.dateText);
        updateDate();
        // Set again on every refresh; the new listener replaces the old one, so listeners do not
        // pile up.
        dateTimeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AppUiHelper.placeholder("exception", "" + e);
                }
            }
        });
    }

    /**
     * Moves the view up from one view-height below its place to its real position over 500 ms.
     * fillAfter keeps the final position, and the view is made visible first so the slide can be
     * seen.
     */
    public void slideUp(View view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(
                0,  // fromXDelta
                0,  // toXDelta
                view.getHeight(),  // fromYDelta
                0);                 // toYDelta
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    // slide the view from its current position to below itself
    public void slideDown(final View view) {
        TranslateAnimation animate = new TranslateAnimation(
                0,  // fromXDelta
                0,  // toXDelta
                0,  // fromYDelta
                view.getHeight());  // toYDelta
        animate.setDuration(500);
        animate.setFillAfter(false);
        view.startAnimation(animate);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Order matters: initActionCenterViews must run first, because the later steps use navView and
     * enableNotificationsButton, which it looks up.
     */
    private void refreshActionCenter() {
        initActionCenterViews();
        setupActionTiles();
        setupActionCenterButtons();
        applyNavViewColor();
    }

    private void applyNavViewColor() {
        navView.setBackgroundColor(Color.parseColor(AppPrefs.getActionXcenterBgColor(this)));
    }

    /**
     * Rebuilds the three-column quick-action grid from the quick settings that are currently
     * enabled. Keeping the adapter in a field lets toggleAutoRotate and toggleFlashlight notify it
     * after they change a setting.
     */
    private void setupActionTiles() {
        RecyclerView actionTilesView = findViewById(R.id.ActionXCenterTilesRV);
        actionTilesView.setLayoutManager(new GridLayoutManager(this, 3));
        actionTilesAdapter = new QuickActionAdapter(this, LauncherHelpers.getEnabledQuickSettings(this));
        actionTilesView.setAdapter(actionTilesAdapter);
    }

    private DrawerLayout.DrawerListener drawerListener;

    private void initActionCenterViews() {

        navView = findViewById(R.id.nav_view);
        recentAppsNavigation = findViewById(R.id.recentAppsNavigation);
        actionCenterLayout = (RelativeLayout) findViewById(R.id.actionCenterLayout);
        enableNotificationsButton = (Button) findViewById(R.id.enableNotificationsBtn);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // A new DrawerListener replaces the previous one on every refresh. It keeps the
        // enable-notifications button in step with the permission, and it rebuilds the recent-apps
        // list when that drawer opens.
        if (drawerListener != null) drawer.removeDrawerListener(drawerListener);
        drawerListener = new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Runs on every slide frame, so a permission changed in system settings is
                // reflected the moment the drawer starts to move.
                notificationAccessGranted = PermissionHelper.isNotificationListenerEnabled(LauncherActivity.this);
                if (notificationAccessGranted)
                    enableNotificationsButton.setVisibility(View.GONE);
                else
                    enableNotificationsButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The same listener serves both drawers, so the view id decides which one opened.
                // Only the recent-apps drawer triggers a reload.
                if (drawerView.getId() == R.id.recentAppsNavigation) {
                    setupRecentApps();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        };
        drawer.addDrawerListener(drawerListener);
    }

    private void setupActionCenterButtons() {
        findViewById(R.id.cancelActiveNotifications).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clearNotifications();
            }
        });
        // If access is already on, a confirmation dialog appears before system settings open,
        // since access can only be turned off there. Otherwise the settings screen opens at once.
        enableNotificationsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationAccessGranted = PermissionHelper.isNotificationListenerEnabled(LauncherActivity.this);
                if (notificationAccessGranted) {
                    final Dialog alertDialog = AppUiHelper.createMessageDialog(LauncherActivity.this, "You have already granted notifications Permission.Do you want to disable it?");
                    Button okBtn = (Button) alertDialog.findViewById(R.id.okBtn);
                    okBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            PermissionHelper.openNotificationXCenterSettings(LauncherActivity.this);
                        }
                    });
                    AppUiHelper.showDialogSafely(LauncherActivity.this, alertDialog);
                } else {
                    PermissionHelper.openNotificationXCenterSettings(LauncherActivity.this);
                }
            }
        });
    }

    /**
     * Empties the stored notification models and rebuilds the list from them, so the drawer shows
     * no entries right away.
     */
    private void clearNotifications() {
        AppPrefs.clearNotificationModels(this);
        refreshNotifications();
        Toast.makeText(context, "All notifications cleared", Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the enable button whenever listener access is already granted, and shows it otherwise.
     */
    void updateNotificationButton() {
        notificationAccessGranted = PermissionHelper.isNotificationListenerEnabled(LauncherActivity.this);
        if (notificationAccessGranted)
            enableNotificationsButton.setVisibility(View.GONE);
        else
            enableNotificationsButton.setVisibility(View.VISIBLE);
    }

    /**
     * Opens or closes the end drawer depending on the result of the drawer call in the condition.
     * On the opening path, the button state and the notification list are refreshed before the
     * drawer call, so the content is current when it appears.
     */
    public void toggleActionCenter() {
        LauncherHelpers.vibrate(LauncherActivity.this);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        } else {
            updateNotificationButton();
            refreshNotifications();
            drawer.openDrawer(GravityCompat.END);
        }
    }

    /**
     * Binds four taskbar slots. Each is controlled by "pinned_apps_N_enabled" (default true) and
     * holds either "default", which runs a built-in action with a stock icon, or a package name,
     * whose icon is loaded and whose launch intent is started. A long press opens the options
     * dialog. All listeners are set again on every refresh.
     */
    public void setupPinnedApps() {
        pinnedIcon1 = (ImageView) findViewById(R.id.pinnedIntent1);
        pinnedIcon2 = (ImageView) findViewById(R.id.pinnedIntent2);
        pinnedIcon3 = (ImageView) findViewById(R.id.pinnedIntent3);
        pinnedIcon4 = (ImageView) findViewById(R.id.pinnedIntent4);
        // The recent-apps button checks three things in order: the accessibility service, premium,
        // then AppPrefs.enableDefaults. Only when all pass does it start RecentAppsService with
        // control 0. The first failing check decides the response: the accessibility settings
        // screen (its result is handled in onActivityResult under firstCode), the upgrade screen,
        // or the widget screen.
        if (AppPrefs.getBoolean2(context, "recent_apps_widget", false)) {
            findViewById(R.id.recentApps).setVisibility(View.VISIBLE);
            findViewById(R.id.recentApps).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PermissionHelper.isAccessibilityServiceEnabled(LauncherActivity.this)) {
                        if (AppPrefs.grantPremium(context)) {
                            if (AppPrefs.enableDefaults(LauncherActivity.this)) {
                                LauncherHelpers.vibrate(context);
                                Intent intent = new Intent(
                                        getApplicationContext(),
                                        RecentAppsService.class);
                                intent.putExtra("control", 0);
                                startService(intent);
                            } else {
                                Toast.makeText(context, "You don't have WX Launcher - Recent Apps Widget installed.", Toast.LENGTH_SHORT).show();
                                LauncherHelpers.openRecentWidgets(LauncherActivity.this);
                            }
                        } else {
                            LauncherHelpers.openProUpgrade(LauncherActivity.this);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please find WX Launcher and turn it ON.", Toast.LENGTH_SHORT).show();
                        startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), IntConstants.firstCode);
                    }
                }
            });
        } else {
            findViewById(R.id.recentApps).setVisibility(View.GONE);
        }
        boolean isPinned1 = AppPrefs.getBoolean2(getApplicationContext(), "pinned_apps_1_enabled", true);
        boolean isPinned2 = AppPrefs.getBoolean2(getApplicationContext(), "pinned_apps_2_enabled", true);
        boolean isPinned3 = AppPrefs.getBoolean2(getApplicationContext(), "pinned_apps_3_enabled", true);
        boolean isPinned4 = AppPrefs.getBoolean2(getApplicationContext(), "pinned_apps_4_enabled", true);
        if (isPinned1) {
            pinnedIcon1.setVisibility(View.VISIBLE);
            if (AppPrefs.getString2(this, "pinned_apps_1", "default").equals("default")) {
                AppUiHelper.loadImageResource(context, R.drawable.ic_message_black_48dp, pinnedIcon1);
                pinnedIcon1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Reads the default SMS package from the secure setting and launches it. A
                        // null launch intent, or one that no activity can handle, shows the
                        // mapping toast instead of crashing.
                        String defaultSmsApp = Settings.Secure.getString(getContentResolver(), "sms_default_application");
                        Intent smsIntent = defaultSmsApp == null ? null : getPackageManager().getLaunchIntentForPackage(defaultSmsApp);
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
                // Slot 1 stores its package in a field, because the long-click dialog also uses
                // pinnedPackage1. Slots 2 to 4 capture a final local string in their click
                // listeners instead.
                pinnedPackage1 = AppPrefs.getString2(this, "pinned_apps_1", "default");
                try {
                    // If the package is not installed, the icon stays as it was and only the stack
                    // trace is logged. A later click then gets a null launch intent, and
                    // startActivity throws inside the click handler's try block.
                    Drawable infoIcon = getPackageManager().getPackageInfo(pinnedPackage1,
                            PackageManager.GET_META_DATA).applicationInfo.loadIcon(getPackageManager());
                    AppUiHelper.loadImageDrawable(context, infoIcon, pinnedIcon1);
                    // A transparent colour filter removes the white tint that stock icons use, so
                    // app icons show their own colours. They also get 5 dp padding, while the
                    // stock icons use 8 dp.
                    pinnedIcon1.setColorFilter(ContextCompat.getColor(context, android.R.color.transparent));
                    int dpAsPixels = ColorUtils.dpToPx(this, 5);
                    pinnedIcon1.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                pinnedIcon1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = getPackageManager().getLaunchIntentForPackage(pinnedPackage1);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        } else {
            pinnedIcon1.setVisibility(View.GONE);
        }
        if (isPinned2) {
            pinnedIcon2.setVisibility(View.VISIBLE);
            if (AppPrefs.getString2(this, "pinned_apps_2", "default").equals("default")) {
                AppUiHelper.loadImageResource(context, R.drawable.internet_icon, pinnedIcon2);
                pinnedIcon2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("about:blank"));
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(context, "Please change the pinned shortcut from the launcher settings.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                final String pkg = AppPrefs.getString2(this, "pinned_apps_2", "default");
                try {
                    Drawable infoIcon = getPackageManager().getPackageInfo(pkg,
                            PackageManager.GET_META_DATA).applicationInfo.loadIcon(getPackageManager());
                    AppUiHelper.loadImageDrawable(context, infoIcon, pinnedIcon2);
                    pinnedIcon2.setColorFilter(ContextCompat.getColor(context, android.R.color.transparent));
                    int dpAsPixels = ColorUtils.dpToPx(this, 5);
                    pinnedIcon2.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                pinnedIcon2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = getPackageManager().getLaunchIntentForPackage(pkg);
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(context, "Please change the pinned shortcut from the launcher settings.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            pinnedIcon2.setVisibility(View.GONE);
        }
        if (isPinned3) {
            pinnedIcon3.setVisibility(View.VISIBLE);
            if (AppPrefs.getString2(this, "pinned_apps_3", "default").equals("default")) {
                AppUiHelper.loadImageResource(context, R.drawable.call_icon, pinnedIcon3);
                pinnedIcon3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(context, "Please change the pinned shortcut from the launcher settings.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                final String pkg = AppPrefs.getString2(this, "pinned_apps_3", "default");
                try {
                    Drawable infoIcon = getPackageManager().getPackageInfo(pkg,
                            PackageManager.GET_META_DATA).applicationInfo.loadIcon(getPackageManager());
                    AppUiHelper.loadImageDrawable(context, infoIcon, pinnedIcon3);
                    pinnedIcon3.setColorFilter(ContextCompat.getColor(context, android.R.color.transparent));
                    int dpAsPixels = ColorUtils.dpToPx(this, 5);
                    pinnedIcon3.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                pinnedIcon3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = getPackageManager().getLaunchIntentForPackage(pkg);
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(context, "Please change the pinned shortcut from the launcher settings.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            pinnedIcon3.setVisibility(View.GONE);
        }
        if (isPinned4) {
            pinnedIcon4.setVisibility(View.VISIBLE);
            if (AppPrefs.getString2(this, "pinned_apps_4", "default").equals("default")) {
                AppUiHelper.loadImageResource(context, R.drawable.ic_perm_contact_calendar_white_24dp, pinnedIcon4);
                pinnedIcon4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            // The "tel:+" data opens the dialer with only a plus sign entered, not
                            // an empty ACTION_DIAL like slot 3.
                            intent.setData(Uri.parse("tel:+"));
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(context, "It seems there's an error with mapping your dialer app.You can change the default app from WX Launcher Settings", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                final String pkg = AppPrefs.getString2(this, "pinned_apps_4", "default");
                try {
                    Drawable infoIcon = getPackageManager().getPackageInfo(pkg,
                            PackageManager.GET_META_DATA).applicationInfo.loadIcon(getPackageManager());
                    AppUiHelper.loadImageDrawable(context, infoIcon, pinnedIcon4);
                    pinnedIcon4.setColorFilter(ContextCompat.getColor(context, android.R.color.transparent));
                    int dpAsPixels = ColorUtils.dpToPx(this, 5);
                    pinnedIcon4.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                pinnedIcon4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = getPackageManager().getLaunchIntentForPackage(pkg);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            pinnedIcon4.setVisibility(View.GONE);
        }
        // Reads the preference fresh on every long press, so the dialog matches the slot's current
        // content. For a "default" slot, unpin and uninstall are hidden and only the tip shows.
        // Returning true consumes the long press, so the click action does not run as well.
        pinnedIcon1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!AppPrefs.getString2(LauncherActivity.this, "pinned_apps_1", "default").equals("default"))
                    pinnedPackage1 = AppPrefs.getString2(LauncherActivity.this, "pinned_apps_1", "default");
                optionsDialog = new Dialog(context);
                optionsDialog.setContentView(R.layout.pinned_app_options);
                if (AppPrefs.getString2(LauncherActivity.this, "pinned_apps_1", "default").equals("default")) {
                    optionsDialog.findViewById(R.id.unpinFromStartMenu).setVisibility(View.GONE);
                    optionsDialog.findViewById(R.id.tipView).setVisibility(View.VISIBLE);//only tip
                    optionsDialog.findViewById(R.id.uninstallApp).setVisibility(View.GONE);
                }
                optionsDialog.findViewById(R.id.uninstallApp).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        optionsDialog.dismiss();
                        LauncherHelpers.uninstallPackage((Activity) context, pinnedPackage1);
                    }
                });
                // Unpinning writes "default" and rebinds the icon, tint, padding and click action
                // in place. The slot changes right away, without waiting for the next refresh.
                optionsDialog.findViewById(R.id.unpinFromStartMenu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        optionsDialog.dismiss();
                        AppPrefs.setString(context, "pinned_apps_1", "default");
                        AppUiHelper.loadImageResource(context, R.drawable.sms_icon, pinnedIcon1);
                        pinnedIcon1.setColorFilter(ContextCompat.getColor(context, R.color.white));
                        pinnedIcon1.setPadding(ColorUtils.dpToPx(LauncherActivity.this, 8), ColorUtils.dpToPx(LauncherActivity.this, 8), ColorUtils.dpToPx(LauncherActivity.this, 8), ColorUtils.dpToPx(LauncherActivity.this, 8));
                        pinnedIcon1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String defaultSmsApp = Settings.Secure.getString(getContentResolver(), "sms_default_application");
                                Intent smsIntent = defaultSmsApp == null ? null : getPackageManager().getLaunchIntentForPackage(defaultSmsApp);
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
                // Each long press builds a new dialog and stores it in the shared optionsDialog
                // field. The dismiss calls inside its buttons therefore always act on the dialog
                // that was opened most recently.
                positionDialog(optionsDialog);
                return true;
            }
        });
        pinnedIcon2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!AppPrefs.getString2(LauncherActivity.this, "pinned_apps_2", "default").equals("default"))
                    pinnedPackage2 = AppPrefs.getString2(LauncherActivity.this, "pinned_apps_2", "default");
                optionsDialog = new Dialog(context);
                optionsDialog.setContentView(R.layout.pinned_app_options);
                if (AppPrefs.getString2(LauncherActivity.this, "pinned_apps_2", "default").equals("default")) {
                    optionsDialog.findViewById(R.id.unpinFromStartMenu).setVisibility(View.GONE);
                    optionsDialog.findViewById(R.id.tipView).setVisibility(View.VISIBLE);//only tip
                    optionsDialog.findViewById(R.id.uninstallApp).setVisibility(View.GONE);
                }
                optionsDialog.findViewById(R.id.uninstallApp).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        optionsDialog.dismiss();
                        LauncherHelpers.uninstallPackage((Activity) context, pinnedPackage2);
                    }
                });
                optionsDialog.findViewById(R.id.unpinFromStartMenu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        optionsDialog.dismiss();
                        AppPrefs.setString(context, "pinned_apps_2", "default");
                        AppUiHelper.loadImageResource(context, R.drawable.internet_icon, pinnedIcon2);
                        pinnedIcon2.setColorFilter(ContextCompat.getColor(context, R.color.white));
                        pinnedIcon2.setPadding(ColorUtils.dpToPx(LauncherActivity.this, 8), ColorUtils.dpToPx(LauncherActivity.this, 8), ColorUtils.dpToPx(LauncherActivity.this, 8), ColorUtils.dpToPx(LauncherActivity.this, 8));
                        pinnedIcon2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("about:blank"));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Toast.makeText(context, "Please change the pinned shortcut from the launcher settings.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
                positionDialog(optionsDialog);
                return true;
            }
        });
        pinnedIcon3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!AppPrefs.getString2(LauncherActivity.this, "pinned_apps_3", "default").equals("default"))
                    pinnedPackage3 = AppPrefs.getString2(LauncherActivity.this, "pinned_apps_3", "default");
                optionsDialog = new Dialog(context);
                optionsDialog.setContentView(R.layout.pinned_app_options);
                if (AppPrefs.getString2(LauncherActivity.this, "pinned_apps_3", "default").equals("default")) {
                    optionsDialog.findViewById(R.id.unpinFromStartMenu).setVisibility(View.GONE);
                    optionsDialog.findViewById(R.id.tipView).setVisibility(View.VISIBLE);//only tip
                    optionsDialog.findViewById(R.id.uninstallApp).setVisibility(View.GONE);
                }
                optionsDialog.findViewById(R.id.uninstallApp).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        optionsDialog.dismiss();
                        LauncherHelpers.uninstallPackage((Activity) context, pinnedPackage3);
                    }
                });
                optionsDialog.findViewById(R.id.unpinFromStartMenu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        optionsDialog.dismiss();
                        AppPrefs.setString(context, "pinned_apps_3", "default");
                        AppUiHelper.loadImageResource(context, R.drawable.call_icon, pinnedIcon3);
                        pinnedIcon3.setColorFilter(ContextCompat.getColor(context, R.color.white));
                        pinnedIcon3.setPadding(ColorUtils.dpToPx(LauncherActivity.this, 8), ColorUtils.dpToPx(LauncherActivity.this, 8), ColorUtils.dpToPx(LauncherActivity.this, 8), ColorUtils.dpToPx(LauncherActivity.this, 8));
                        pinnedIcon3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Toast.makeText(context, "It seems there's an error with mapping your calling app.You can change the default app from WX Launcher Settings", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });
                positionDialog(optionsDialog);
                return true;
            }
        });
        pinnedIcon4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!AppPrefs.getString2(LauncherActivity.this, "pinned_apps_4", "default").equals("default"))
                    pinnedPackage4 = AppPrefs.getString2(LauncherActivity.this, "pinned_apps_4", "default");
                optionsDialog = new Dialog(context);
                optionsDialog.setContentView(R.layout.pinned_app_options);
                if (AppPrefs.getString2(LauncherActivity.this, "pinned_apps_4", "default").equals("default")) {
                    optionsDialog.findViewById(R.id.unpinFromStartMenu).setVisibility(View.GONE);
                    optionsDialog.findViewById(R.id.tipView).setVisibility(View.VISIBLE);//only tip
                    optionsDialog.findViewById(R.id.uninstallApp).setVisibility(View.GONE);
                }
                optionsDialog.findViewById(R.id.uninstallApp).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        optionsDialog.dismiss();
                        LauncherHelpers.uninstallPackage((Activity) context, pinnedPackage4);
                    }
                });
                optionsDialog.findViewById(R.id.unpinFromStartMenu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        optionsDialog.dismiss();
                        AppPrefs.setString(context, "pinned_apps_4", "default");
                        AppUiHelper.loadImageResource(context, R.drawable.ic_perm_contact_calendar_white_24dp, pinnedIcon4);
                        pinnedIcon4.setColorFilter(ContextCompat.getColor(context, R.color.white));
                        pinnedIcon4.setPadding(ColorUtils.dpToPx(LauncherActivity.this, 8), ColorUtils.dpToPx(LauncherActivity.this, 8), ColorUtils.dpToPx(LauncherActivity.this, 8), ColorUtils.dpToPx(LauncherActivity.this, 8));
                        pinnedIcon4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    intent.setData(Uri.parse("tel:+"));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Toast.makeText(context, "It seems there's an error with mapping your dialer app.You can change the default app from WX Launcher Settings", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });
                positionDialog(optionsDialog);
                return true;
            }
        });
    }

    /**
     * Caches the start menu views and then calls loadApps. Depending on the app cache,
     * onAppsLoaded runs either immediately or later from AppLoaderTask.
     */
    private void initStartMenuViews() {
        accountIcon = (ImageView) findViewById(R.id.account);
        documentsIcon = (ImageView) findViewById(R.id.documents);
        picturesIcon = (ImageView) findViewById(R.id.pictures);
        settingsIcon = (ImageView) findViewById(R.id.settings);
        powerIcon = (ImageView) findViewById(R.id.power);
        startLayout = (LinearLayout) findViewById(R.id.startLayout);
        toggleStartIcon = (ImageView) findViewById(R.id.toggleStartView);
        loadApps();
    }

    /**
     * Applies the start menu colour and the search-button visibility, then rebuilds the tile grid
     * from the pinned tiles.
     */
    private void setupStartMenu() {
        applyStartLayoutColor();
        if (AppPrefs.isAppSearchEnabled(this)) {
            findViewById(R.id.searchAppsBtn).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.searchAppsBtn).setVisibility(View.GONE);
        }
        refreshAppList();
    }

    private void applyStartLayoutColor() {
        startLayout.setBackgroundColor(Color.parseColor(AppPrefs.getStartMenuBgColor(this)));
    }

    /**
     * The AppInfoRegistry singleton caches the filtered app list. If the cache is null or empty,
     * AppLoaderTask gets the package manager, this activity and the progress bar. Otherwise the
     * bar is hidden and the cached list goes straight to onAppsLoaded.
     */
    private void loadApps() {
        //check if empty
        if (AppInfoRegistry.getInstance().getFilteredApps() == null || AppInfoRegistry.getInstance().getFilteredApps().size() <= 0) {
            new AppLoaderTask(getPackageManager(), this, progressBar).execute();
        } else {
            progressBar.setVisibility(View.GONE);
            onAppsLoaded(AppInfoRegistry.getInstance().getFilteredApps());
        }
    }

    boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * appItems is cleared first, so repeated refreshes do not add duplicate tiles. When the live
     * photos tile is turned off, any pinned tile whose packageName equals that package is dropped;
     * all other tiles are kept in stored order.
     */
    public void refreshAppList() {
        appItems.clear();
        final ArrayList<TileInfo> pinnedAppsList = AppPrefs.getPinnedApps(context);
        if (AppPrefs.isLivePhotosTileEnabled(this)) {
            appItems.addAll(pinnedAppsList);
        } else {
            for (TileInfo tileInfo : pinnedAppsList) {
                if (!tileInfo.subtitle.equals("com.google.android.apps.photos")) {
                    appItems.add(tileInfo);
                }
            }
        }

        applyShortcutAdapter();
    }

    /**
     * Creates a new tile adapter from appItems and picks a grid for the current orientation. In
     * portrait there are two columns, and a tile whose subtitle equals the live photos package
     * fills both. In landscape there are three columns, and enabled tiles take two. Example in
     * landscape: enabled, plain, plain places the first two on one row (2 + 1 = 3) and the last on
     * the next row.
     */
    private void applyShortcutAdapter() {
        appTilesAdapter = new AppListAdapter(appItems, this, handler, this);
        if (isPortrait()) {
            twoColumnLayoutManager = new GridLayoutManager(this, 2);
            twoColumnLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (appItems.get(position).getSubtitle().equals("com.google.android.apps.photos"))
                        return 2;
                    else
                        return 1;
                }
            });
            spannedLayoutManager = new SpannedGridLayoutManager(
                    new SpannedGridLayoutManager.SpanLookup() {
                        @Override
                        public SpannedGridLayoutManager.SpanSize getSpan(int position) {
                            return new SpannedGridLayoutManager.SpanSize(appItems.get(position).columns * 2, appItems.get(position).rows * 2);
                        }
                    },
                    6,
                    1f
            );
            shortcutAppsView.setLayoutManager(twoColumnLayoutManager);
        } else {
            threeColumnLayoutManager = new GridLayoutManager(this, 3);
            threeColumnLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (appItems.get(position).isEnabled())
                        return 2;
                    else
                        return 1;
                }
            });
            shortcutAppsView.setLayoutManager(threeColumnLayoutManager);
        }
        setupAppsRecycler();

    }

    void setupAppsRecycler() {
        shortcutAppsView.setAdapter(appTilesAdapter);
    }

    /**
     * Attached once from initLauncher. Most start menu actions call toggleStartMenu first; since
     * the menu is open at that point, this closes it before moving to the next screen.
     */
    private void setupStartMenuListeners() {
        accountIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStartMenu();
                try {
                    Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AppUiHelper.placeholder("exception", "" + e);
                }
            }
        });
        settingsIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStartMenu();
                try {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                } catch (ActivityNotFoundException e) {
                    AppUiHelper.placeholder("exception", "" + e);
                }
            }
        });

        powerIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStartMenu();
                // The device is locked only when this app is an active device admin. Otherwise
                // PermissionHelper.addDeviceAdmin is called, and when the result comes back as
                // requestCode 2 with RESULT_OK, onActivityResult locks the device.
                if (PermissionHelper.isDeviceAdminActive(LauncherActivity.this)) {
                    lockDevice();
                } else {
                    PermissionHelper.addDeviceAdmin(LauncherActivity.this);
                }
            }
        });


        findViewById(R.id.startBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LauncherHelpers.vibrate(context);
                toggleStartMenu();

            }
        });


        findViewById(R.id.pictures).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStartMenu();
                openThisPc("Pictures", "");
            }
        });

        findViewById(R.id.documents).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStartMenu();
                openThisPc("Documents", "");
            }
        });

        findViewById(R.id.startBtn).setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the start button's click listener
                // does not also toggle the start menu.
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                return true;
            }
        });

        findViewById(R.id.actionCenterBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleActionCenter();
            }
        });
        findViewById(R.id.toggleStartView).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFullScreen();
            }
        });
        findViewById(R.id.shortcutsBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleShortcutsLayout();
            }
        });
        findViewById(R.id.openAppSettings).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                toggleStartMenu();
            }
        });
    }

    /**
     * The "anotherActivity" flag, the "type" folder name and the "driveName" extras (empty for
     * Pictures and Documents) tell ThisPCActivity what to show.
     */
    private void openThisPc(String type, String driveName) {

        Intent intent = new Intent(this, ThisPCActivity.class);
        intent.putExtra("anotherActivity", true);
        intent.putExtra("type", type);
        intent.putExtra("driveName", driveName);
        startActivity(intent);
    }

    /**
     * The preference is true while the glance layout is the chosen style. The other layout is
     * shown first and then the flag is flipped, so the saved style always matches what is now on
     * screen.
     */
    private void toggleAppDrawerStyle() {
        if (AppPrefs.getBoolean2(context, "start_menu_app_drawer_default_style", true)) {
            showAppDrawer();
            AppPrefs.setBoolean(context, "start_menu_app_drawer_default_style", false);
        } else {
            showGlanceLayout();
            AppPrefs.setBoolean(context, "start_menu_app_drawer_default_style", true);
        }
    }

    /**
     * Goes to fullscreen only when both the width and height flags are false; any other mix,
     * including only one flag true, goes windowed and clears both. After every toggle the two
     * flags are equal.
     */
    private void toggleFullScreen() {
        AdTriggers.maybeShowAdOnDrawerToggle(this, interstitialListener);
        if (!AppPrefs.getBoolean2(context, "start_menu_fullscreen_width", true) && !AppPrefs.getBoolean2(context, "start_menu_fullscreen_height", true)) {
            //make fullscreen
            AppPrefs.setBoolean(context, "start_menu_fullscreen_width", true);
            AppPrefs.setBoolean(context, "start_menu_fullscreen_height", true);
            applyFullscreenMargins();
        } else {
            //make non fullscreen
            AppPrefs.setBoolean(context, "start_menu_fullscreen_width", false);
            AppPrefs.setBoolean(context, "start_menu_fullscreen_height", false);
            applyWindowedMargins();
        }
    }

    /**
     * Shows the glance section and the linear app list immediately; the animation only slides the
     * section in. When the animation ends, the toggle icon loses its green tint, or loses it at
     * once when animations are turned off.
     */
    private void showGlanceLayout() {
        isAppDrawerShown = false;
        showGlanceApps();
        final Animation slideAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_left);
        if (LauncherHelpers.isStartMenuAnimationsEnabled(context)) {
            findViewById(R.id.lifeInAGlanceLayout).startAnimation(slideAnimation);
            slideAnimation.setAnimationListener(new Animation.AnimationListener() {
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

    /**
     * The grid app list appears only after the slide animation ends, so the glance section stays
     * visible while it animates. With animations off, the grid is shown at once.
     */
    private void showAppDrawer() {
        isAppDrawerShown = true;
        ((ImageView) findViewById(R.id.toggleAppsView)).setColorFilter(ContextCompat.getColor(context, R.color.material_green_700));
        final Animation slideAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_right);
        if (LauncherHelpers.isStartMenuAnimationsEnabled(context)) {
            findViewById(R.id.lifeInAGlanceLayout).startAnimation(slideAnimation);
            slideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    showAppsList();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            showAppsList();
        }

    }

    /**
     * Hides the glance section and puts the existing appsAdapter in a grid. The span count comes
     * from the portrait or landscape drawer-rows preference.
     */
    void showAppsList() {
        findViewById(R.id.lifeInAGlanceLayout).setVisibility(View.GONE);
        appsView = (RecyclerView) findViewById(R.id.appsRecyclerView);
        if (isPortrait()) {
            appsView.setLayoutManager(new GridLayoutManager(this, AppPrefs.getDrawerRowsPortrait(this)));
        } else {
            appsView.setLayoutManager(new GridLayoutManager(this, AppPrefs.getDrawerRowsLandscape(this)));
        }
        appsView.setAdapter(appsAdapter);
    }

    /**
     * Uses a linear list. A new adapter is built from the registry's cached list when there is
     * one; otherwise the current appsAdapter is reused as it is.
     */
    void showGlanceApps() {
        findViewById(R.id.lifeInAGlanceLayout).setVisibility(View.VISIBLE);
        appsView = (RecyclerView) findViewById(R.id.appsRecyclerView);
        appsView.setLayoutManager(new LinearLayoutManager(this));
        if (AppInfoRegistry.getInstance().getFilteredApps() != null)
            appsAdapter = new AppListAdapter3(AppInfoRegistry.getInstance().getFilteredApps(), this);
        appsView.setAdapter(appsAdapter);
    }

    /**
     * startLayout must be a child of a RelativeLayout for this cast to work. With full height
     * there are no margins; otherwise a 100 dp top margin leaves the desktop visible above the
     * menu.
     */
    private void applyFullscreenMargins() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) startLayout.getLayoutParams();
        if (AppPrefs.getBoolean2(context, "start_menu_fullscreen_height", true)) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            layoutParams.setMargins(0, ColorUtils.dpToPx(LauncherActivity.this, 100), 0, 0);
        }
        startLayout.setLayoutParams(layoutParams);
        AppUiHelper.loadImageResource(LauncherActivity.this, R.drawable.ic_fullscreen_exit_white_24dp, toggleStartIcon);
    }

    /**
     * Windowed mode leaves a right margin of 80 dp in portrait or 180 dp in landscape. When full
     * height is off, it also adds a top margin of 100 dp in portrait or 50 dp in landscape.
     */
    private void applyWindowedMargins() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) startLayout.getLayoutParams();
        if (AppPrefs.getBoolean2(context, "start_menu_fullscreen_height", true)) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams.setMargins(0, 0, ColorUtils.dpToPx(LauncherActivity.this, 80), 0);
            } else {
                layoutParams.setMargins(0, 0, ColorUtils.dpToPx(LauncherActivity.this, 180), 0);
            }
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams.setMargins(0, ColorUtils.dpToPx(LauncherActivity.this, 100), (int) ColorUtils.dpToPx(LauncherActivity.this, 80), 0);
            } else {
                layoutParams.setMargins(0, ColorUtils.dpToPx(LauncherActivity.this, 50), ColorUtils.dpToPx(LauncherActivity.this, 180), 0);
            }
        }
        startLayout.setLayoutParams(layoutParams);
        AppUiHelper.loadImageResource(context, R.drawable.ic_fullscreen_white_24dp, toggleStartIcon);
    }

    /**
     * Closes the menu if it is visible. Otherwise it may trigger an ad, hides the shortcuts panel,
     * applies the size and list-style preferences, shows the menu and restores the saved scroll
     * position. Touches on the container outside startLayout close the menu and are consumed, so
     * the desktop underneath does not receive them.
     */
    public void toggleStartMenu() {
        if (startLayout.getVisibility() == View.VISIBLE) {
            closeStartMenu();
        } else {
            //launch interstitial
            AdTriggers.maybeShowAdOnStartMenuOpen(this, interstitialListener);
            if (shortcutsLayout.getVisibility() == View.VISIBLE) {
                shortcutsLayout.setVisibility(View.GONE);
            }
            findViewById(R.id.startMenuContainer).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (startLayout.getVisibility() == View.VISIBLE)
                        closeStartMenu();
                    return true;
                }
            });
            if (AppPrefs.getBoolean2(this, "start_menu_fullscreen_width", true)) {
                applyFullscreenMargins();
            } else {
                applyWindowedMargins();
            }
            if (AppPrefs.getBoolean2(this, "start_menu_app_drawer_default_style", true)) {
                showGlanceApps();
                ((ImageView) findViewById(R.id.toggleAppsView)).setColorFilter(ContextCompat.getColor(context, android.R.color.transparent));
            } else {
                showAppsList();
                ((ImageView) findViewById(R.id.toggleAppsView)).setColorFilter(ContextCompat.getColor(context, R.color.material_green_700));
            }
            findViewById(R.id.startMenuContainer).setVisibility(View.VISIBLE);
            startLayout.setVisibility(View.VISIBLE);
            try {
                // GridLayoutManager is a subclass of LinearLayoutManager, so this cast works for
                // both list styles. The catch block repeats the same steps only when appsView is
                // not null.
                LinearLayoutManager layoutManager = (LinearLayoutManager) appsView.getLayoutManager();
                layoutManager.scrollToPosition(scrollPosition);
                appsView.setAdapter(appsAdapter);
                int resId = R.anim.layout_animation_slide_from_bottom;
                runLayoutAnimation(appsView, resId);
                runLayoutAnimation(shortcutAppsView, resId);
            } catch (Exception e) {
                if (appsView != null) {
                    GridLayoutManager alayoutManager = (GridLayoutManager) appsView.getLayoutManager();
                    alayoutManager.scrollToPosition(scrollPosition);
                    appsView.setAdapter(appsAdapter);
                    int resId = R.anim.layout_animation_slide_from_bottom;
                    runLayoutAnimation(appsView, resId);
                    runLayoutAnimation(shortcutAppsView, resId);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        closeMenus();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void onAppsLoaded(final ArrayList<PInfo> apps) {
        installedApps = apps;
        Collections.sort(installedApps, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareNames((PInfo) o1, (PInfo) o2);
            }

            public int compareNames(PInfo individual1, PInfo individual2) {
                return individual1.packageName.toLowerCase().compareTo(individual2.packageName.toLowerCase());
            }
        });
        appsView = (RecyclerView) findViewById(R.id.appsRecyclerView);
        appsView.setLayoutManager(new LinearLayoutManager(this));
        appsAdapter = new AppListAdapter3(apps, this);
        findViewById(R.id.toggleAppsView).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAppDrawerStyle();
            }
        });
        if (AppPrefs.getBoolean2(this, "start_menu_fullscreen_width", true)) {

            applyFullscreenMargins();
        } else {

            applyWindowedMargins();
        }
        if (AppPrefs.getBoolean2(context, "start_menu_app_drawer_default_style", true)) {
            showGlanceLayout();
        } else {
            showAppDrawer();
        }
        searchField = (EditText) findViewById(R.id.searchAppsTitle);
        findViewById(R.id.searchAppsBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("My Apps") fires the TextWatcher below, which filters both lists by that
                // text. The full adapters rebuilt after it replace that filtered result, so these
                // lines must stay after setText.
                if (isSearching) {
                    isSearching = false;
                    searchField.setText("My Apps");
                    searchField.setClickable(false);
                    searchField.setFocusable(false);
                    searchField.setFocusableInTouchMode(false);
                    startLayout.requestFocus();
                    appsAdapter = new AppListAdapter3(apps, LauncherActivity.this);
                    appsView.setAdapter(appsAdapter);
                    appTilesAdapter = new AppListAdapter(appItems, LauncherActivity.this, handler, LauncherActivity.this);
                    setupAppsRecycler();
                } else {
                    isSearching = true;
                    // Clearing the text fires the watcher's blank branch, which restores the full
                    // app and tile lists before the user types.
                    searchField.setText("");
                    searchField.setHint("Search apps,tiles");
                    searchField.setClickable(true);
                    searchField.setFocusable(true);
                    searchField.setFocusableInTouchMode(true);
                    searchField.requestFocus();
                }
            }
        });
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Text made only of whitespace counts as blank and restores both full lists,
                // because trim leaves nothing.
                if (charSequence.equals("") || charSequence.toString().trim().length() == 0) {
                    // If the text entered is blank, show all the apps again
                    appsAdapter = new AppListAdapter3(apps, LauncherActivity.this);
                    appsView.setAdapter(appsAdapter);
                    appTilesAdapter = new AppListAdapter(appItems, LauncherActivity.this, handler, LauncherActivity.this);
                    setupAppsRecycler();

                } else {
                    // Iterate through apps list and add certain apps to list

                    ArrayList<PInfo> searchApps = new ArrayList<PInfo>();
                    for (PInfo individualApp : apps) {
                        // App matching is a case-insensitive substring test on PInfo.packageName,
                        // which holds the app's label (AppLoaderTask). Example: "cam" matches an
                        // app labelled Camera. Tiles match on their title.
                        if (individualApp.packageName.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                            searchApps.add(individualApp);
                        }
                    }

                    appsAdapter = new AppListAdapter3(searchApps, LauncherActivity.this);
                    appsView.setAdapter(appsAdapter);
                    //tiles search
                    ArrayList<TileInfo> searchTiles = new ArrayList<TileInfo>();
                    for (TileInfo individualTile : appItems) {
                        if (individualTile.title.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                            searchTiles.add(individualTile);
                        }
                    }

                    appTilesAdapter = new AppListAdapter(searchTiles, LauncherActivity.this, handler, LauncherActivity.this);
                    setupAppsRecycler();

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Opening the shortcuts panel only makes it visible; toggleStartMenu hides it whenever the
     * start menu opens, so the two are never shown together.
     */
    private void toggleShortcutsLayout() {
        if (shortcutsLayout.getVisibility() == View.VISIBLE) {
            shortcutsLayout.setVisibility(View.GONE);
        } else {
            noOpAction();
            shortcutsLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * From Android M, tethering settings are opened through an explicit Settings component. If no
     * such activity exists, a toast appears and the general settings screen opens instead. Below M
     * only the general settings screen is tried.
     */
    public void openTetherSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.TetherSettings"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "Tether Settings not found for your device.", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        } else {
            try {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    public void requestRotationPermission() {
        requestWriteSettings(LauncherActivity.this);
    }

    /**
     * Reads ACCELEROMETER_ROTATION: 1 turns rotation off, any other value turns it on, and a
     * missing setting also turns it on. The tile adapter rebinds on a later layout pass, after the
     * synchronous write, so either notify order shows the new state.
     */
    void toggleAutoRotate() {

        try {
            boolean enabled = Settings.System.getInt(getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION) == 1;
            if (enabled) {
                actionTilesAdapter.notifyDataSetChanged();
                setAutoRotate(LauncherActivity.this, false);
            } else {
                setAutoRotate(LauncherActivity.this, true);
                actionTilesAdapter.notifyDataSetChanged();

            }
        } catch (Settings.SettingNotFoundException e) {
            setAutoRotate(LauncherActivity.this, true);
            actionTilesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Writing a system setting needs WRITE_SETTINGS permission, and putInt throws
     * SecurityException without it. That is why callers go through requestWriteSettings first.
     */
    public static void setAutoRotate(Context context, boolean enabled) {
        Settings.System.putInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
    }

    /**
     * From Android M the permission is checked with Settings.System.canWrite; if it is missing,
     * the system screen opens and onActivityResult checks canWrite again under code 822. Below M a
     * runtime request is made and answered in onRequestPermissionsResult under the same code. When
     * the permission is already held, the toggle runs at once.
     */
    public void requestWriteSettings(Activity activity) {
        boolean permissionCheck;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionCheck = Settings.System.canWrite(activity);
        } else {
            permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_SETTINGS) ==
                    PackageManager.PERMISSION_GRANTED;
        }

        if (!permissionCheck) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, 822);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_SETTINGS}, 822);
            }
        } else {
            toggleAutoRotate();

        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The intro result (secondCode) runs the full setup whatever its result code is. Code 822
        // toggles rotation only if canWrite now passes; code 442 handles a picked wallpaper image;
        // code 8823 reloads the app list; and firstCode reports the accessibility service state in
        // a toast.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IntConstants.secondCode) {
            initLauncher();
            refreshLauncher();
        } else if (requestCode == 822 && Settings.System.canWrite(this)) {
            toggleAutoRotate();
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            if (PermissionHelper.isDeviceAdminActive(LauncherActivity.this))
                lockDevice();

        } else if (requestCode == 8823) {
            new AppLoaderTask(getPackageManager(), this, progressBar).execute();
        } else if (requestCode == 442) {
            try {
                // Looks up the file path from the DATA column and stores it under "wallpaper_path"
                // so loadWallpaper uses it on later refreshes. A cancelled pick gives null data,
                // which throws and is caught.
                Uri uri = data.getData();
                String[] projection = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(projection[0]);
                    String picturePath = cursor.getString(columnIndex);
                    AppPrefs.setString(getApplicationContext(), "wallpaper_path", picturePath);
                    cursor.close();
                    setDesktopWallpaper(Drawable.createFromPath(picturePath));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == IntConstants.firstCode) {
            if (PermissionHelper.isAccessibilityServiceEnabled(this)) {
                Toast.makeText(context, "ACCESSIBILITY_PERMISSION Successfully Granted", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(context, "ACCESSIBILITY_PERMISSION Not Granted", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Closes the start menu through closeStartMenu and then locks the screen. lockNow requires an
     * active device admin, and both callers check that first.
     */
    private void lockDevice() {
        closeStartMenu();
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (devicePolicyManager != null)
            devicePolicyManager.lockNow();
    }

    /**
     * Opens a chooser for any image. The chosen image comes back to onActivityResult under code
     * 442.
     */
    public void pickWallpaper() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        ((LauncherActivity) context).startActivityForResult(Intent.createChooser(intent, "Select Picture"), 442);

    }

    /**
     * Picks the turn-on or turn-off path from flashOn, then notifies the tile adapter so the
     * flashlight tile shows the new state.
     */
    public void toggleFlashlight() {
        if (LauncherActivity.this.flashOn) {
            LauncherActivity.this.turnOffFlashlight();
            LauncherActivity.this.actionTilesAdapter.notifyDataSetChanged();

        } else {
            LauncherActivity.this.turnOnFlashlight();
            LauncherActivity.this.actionTilesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Uses the legacy Camera API: it opens the default camera, sets torch mode and starts the
     * preview to light the torch. If the device has no flash, nothing happens; a failure such as a
     * camera in use is only logged, and flashOn stays true either way.
     */
    public void turnOnFlashlight() {
        flashOn = true;
        try {
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                flashCamera = Camera.open();
                Camera.Parameters p = flashCamera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                flashCamera.setParameters(p);
                flashCamera.startPreview();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the preview and releases the camera opened by turnOnFlashlight, then clears the static
     * reference. If no camera was opened first, the call throws inside the try block and is only
     * logged.
     */
    public void turnOffFlashlight() {
        flashOn = false;
        try {
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                flashCamera.stopPreview();
                flashCamera.release();
                flashCamera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the taskbar status views, which the battery receiver also updates. Each icon opens
     * its system settings screen in a new task, and a missing screen is only logged. The hotspot
     * icon goes through openTetherSettings, which has its own fallback.
     */
    private void initTaskbarIcons() {
        networkIcon = (ImageView) findViewById(R.id.networkIntent);
        wifiIcon = (ImageView) findViewById(R.id.wifiIntentShortcut);
        bluetoothIcon = (ImageView) findViewById(R.id.bluetoothIntentShortcut);
        soundIcon = (ImageView) findViewById(R.id.soundIntent);
        batteryIcon = (ImageView) findViewById(R.id.batteryIntent);
        forcedBatteryIcon = (ImageView) findViewById(R.id.batteryIntent1);
        batteryText = (TextView) findViewById(R.id.batteryTxt);
        forcedBatteryText = (TextView) findViewById(R.id.batteryTxt1);
        hotspotIcon = (ImageView) findViewById(R.id.hotspotIntentShortcut);
        networkIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AppUiHelper.placeholder("exception", "" + e);
                }
            }
        });
        wifiIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AppUiHelper.placeholder("exception", "" + e);
                }
            }
        });
        bluetoothIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AppUiHelper.placeholder("exception", "" + e);
                }
            }
        });
        soundIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Settings.ACTION_SOUND_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AppUiHelper.placeholder("exception", "" + e);
                }
            }
        });
        batteryIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AppUiHelper.placeholder("exception", "" + e);
                }
            }
        });
        forcedBatteryIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AppUiHelper.placeholder("exception", "" + e);
                }
            }
        });
        hotspotIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openTetherSettings();
            }
        });
    }

    /**
     * Loads the wallpaper and attaches the default horizontal manager before setupDesktopIcons,
     * which may switch to another manager according to the arrange preference.
     */
    public void setupDesktop() {
        loadWallpaper();
        myPcView.setLayoutManager(horizontalLayoutManager);
        setupDesktopIcons();
    }

    /**
     * Pads the saved shortcuts with empty PInfo cells up to the total set in the preferences, so
     * the grid always has that many cells. Example: a total of 20 with 7 saved adds 13 empty
     * cells. If more are saved than the total, the count is negative and nothing is added.
     */
    public void setupDesktopIcons() {
        final ArrayList<ItemSection> savedItems = AppPrefs.getDesktopShortcuts(context);
        int maxItems = AppPrefs.getDesktopDrawerTotalPortrait(context);
        int dummyitems = maxItems - savedItems.size();
        ArrayList<Object> items = new ArrayList<Object>();
        items.addAll(savedItems);
        for (int i = 0; i < dummyitems; i++) {
            PInfo pInfo = new PInfo();
            items.add(pInfo);
        }

        String sortIcons = AppPrefs.getString2(context, "desktop_sort_icons", "default");
        if (sortIcons.equals("name")) {
            String sortIconsOrder = AppPrefs.getString2(context, "desktop_sort_icons_order", "nameaz");
            if (sortIconsOrder.equals("nameaz")) {
                // Only pairs of two ItemSection items are compared by header title; any pair that
                // includes an empty cell compares as equal.
                Collections.sort(items, new Comparator<Object>() {
                    @Override
                    public int compare(Object a, Object b) {
                        try {
                            if (a instanceof ItemSection && b instanceof ItemSection) {
                                ItemSection itemSectionA = (ItemSection) a;
                                ItemSection itemSectionB = (ItemSection) b;
                                return itemSectionA.header.title.compareTo(itemSectionB.header.title);
                            }

                        } catch (Exception ex) {

                        }
                        return 0;
                    }
                });
            } else if (sortIconsOrder.equals("nameza")) {
                Collections.sort(items, new Comparator<Object>() {
                    @Override
                    public int compare(Object a, Object b) {
                        try {
                            if (a instanceof ItemSection && b instanceof ItemSection) {
                                ItemSection itemSectionA = (ItemSection) a;
                                ItemSection itemSectionB = (ItemSection) b;
                                return itemSectionB.header.title.compareTo(itemSectionA.header.title);
                            }

                        } catch (Exception ex) {

                        }
                        return 0;
                    }
                });
            }
        } else if (sortIcons.equals("installeddate")) {
            Collections.sort(items, new Comparator<Object>() {
                @Override
                public int compare(Object a, Object b) {
                    try {
                        if (a instanceof ItemSection && b instanceof ItemSection) {
                            ItemSection itemSectionA = (ItemSection) a;
                            ItemSection itemSectionB = (ItemSection) b;
                            // The header subtitle is treated as a package name to look up its
                            // install time, so older installs come first.
                            long aint = LauncherHelpers.getAppInstallTime(context, itemSectionA.header.subtitle);
                            long bint = LauncherHelpers.getAppInstallTime(context, itemSectionB.header.subtitle);
                            // Both branches give the same ascending order, one by direct
                            // comparison and one through Long.compareTo.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                return aint < bint ? -1 : aint == bint ? 0 : 1;
                            } else {
                                return ((Long) aint).compareTo(bint);
                            }
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return 0;
                }
            });
        }
        String arrangeIcons = AppPrefs.getString2(context, "desktop_arrange_icons", "default");
        // Chooses the grid and span count from "desktop_arrange_icons". "default" fills columns
        // from the start edge and "right" from the opposite edge, using the column preferences.
        // "top" and "bottom" fill rows using the row preferences. The last adapter argument is 0
        // for the horizontal modes and 1 for the vertical ones. An unknown value creates no new
        // adapter, so the previous one stays attached.
        switch (arrangeIcons) {
            case "default":

                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    horizontalLayoutManager.setSpanCount(AppPrefs.getDesktopDrawerColumnsPortrait(context));
                } else {
                    horizontalLayoutManager.setSpanCount(AppPrefs.getDesktopDrawerColumnsLandscape(context));
                }
                myPcView.setLayoutManager(horizontalLayoutManager);
                desktopAdapter = new DesktopAdapter(items, this, findViewById(R.id.deskTopFrameView), LauncherActivity.this, this, maxItems, 0);
                break;
            case "right":
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    reverseHorizontalLayoutManager.setSpanCount(AppPrefs.getDesktopDrawerColumnsPortrait(context));
                } else {
                    reverseHorizontalLayoutManager.setSpanCount(AppPrefs.getDesktopDrawerColumnsLandscape(context));
                }
                myPcView.setLayoutManager(reverseHorizontalLayoutManager);
                desktopAdapter = new DesktopAdapter(items, this, findViewById(R.id.deskTopFrameView), LauncherActivity.this, this, maxItems, 0);
                break;
            case "top":
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    verticalLayoutManager.setSpanCount(AppPrefs.getDesktopDrawerRowsPortrait(context));
                } else {
                    verticalLayoutManager.setSpanCount(AppPrefs.getDesktopDrawerRowsLandscape(context));
                }
                myPcView.setLayoutManager(verticalLayoutManager);
                desktopAdapter = new DesktopAdapter(items, this, findViewById(R.id.deskTopFrameView), LauncherActivity.this, this, maxItems, 1);
                break;
            case "bottom":
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    reverseVerticalLayoutManager.setSpanCount(AppPrefs.getDesktopDrawerRowsPortrait(context));
                } else {
                    reverseVerticalLayoutManager.setSpanCount(AppPrefs.getDesktopDrawerRowsLandscape(context));
                }
                myPcView.setLayoutManager(reverseVerticalLayoutManager);
                desktopAdapter = new DesktopAdapter(items, this, findViewById(R.id.deskTopFrameView), LauncherActivity.this, this, maxItems, 1);
                break;
        }
        myPcView.setAdapter(desktopAdapter);
        // Dragging is enabled by attaching an ItemTouchHelper that sends moves to
        // DesktopTouchCallback. Every refresh with dragging on creates and attaches another
        // helper.
        if (AppPrefs.getBoolean2(context, "enable_dragging", false)) {
            DesktopTouchCallback callback = new DesktopTouchCallback(desktopAdapter);
            itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(myPcView);
        }
    }

    /**
     * "default" means the system wallpaper, with solid blue_500 used if reading it fails. Any
     * other value is treated as a file path saved by the wallpaper picker, and if it cannot be
     * loaded, the system wallpaper is used instead.
     */
    public void loadWallpaper() {
        String wallpaperPath = AppPrefs.getString2(getApplicationContext(), "wallpaper_path", "default");
        if (wallpaperPath.equals("default")) {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            try {
                setDesktopWallpaper(wallpaperManager.getDrawable());
            } catch (Exception ex) {
                setDesktopWallpaper(new ColorDrawable(getResources().getColor(R.color.blue_500)));
            }
        } else {
            try {
                Drawable drawable = Drawable.createFromPath(wallpaperPath);
                if (drawable == null) {
                    drawable = WallpaperManager.getInstance(this).getDrawable();
                }
                setDesktopWallpaper(drawable);
            } catch (Exception ex) {
                setDesktopWallpaper(WallpaperManager.getInstance(this).getDrawable());
            }
        }

    }

    /**
     * Every wallpaper source ends here, so the desktop background always goes through
     * AppUiHelper.loadImageDrawable into the rootLayoutDesktop image.
     */
    public void setDesktopWallpaper(final Drawable image) {
        ImageView wallpaper = (ImageView) findViewById(R.id.rootLayoutDesktop);
        AppUiHelper.loadImageDrawable(context, image, wallpaper);

    }

    /**
     * Uses the same colour preference as the Action Center, so the two drawers always match.
     */
    private void applyRecentNavColor() {
        recentAppsNavigation = findViewById(R.id.recentAppsNavigation);
        recentAppsNavigation.setBackgroundColor(Color.parseColor(AppPrefs.getActionXcenterBgColor(this)));
    }

    /**
     * Hides the start layout and the shortcuts panel, then closes the end drawer when the drawer
     * call in the condition allows. Unlike closeStartMenu, it does not save the scroll position.
     * startMenuContainer is hidden with the menu, or its touch listener would swallow every touch
     * on the desktop.
     */
    public void closeMenus() {
        if (startLayout.getVisibility() == View.VISIBLE) {
            startLayout.setVisibility(View.GONE);
            findViewById(R.id.startMenuContainer).setVisibility(View.GONE);
        }
        if (shortcutsLayout.getVisibility() == View.VISIBLE) {
            shortcutsLayout.setVisibility(View.GONE);
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        }
    }

    /**
     * Saves the first fully visible row for the next open, plays the fall-down animation, then
     * hides the menu and its container. Because GridLayoutManager extends LinearLayoutManager, the
     * first cast covers both list styles. appTilesAdapter is told last, so it can react to the
     * menu being closed.
     */
    public void closeStartMenu() {
        if (startLayout.getVisibility() == View.VISIBLE) {
            if (appsView != null) {
                try {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) appsView.getLayoutManager();
                    scrollPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                } catch (Exception e) {
                    GridLayoutManager layoutManager = (GridLayoutManager) appsView.getLayoutManager();
                    scrollPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                }
                int resId = R.anim.layout_animation_fall_down;
                runLayoutAnimation(appsView, resId);
                startLayout.setVisibility(View.GONE);

            }
            findViewById(R.id.startMenuContainer).setVisibility(View.GONE);
            appTilesAdapter.stopSlideshow();
        }
    }

    /**
     * Sets the layout animation and calls notifyDataSetChanged so every child is laid out again
     * and the animation plays. When start menu animations are off, nothing happens, and a
     * RecyclerView without an adapter fails inside the try block and is only logged.
     */
    private void runLayoutAnimation(RecyclerView recyclerView, Integer resId) {
        if (LauncherHelpers.isStartMenuAnimationsEnabled(context)) {
            recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), resId));
            try {
                recyclerView.getAdapter().notifyDataSetChanged();
                recyclerView.scheduleLayoutAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The scroll is posted so it runs after the adapter change has been laid out; getItemCount - 1
     * is then the position of the newly added tile.
     */
    public void addAppItem(TileInfo appItem) {
        appTilesAdapter.addApp(appItem);
        shortcutAppsView.post(new Runnable() {
            @Override
            public void run() {
                // Scroll to the bottom
                shortcutAppsView.scrollToPosition(appTilesAdapter.getItemCount() - 1);
            }

        });
    }

    /**
     * Also scrolls to the last tile after the removal has been laid out.
     */
    public void removeAppItem(TileInfo appItem) {
        appTilesAdapter.removeApp(appItem);
        shortcutAppsView.post(new Runnable() {
            @Override
            public void run() {
                //  Scroll to the bottom
                shortcutAppsView.scrollToPosition(appTilesAdapter.getItemCount() - 1);
            }

        });
    }

    /**
     * Rebuilds the launcher from scratch and always starts a new app load, skipping the registry
     * cache that loadApps would use.
     */
    public void reloadLauncher() {
        initLauncher();
        refreshLauncher();
        new AppLoaderTask(getPackageManager(), this, progressBar).execute();

    }

    private void noOpAction() {

    }

    @Override
    public void onItemsLoaded(ArrayList<Object> applications) {
        Toast.makeText(context, "OnDesktopListChanged", Toast.LENGTH_SHORT).show();
    }

}
