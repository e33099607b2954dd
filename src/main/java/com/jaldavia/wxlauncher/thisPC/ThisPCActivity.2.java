package com.jaldavia.wxlauncher.thisPC;

import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.adapters.AppListAdapter;
import com.jaldavia.wxlauncher.adapters.AppListAdapter3;
import com.jaldavia.wxlauncher.adapters.GroupedNotificationAdapter;
import com.jaldavia.wxlauncher.adapters.QuickActionAdapter;
import com.jaldavia.wxlauncher.adapters.RecentAppsAdapter;
import com.jaldavia.wxlauncher.helpers.AdTriggers;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.helpers.AppUiHelper;
import com.jaldavia.wxlauncher.helpers.LauncherHelpers;
import com.jaldavia.wxlauncher.helpers.PermissionHelper;
import com.jaldavia.wxlauncher.callbacks.CloseCallback;
import com.jaldavia.wxlauncher.callbacks.EmptyListener;
import com.jaldavia.wxlauncher.callbacks.SimpleCallback;
import com.jaldavia.wxlauncher.callbacks.VoidCallback;
import com.jaldavia.wxlauncher.models.Folder;
import com.jaldavia.wxlauncher.models.PInfo;
import com.jaldavia.wxlauncher.ui.SettingsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

// Desktop-style screen with taskbar, start menu, action center, drawers and shortcut icons.
public class ThisPCActivity extends AppCompatActivity
        implements VoidCallback, SimpleCallback, CloseCallback, EmptyListener {

    /* ==================== PANELS ==================== */

    LinearLayout leftTaskbarPanel;
    /**
     * Holds the right-hand taskbar icons. The bound fields below are used by the shown handlers
     * only after setupTaskbarPanels, setupClickListeners and setupSettingsShortcuts have run, in
     * that order.
     */
    LinearLayout rightTaskbarPanel;

    ImageView cutIcon, copyIcon, pasteIcon, deleteIcon;
    ImageView renameIcon, openIcon, propertiesIcon, shareIcon;
    ImageView selectAllIcon, selectNoneIcon, invertSelectionIcon;
    ImageView pinToQuickAccessIcon;

    LinearLayout centerShortcutPanel, localDiskCBar, localDiskDLayout;

    /* ==================== TOP ROW ==================== */

    private ImageView addAccountBtn, settingsBtn;

    ImageView batteryIcon, clockIcon, statusIcon;

    LinearLayout devicesHeader;
    LinearLayout panelLayout;

    /* ==================== NOTIFICATIONS ==================== */

    RecyclerView fileRecyclerView;
    GroupedNotificationAdapter gridAdapter;
    HashMap<String, Folder> modelsByKey;
    RelativeLayout actionCenterLayout;

    /* ==================== UI ==================== */

    private ProgressBar loadingBar;
    private RecyclerView recentAppsRecycler;
    private View navView, recentAppsNavView;
    private Button enableNotificationsBtn;

    /* ==================== ACTION CENTER ==================== */

    private QuickActionAdapter actionTilesAdapter;

    private ImageView lockBtn;

    /* ==================== START MENU ==================== */

    private AppListAdapter3 startMenuAdapter;
    private RecyclerView startMenuRecycler, appsRecyclerView;

    private AppListAdapter appsAdapter;
    private View extraPanel;

    /* ==================== SHORTCUT TOGGLES ==================== */

    private ImageView networkIcon;
    private ImageView wifiIcon;
    private ImageView bluetoothIcon;
    private ImageView soundIcon;
    private ImageView batteryIcon2;
    private ImageView batteryIconSecondary;
    private ImageView hotspotIcon;

    private TextView batteryText;
    private TextView batteryTextSecondary;

    public ArrayList<File> copiedFiles = new ArrayList<>();

    boolean foldersExpanded = true;
    Dialog currentDialog = null;

    /**
     * Initialised with the activity itself, so the Toasts, preference reads and vibration calls
     * below all use this activity as their context.
     */
    private Context context = this;
    /**
     * Index of the first fully visible start menu item, saved in closeStartMenu and restored the
     * next time the menu opens. It can be -1 when no item was fully visible.
     */
    private int startMenuScrollPosition = 0;
    /**
     * Set from whether the notification listener is enabled, not from any favourite state. It
     * decides whether the enable-notifications button is shown and which branch its click takes.
     */
    private boolean isFavorite = false;

    /* ==================== INIT ==================== */

    private void setupClickListeners() {
        // Each start menu entry closes the menu before launching its target, so the menu is not
        // left open when the user comes back.
        addAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleStartMenu();
                try {
                    Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT_SETTINGS);
                    // NEW_TASK starts the account settings in their own task instead of on top of
                    // this screen's stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // A missing settings screen is only logged, so the tap does nothing visible.
                    AppUiHelper.placeholder("exception", "" + e);
                }

            }
        });

        settingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleStartMenu();
                try {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                } catch (ActivityNotFoundException e) {
                    AppUiHelper.placeholder("exception", "" + e);
                }
            }
        });

        lockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleStartMenu();
                // Locking needs an active device admin. Without it, the tap only starts the admin
                // request, and the user has to tap again after granting it.
                if (PermissionHelper.isDeviceAdminActive(ThisPCActivity.this)) {
                    lockDevice();
                } else {
                    PermissionHelper.addDeviceAdmin(ThisPCActivity.this);
                }
            }
        });
        findViewById(R.id.startBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LauncherHelpers.vibrate(context);
                toggleStartMenu();
            }
        });

        findViewById(R.id.pictures).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                toggleStartMenu();
                openStandardFolder("Pictures");
            }
        });

        findViewById(R.id.documents).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                toggleStartMenu();
                openStandardFolder("Documents");
            }
        });

        // Long Press → open settings
        findViewById(R.id.startBtn).setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {

                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                // Returning false means the long press is not consumed, so a plain click may still
                // follow and toggle the start menu.
                return false;
            }
        });

        // ACTION CENTER
        findViewById(R.id.actionCenterBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                toggleActionCenter();
            }
        });

        findViewById(R.id.toggleStartView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                toggleAppsView();
            }
        });

        findViewById(R.id.shortcutsBtn)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        toggleExtraPanel();
                    }
                });

        findViewById(R.id.openAppSettings)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                        toggleStartMenu();
                    }
                });
    }


    /**
     * Opening runs in this order: hide the extra panel, pick the layout, pick the drawer, show the
     * container, restore the scroll position, then animate. The adapter is set after scrolling so
     * the slide-in animation runs on the restored position.
     */
    public void toggleStartMenu() {
        if (panelLayout.getVisibility() == View.VISIBLE) {
            closeStartMenu();
        } else {
            AdTriggers.maybeShowAdOnStartMenuOpen(this, startMenuAd);

            if (extraPanel.getVisibility() == View.VISIBLE) {
                extraPanel.setVisibility(View.GONE);
            }

            // Any touch on the container outside the menu closes it. Returning true consumes the
            // touch, so it does not reach the desktop below.
            findViewById(R.id.startMenuContainer).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (panelLayout.getVisibility() == View.VISIBLE) {
                        closeStartMenu();
                    }
                    return true;
                }
            });

            // Defaults to true, so the fullscreen layout is used until the preference is turned
            // off.
            boolean showApps = AppPrefs.getBoolean2(this, "start_menu_fullscreen_width", true);

            if (showApps) {
                showFullscreenStartMenu();
            } else {
                showCompactStartMenu();
            }

            // When this app is the default launcher the toggle icon is drawn with a transparent
            // filter. Otherwise it is tinted green and the default drawer is shown.
            if (ThisPCHelper.isDefaultLauncher(this)) {
                showAlternateDrawer();
                ((ImageView) findViewById(R.id.toggleAppsView)).setColorFilter(ContextCompat.getColor(context, android.R.color.transparent));

            } else {
                showDefaultDrawer();
                ((ImageView) findViewById(R.id.toggleAppsView)).setColorFilter(ContextCompat.getColor(context, R.color.material_green_700));

            }
            findViewById(R.id.startMenuContainer).setVisibility(View.VISIBLE);

            panelLayout.setVisibility(View.VISIBLE);

            // The layout manager may be linear or grid depending on the chosen layout. The linear
            // cast is tried first, and a ClassCastException falls through to the grid branch.
            try {
                // Restore the last scroll position, then set the adapter and animate
                LinearLayoutManager layoutManager = (LinearLayoutManager) startMenuRecycler.getLayoutManager();
                layoutManager.scrollToPosition(startMenuScrollPosition);
                startMenuRecycler.setAdapter(startMenuAdapter);

                runLayoutAnimation(startMenuRecycler, com.jaldavia.wxlauncher.R.anim.layout_animation_slide_from_bottom);
                runLayoutAnimation(appsRecyclerView, com.jaldavia.wxlauncher.R.anim.layout_animation_slide_from_bottom);

            } catch (Exception e) {
                if (startMenuRecycler != null) {
                    GridLayoutManager layoutManager = (GridLayoutManager) startMenuRecycler.getLayoutManager();
                    layoutManager.scrollToPosition(startMenuScrollPosition);
                    startMenuRecycler.setAdapter(startMenuAdapter);

                    runLayoutAnimation(startMenuRecycler, com.jaldavia.wxlauncher.R.anim.layout_animation_slide_from_bottom);
                    runLayoutAnimation(appsRecyclerView, com.jaldavia.wxlauncher.R.anim.layout_animation_slide_from_bottom);
                }
            }
        }
    }


    /**
     * Does nothing when the menu is already hidden, so calling it twice is harmless.
     */
    public void closeStartMenu() {
        if (panelLayout.getVisibility() == View.VISIBLE) {
            if (startMenuRecycler != null) {
                LinearLayoutManager layoutManager;
                try {
                    layoutManager = (LinearLayoutManager) startMenuRecycler.getLayoutManager();
                    // The position must be saved before the panel is hidden, while the items are
                    // still laid out.
                    startMenuScrollPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                } catch (Exception e) {
                    GridLayoutManager layoutManager1 = (GridLayoutManager) startMenuRecycler.getLayoutManager();
                    startMenuScrollPosition = layoutManager1.findFirstCompletelyVisibleItemPosition();
                }

                runLayoutAnimation(startMenuRecycler, com.jaldavia.wxlauncher.R.anim.layout_animation_fall_down);
                panelLayout.setVisibility(View.GONE);
            }

            findViewById(R.id.startMenuContainer).setVisibility(View.GONE);

            // Resets the apps list each time the menu closes, so the next open starts from a fresh
            // state.
            appsAdapter.reset();
        }
    }

    /**
     * Does nothing when start menu animations are turned off in the settings. A recycler without
     * an adapter throws on notifyDataSetChanged, and that error is only printed.
     */
    private void runLayoutAnimation(RecyclerView recyclerView, Integer animation) {
        if (LauncherHelpers.isStartMenuAnimationsEnabled(context)) {
            final Context context = recyclerView.getContext();
            final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, animation);

            recyclerView.setLayoutAnimation(controller);
            try {
                recyclerView.getAdapter().notifyDataSetChanged();
                recyclerView.scheduleLayoutAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void lockDevice() {
        // If the start menu is open, this closes it before locking, so it is not showing after
        // unlock.
        toggleStartMenu();
        DevicePolicyManager manager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (manager != null) manager.lockNow();
    }

    /* ==================== NAVIGATION ==================== */

    public void toggleActionCenter() {
        LauncherHelpers.vibrate(this);
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The END drawer is the action center. If it is already open it is closed. Otherwise its
        // contents are refreshed first and then it is opened.
        if (drawerLayout.g(Gravity.END)) {
            drawerLayout.f(Gravity.END);
        } else {
            updateFavoriteButton();
            setupNotifications();
            drawerLayout.e(Gravity.END);
        }
    }


    public void setupNotifications() {
        // This empty map is replaced right away by the stored map on the next line. The adapter is
        // rebuilt on every call, so the list always shows what was last stored.
        modelsByKey = new HashMap<>();
        modelsByKey = AppPrefs.getNotificationModelMap(this);
        gridAdapter = new GroupedNotificationAdapter(modelsByKey, this);
        fileRecyclerView = (RecyclerView) findViewById(R.id.notifiactionsRV);
        fileRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        fileRecyclerView.setAdapter(gridAdapter);

    }

    private void toggleExtraPanel() {
        if (extraPanel.getVisibility() == View.VISIBLE) {
            extraPanel.setVisibility(View.GONE);
        } else {
            extraPanel.setVisibility(View.VISIBLE);
        }
    }

    /* ==================== TASKBAR SHORTCUTS ==================== */

    private void initViews() {
        setupTaskbarPanels();
        setupClickListeners();
        setupSettingsShortcuts();
    }

    private void applyTaskbarMargins() {
        float density = getResources().getDisplayMetrics().density;
        // Convert margins from dp to pixels
        int marginPx = (int) ((AppPrefs.getInt2(getApplicationContext(), "taskbarIconMargin", 0)) * density + 0.5f);
        int paddingPx = (int) ((AppPrefs.getInt2(getApplicationContext(), "taskbarIconPadding", 8)) * density + 0.5f);

        // Find all taskbar icons
        ImageView startBtn = (ImageView) findViewById(R.id.startBtn);
        ImageView recentApps = (ImageView) findViewById(R.id.recentApps);
        ImageView pinned1 = (ImageView) findViewById(R.id.pinnedIntent1);
        ImageView pinned2 = (ImageView) findViewById(R.id.pinnedIntent2);
        ImageView pinned3 = (ImageView) findViewById(R.id.pinnedIntent3);
        ImageView pinned4 = (ImageView) findViewById(R.id.pinnedIntent4);
        ImageView actionCenterBtn = (ImageView) findViewById(R.id.actionCenterBtn);
        ImageView bluetoothIntent = (ImageView) findViewById(R.id.bluetoothIntentShortcut);

        ImageView soundIntent = (ImageView) findViewById(R.id.soundIntent);
        ImageView batteryShortcutIntent = (ImageView) findViewById(R.id.batteryIntent);
        ImageView hotspotShortcutIntent = (ImageView) findViewById(R.id.hotspotIntentShortcut);
        ImageView networkShortcutIntent = (ImageView) findViewById(R.id.networkIntent);
        ImageView wiFiShortcutIntent = (ImageView) findViewById(R.id.wifiIntentShortcut);
        ImageView extraShortcutBtn = (ImageView) findViewById(R.id.shortcutsBtn);

        ImageView batteryShortcutIntent1 = (ImageView) findViewById(R.id.batteryIntent1);

        // Apply margins and padding to each icon
        applyIconMargins(startBtn, paddingPx, marginPx);
        applyIconMargins(recentApps, paddingPx, marginPx);
        applyIconMargins(pinned1, paddingPx, marginPx);
        applyIconMargins(pinned2, paddingPx, marginPx);
        applyIconMargins(pinned3, paddingPx, marginPx);
        applyIconMargins(pinned4, paddingPx, marginPx);
        applyIconMargins(actionCenterBtn, paddingPx, marginPx);

        applyIconMargins(bluetoothIntent, paddingPx, marginPx);
        applyIconMargins(soundIntent, paddingPx, marginPx);
        applyIconMargins(batteryShortcutIntent, paddingPx, marginPx);
        applyIconMargins(hotspotShortcutIntent, paddingPx, marginPx);
        applyIconMargins(networkShortcutIntent, paddingPx, marginPx);
        applyIconMargins(wiFiShortcutIntent, paddingPx, marginPx);
        applyIconMargins(extraShortcutBtn, paddingPx, marginPx);
        // This second battery icon gets padding but no vertical margin.
        applyIconMargins(batteryShortcutIntent1, paddingPx, 0);

    }

    /**
     * Sets only the top and bottom margins. Icons whose parent is neither a LinearLayout nor a
     * FrameLayout are left unchanged. A null icon throws a NullPointerException.
     */
    void applyIconMargins(ImageView icon, int paddingPx, int marginPx) {
        if (icon.getParent() instanceof LinearLayout) {
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) icon.getLayoutParams();

            params.setMargins(0, marginPx, 0, marginPx);
            icon.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
            icon.setLayoutParams(params);
        } else if (icon.getParent() instanceof FrameLayout) {
            FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) icon.getLayoutParams();

            params.setMargins(0, marginPx, 0, marginPx);
            icon.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
            icon.setLayoutParams(params);
        }
    }

    private void setupSettingsShortcuts() {
        // Find all shortcut views
        networkIcon = (ImageView) findViewById(R.id.networkIntent);
        wifiIcon = (ImageView) findViewById(R.id.wifiIntentShortcut);
        bluetoothIcon = (ImageView) findViewById(R.id.bluetoothIntentShortcut);
        soundIcon = (ImageView) findViewById(R.id.soundIntent);
        batteryIcon2 = (ImageView) findViewById(R.id.batteryIntent);
        batteryIconSecondary = (ImageView) findViewById(R.id.batteryIntent1);

        batteryText = (TextView) findViewById(R.id.batteryTxt);
        batteryTextSecondary = (TextView) findViewById(R.id.batteryTxt1);

        hotspotIcon = (ImageView) findViewById(R.id.hotspotIntentShortcut);

        networkIcon.setOnClickListener(new View.OnClickListener() {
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

        // Wi-Fi settings
        wifiIcon.setOnClickListener(new View.OnClickListener() {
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

        // Bluetooth settings
        bluetoothIcon.setOnClickListener(new View.OnClickListener() {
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

        // Sound settings
        soundIcon.setOnClickListener(new View.OnClickListener() {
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

        // Battery saver settings
        batteryIcon2.setOnClickListener(new View.OnClickListener() {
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

        // Battery saver settings
        batteryIconSecondary.setOnClickListener(new View.OnClickListener() {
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

        hotspotIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openTetherSettings();

            }
        });

    }

    public void openTetherSettings() {
        // From Android M the tether screen is opened directly by its component name. If that
        // activity is missing, the user sees a Toast and then the general settings screen. That
        // fallback call is not guarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            final ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.TetherSettings");
            intent.setComponent(cn);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "Tether Settings not found for your device.", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        } else {
            // Before Android M: open the general settings screen
            try {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    void showRecentApps() {

        findViewById(R.id.recentAppsNavigation).setVisibility(View.VISIBLE);
        recentAppsRecycler = (RecyclerView) findViewById(R.id.recentlyUsedApps);
        // Column count depends on the screen size
        if (isLargeScreen()) {
            // Large screens use the portrait column count and all other screens use the landscape
            // one. Both counts come from preferences.
            recentAppsRecycler.setLayoutManager(new GridLayoutManager(this, AppPrefs.getRecentDrawerRowsPortrait(this)));
        } else {
            recentAppsRecycler.setLayoutManager(new GridLayoutManager(this, AppPrefs.getRecentDrawerRowsLandscape(this)));
        }
        loadRecentApps();
    }

    public void loadRecentApps() {
        try {
            recentAppsRecycler = (RecyclerView) findViewById(R.id.recentlyUsedApps);

            // Rebuilds the list from the stored recent-app entries each time. Any failure is only
            // printed, which leaves the previous adapter in place.
            ArrayList<PInfo> recentAppsList = LauncherHelpers.getRecentAppInfos(AppPrefs.getRecentApps(context), context);

            RecentAppsAdapter adapter = new RecentAppsAdapter(recentAppsList, context);
            recentAppsRecycler.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The screen is rebuilt on every resume, but only once storage permission is granted.
        // Before that, the taskbar keeps whatever state it was inflated with.
        if (PermissionHelper.hasStoragePermission((Context) this)) refreshAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs in this order: the action center is set up first because its bindDrawerViews call
     * assigns navView and the enable button, which later steps use.
     */
    public void refreshAll() {
        setupActionCenter();
        setUpPinnedShortcuts();
        refreshTaskbar();
        showBottomBar();
        applyBottomBarColor();
        applyTaskbarMargins();

        updateBatteryIcon();
        setupClock();
        applyRecentAppsColor();
        updateFavoriteButton();
        updateDriveIcons();
        showCDriveStats();
    }

    private void setupActionCenter() {
        bindDrawerViews();
        setupActionTiles();
        setupNotificationButtons();
        applyBackgroundColor();
    }

    private void bindDrawerViews() {
        navView = findViewById(R.id.nav_view);
        recentAppsNavView = findViewById(R.id.recentAppsNavigation);

        actionCenterLayout = (RelativeLayout) findViewById(R.id.actionCenterLayout);
        enableNotificationsBtn = (Button) findViewById(R.id.enableNotificationsBtn);

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Checks on each slide whether notification access is granted. This keeps the enable
        // button in step with changes made in system settings while the screen was away.
        drawerLayout.a(new DrawerLayout.c() {
            @Override
            public void onDrawerSlide(View arg0, float value) {
                isFavorite = PermissionHelper.isNotificationListenerEnabled(ThisPCActivity.this);
                if (isFavorite) enableNotificationsBtn.setVisibility(View.GONE);
                else enableNotificationsBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDrawerOpened(View view) {
                // The recent apps list is loaded only when its drawer finishes opening, not at
                // startup.
                if (view.getId() == (R.id.recentAppsNavigation)) showRecentApps();
            }

            @Override
            public void onDrawerClosed(View view) {

            }

            @Override
            public void onDrawerStateChanged(int status) {
            }
        });
    }

    private void setupActionTiles() {
        RecyclerView tilesRV = (RecyclerView) findViewById(R.id.ActionXCenterTilesRV);
        // The quick action tiles are laid out in a fixed grid of three columns.
        tilesRV.setLayoutManager(new GridLayoutManager(this, 3));

        actionTilesAdapter = new QuickActionAdapter(this, LauncherHelpers.getEnabledQuickSettings((Context) this));

        tilesRV.setAdapter(actionTilesAdapter);
    }

    private void setupNotificationButtons() {
        findViewById(R.id.cancelActiveNotifications)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearNotifications();
                    }
                });

        enableNotificationsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFavorite = PermissionHelper.isNotificationListenerEnabled(ThisPCActivity.this);

                if (isFavorite) {
                    // When access is already granted, the dialog's OK button opens the same
                    // listener settings screen, where the user can turn it off.
                    final Dialog dialog = AppUiHelper.createMessageDialog(ThisPCActivity.this, "You have already granted notifications Permission.Do you want to disable it?");
                    ((Button) dialog.findViewById(R.id.okBtn)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            PermissionHelper.openNotificationXCenterSettings(ThisPCActivity.this);
                        }
                    });
                    AppUiHelper.showDialogSafely(ThisPCActivity.this, dialog);
                } else {
                    PermissionHelper.openNotificationXCenterSettings(ThisPCActivity.this);
                }
            }
        });
    }

    private void applyBackgroundColor() {
        // The stored color string is parsed with Color.parseColor, which throws
        // IllegalArgumentException on a malformed value.
        navView.setBackgroundColor(Color.parseColor(AppPrefs.getActionXcenterBgColor(this)));
    }

    private void clearNotifications() {
        // Clears only the stored notification models. Rebuilding the list afterwards shows the
        // now-empty store.
        AppPrefs.clearNotificationModels(this);
        setupNotifications();
        Toast.makeText(context, "All notifications cleared", Toast.LENGTH_SHORT).show();
    }

}
