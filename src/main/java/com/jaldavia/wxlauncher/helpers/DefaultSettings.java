/*
 * Writes the launcher's first-run preference defaults and builds its initial desktop shortcuts and
 * pinned start tiles. applyFirstRunDefaults checks the apps_first_run flag through isFirstRun, and
 * on a first run setAllDefaults calls one group method per feature area, each storing fixed values
 * through AppPrefs. The two app lists are built by probing the PackageManager with
 * isPackageInstalled and turning each entry into a TileInfo with createAppInfo. Installed apps
 * take their label and version from the package manager. A few fixed entries that are not
 * installed apps get a bare TileInfo carrying the given name.
 */
package com.jaldavia.wxlauncher.helpers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jaldavia.wxlauncher.models.ItemSection;
import com.jaldavia.wxlauncher.models.TileInfo;
import com.jaldavia.wxlauncher.thisPC.ThisPCPrefs;

import java.util.ArrayList;

public class DefaultSettings {


    /**
     * Does nothing after the first successful run, because setAllDefaults stores false under
     * apps_first_run, the key isFirstRun reads.
     */
    public static void applyFirstRunDefaults(Context context) {
        if (isFirstRun(context)) {
            setAllDefaults(context);
        }
    }

    private static void setAllDefaults(Context context) {
        // The first-run flag is cleared before any other group is written, so a second call sees
        // isFirstRun as false even while the defaults below are still being stored.
        AppPrefs.setBoolean(context, "apps_first_run", false);
        AppPrefs.setInt(context, "home_launch_count", 0);
        setActionCenterDefaults(context);
        setRecentAppsDefaults(context);
        setStartMenuDefaults(context);
        setDesktopDefaults(context);
        setAnimationDefaults(context);
        setTaskbarDefaults(context);
        setFileManagerDefaults(context);
        setDeleteDefaults(context);
    }

    private static void setDeleteDefaults(Context context) {
        AppPrefs.setBoolean(context, "delete_confirmation_shown", true);
        AppPrefs.setBoolean(context, "delete_permanently", false);
    }

    private static void setFileManagerDefaults(Context context) {
        ThisPCPrefs.setFileManagerListView(context, true);
        AppPrefs.setBoolean(context, "pref_show_hidden_files", false);
        AppPrefs.setBoolean(context, "thumbnails_shown", false);
        AppPrefs.setBoolean(context, "quick_access_shown", true);
        AppPrefs.setBoolean(context, "quick_access_expand", true);
        AppPrefs.setBoolean(context, "play_click_sound", false);
        AppPrefs.setInt(context, "file_manager_span_count", 4);
        AppPrefs.setInt(context, "quick_access_panel_width", 30);
    }

    private static void setStartMenuDefaults(Context context) {
        // The pinned tile list is rebuilt first; the flags below only cover search, the live
        // photos tile and the drawer layout.
        setStartMenuAppsDefaults(context);

        AppPrefs.setBoolean(context, "enable_app_search", true);
        AppPrefs.setBoolean(context, "enable_live_photos_tile", true);
        AppPrefs.setBoolean(context, "start_menu_app_drawer_default_style", true);

        AppPrefs.setBoolean(context, "start_menu_fullscreen_width", true);
        AppPrefs.setBoolean(context, "start_menu_fullscreen_height", false);
        AppPrefs.setInt(context, "app_drawer_rows_count_portrait", 4);
        AppPrefs.setInt(context, "app_drawer_rows_count_landscape", 6);

        // Colour strings here and elsewhere in this class use Android's #AARRGGBB form, where the
        // first byte is alpha.
        AppPrefs.setString(context, "start_menu_bg_color", "#DD000000");
    }

    private static void setDesktopDefaults(Context context) {
        setDesktopAppsDefaults(context);

        AppPrefs.setString(context, "desktop_arrange_icons", "default");
        AppPrefs.setString(context, "desktop_sort_icons", "default");
        AppPrefs.setString(context, "desktop_sort_icons_order", "nameaz");

        AppPrefs.setBoolean(context, "hide_statusbar", false);
        AppPrefs.setBoolean(context, "hide_navigationBar", true);
        AppPrefs.setBoolean(context, "enable_dragging", false);
        AppPrefs.setBoolean(context, "shake_auto_arrange", false);

        AppPrefs.setBoolean(context, "auto_change_wallpapers", false);
        AppPrefs.setString(context, "wallpaper_path", "default");
        AppPrefs.setInt(context, "desktop_app_drawer_rows_count_portrait", 5);
        AppPrefs.setInt(context, "desktop_app_drawer_rows_count_landscape", 7);
        AppPrefs.setInt(context, "desktop_app_drawer_columns_count_portrait", 7);

        AppPrefs.setInt(context, "desktop_app_drawer_columns_count_landscape", 5);
        // Totals are rows times columns for each orientation: portrait 5 rows by 7 columns and
        // landscape 7 rows by 5 columns, so both come to 35.
        AppPrefs.setInt(context, "desktop_app_drawer_total_count_landscape", 5 * 7);
        AppPrefs.setInt(context, "desktop_app_drawer_total_count_portrait", 7 * 5);

        AppPrefs.setInt(context, "recent_app_drawer_rows_count_portrait", 4);
        AppPrefs.setInt(context, "recent_app_drawer_rows_count_landscape", 6);
    }

    private static void setAnimationDefaults(Context context) {
        AppPrefs.setBoolean(context, "enable_animations", true);
        AppPrefs.setBoolean(context, "enable_animations_start_menu", true);
        AppPrefs.setBoolean(context, "enable_animations_live_tiles", true);
        AppPrefs.setBoolean(context, "enable_vibration", true);
    }

    private static void setTaskbarDefaults(Context context) {
        AppPrefs.setString(context, "taskbar_bg_color", "#ff000000");
        AppPrefs.setBoolean(context, "taskbar_show_battery_icon", false);
        // Slots 1 to 3 start enabled and slot 4 disabled; the slot contents themselves are set to
        // "default" by setPinnedAppsDefaults.
        AppPrefs.setBoolean(context, "pinned_apps_1_enabled", true);
        AppPrefs.setBoolean(context, "pinned_apps_2_enabled", true);
        AppPrefs.setBoolean(context, "pinned_apps_3_enabled", true);
        AppPrefs.setBoolean(context, "pinned_apps_4_enabled", false);
        AppPrefs.setBoolean(context, "taskbar_show_clock_seconds", false);
        AppPrefs.setInt(context, "taskbarIconPadding", 8);
        AppPrefs.setInt(context, "taskbarIconMargin", 0);
    }


    private static void setRecentAppsDefaults(Context context) {
        // The pinned_apps_1 to pinned_apps_4 slot values are written here rather than in
        // setTaskbarDefaults, which only stores whether each slot is enabled.
        setPinnedAppsDefaults(context);
        AppPrefs.setBoolean(context, "recent_apps_widget", true);
    }

    private static void setActionCenterDefaults(Context context) {
        setQuickTileDefaults(context);
        AppPrefs.setString(context, "action_xcenter_tiles_bg_color", "#ff5c5c5c");
        AppPrefs.setString(context, "action_xcenter_bg_color", "#90000000");
    }

    /**
     * Each quick-settings toggle has its own "<Name>_tile" key, and every one of them starts
     * visible.
     */
    private static void setQuickTileDefaults(Context context) {
        AppPrefs.setBoolean(context, "Airplane_tile", true);
        AppPrefs.setBoolean(context, "Wifi_tile", true);
        AppPrefs.setBoolean(context, "Settings_tile", true);
        AppPrefs.setBoolean(context, "Flash_tile", true);
        AppPrefs.setBoolean(context, "Timeout_tile", true);
        AppPrefs.setBoolean(context, "Data_tile", true);
        AppPrefs.setBoolean(context, "Rotate_tile", true);
        AppPrefs.setBoolean(context, "Location_tile", true);
        AppPrefs.setBoolean(context, "Hotspot_tile", true);
        AppPrefs.setBoolean(context, "VPN_tile", true);
        AppPrefs.setBoolean(context, "Brightness_tile", true);
        AppPrefs.setBoolean(context, "Bluetooth_tile", true);
    }

    private static void setDesktopAppsDefaults(Context context) {
        // An empty list is stored first, so earlier shortcuts are replaced even if building the
        // new list fails partway.
        AppPrefs.setDesktopShortcuts(context, new ArrayList<ItemSection>());
        ArrayList<ItemSection> desktopShortcuts = new ArrayList<>();
        ArrayList<TileInfo> defaultApps = new ArrayList<>();

        // The first two entries are always added; when these names are not installed packages they
        // go through createAppInfo's fixed-entry branch and take the given title.
        defaultApps.add(createAppInfo(context, "com.jaldavia.wxlauncher.thisPC", "This PC"));
        defaultApps.add(createAppInfo(context, "com.jaldavia.wxlauncher.recycleBin", "Recycle Bin"));

        // Each optional app is added only if installed, so createAppInfo takes the label from the
        // package manager and the name passed here is not used.
        if (isPackageInstalled("com.google.android.gm", context)) {
            defaultApps.add(createAppInfo(context, "com.google.android.gm", "Gmail"));
        }
        if (isPackageInstalled("com.google.android.apps.maps", context)) {
            defaultApps.add(createAppInfo(context, "com.google.android.apps.maps", "Maps"));
        }
        if (isPackageInstalled("com.android.chrome", context)) {
            defaultApps.add(createAppInfo(context, "com.android.chrome", "Chrome"));
        }
        if (isPackageInstalled("com.android.vending", context)) {
            defaultApps.add(createAppInfo(context, "com.android.vending", "Play Store"));
        }
        if (isPackageInstalled("com.facebook.katana", context)) {
            defaultApps.add(createAppInfo(context, "com.facebook.katana", "Facebook"));
        }

        defaultApps.add(createAppInfo(context, "com.sweetsplash.smartfinderpro", "(Ads) Smart Finder Pro "));
        defaultApps.add(createAppInfo(context, "com.indianteamdevelop.largefilesfinder", "(Ads) Large files finder "));
        defaultApps.add(createAppInfo(context, "com.jaldavia.wxlauncher.getproversionactivity", "Get WX Pro"));


        // createAppInfo returns null for a name that is neither installed nor one of its fixed
        // entries, and such items are dropped rather than stored as empty shortcuts.
        for (TileInfo appInfo : defaultApps) {
            if (appInfo != null) {
                // Each tile is wrapped as a desktop item with false and null for the other two
                // ItemSection arguments.
                desktopShortcuts.add(new ItemSection(false, appInfo, null));
            }
        }

        AppPrefs.setDesktopShortcuts(context, desktopShortcuts);
    }


    private static void setStartMenuAppsDefaults(Context context) {
        // The pinned list is cleared before the new list is built, matching the desktop shortcut
        // method.
        AppPrefs.setPinnedApps(context, new ArrayList<TileInfo>());
        ArrayList<TileInfo> arraylist = new ArrayList<>();
        if (isPackageInstalled("com.google.android.calendar", context)) {
            arraylist.add(createAppInfo(context,"com.google.android.calendar", "Calender"));
        }
        if (isPackageInstalled("com.google.android.gm", context)) {
            arraylist.add(createAppInfo(context,"com.google.android.gm", "Gmail"));
        }
        if (isPackageInstalled("com.google.android.apps.maps", context)) {
            arraylist.add(createAppInfo(context,"com.google.android.apps.maps", "Maps"));
        }
        if (isPackageInstalled("com.android.chrome", context)) {
            arraylist.add(createAppInfo(context,"com.android.chrome", "Chrome"));
        }
        if (isPackageInstalled("com.android.vending", context)) {
            arraylist.add(createAppInfo(context,"com.android.vending", "Play store"));
        }
        if (isPackageInstalled("com.facebook.katana", context)) {
            arraylist.add(createAppInfo(context,"com.facebook.katana", "Facebook"));
        }
        if (isPackageInstalled("com.google.android.apps.photos", context)) {
            arraylist.add(createAppInfo(context,"com.google.android.apps.photos", "Photos"));
        }
        if (isPackageInstalled("com.facebook.orca", context)) {
            arraylist.add(createAppInfo(context,"com.facebook.orca", "Messenger"));
        }
        // Added without an install check: when the package is absent, createAppInfo's fixed-entry
        // branch gives it a title-only tile.
        arraylist.add(createAppInfo(context,"com.sweetsplash.smartfinderpro", "Smart Finder Pro"));
        AppPrefs.setPinnedApps(context, arraylist);
    }

    /**
     * Returns a TileInfo for an installed package from its PackageInfo, a title-only tile for five
     * fixed names that are not installed, and null for anything else. customName is used only in
     * that fixed-name branch.
     */
    public static TileInfo createAppInfo(Context context,String packagename, String customName) {
        TileInfo appInfo = new TileInfo();


        PackageManager pm = context.getPackageManager();
        // Installation is checked again here even though most callers have already checked it, so
        // the method can be called directly with any name.
        if (isPackageInstalled(packagename, context)) {
            try {
                PackageInfo pi = pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
                // The default label groups Chrome, Play Store, Facebook and any other package into
                // a 1x1 tile passing false, 1, 1. Calendar and Photos still match their own labels
                // below and get true, 2, 2.
                switch (packagename) {
                    case "com.android.chrome":
                    case "com.android.vending":
                    case "com.facebook.katana":
                    default:
                        return new TileInfo(

                                pi.applicationInfo.loadLabel(pm).toString(),

                                pi.packageName,
                                pi.versionName,
                                pi.versionCode,

                                false,
                                1,
                                1
                        );
                    // Calendar and Photos are the only packages given the larger size and the true
                    // flag.
                    case "com.google.android.calendar":
                    case "com.google.android.apps.photos":
                        return new TileInfo(

                                pi.applicationInfo.loadLabel(pm).toString(),

                                pi.packageName,
                                pi.versionName,
                                pi.versionCode,
                                true,
                                2,
                                2
                        );

                }
            } catch (PackageManager.NameNotFoundException e) {
                // This should ideally not happen if isPackageInstalled returned true
                e.printStackTrace();
                // The package can still disappear between the install check and this lookup; the
                // caller then receives null.
                return null;
            }
        } else {// Known entries that are not installed packages

            // The uninstalled branch stores the package name as subtitle and the given name as
            // title, with no version or size fields set.
            if (packagename.equals("com.sweetsplash.smartfinderpro")) {
                appInfo.subtitle = packagename;
                appInfo.title = customName;
                return appInfo;
            } else if (packagename.equals("com.jaldavia.wxlauncher.getproversionactivity")) {
                appInfo.subtitle = packagename;
                appInfo.title = customName;
                return appInfo;
            } else if (packagename.equals("com.indianteamdevelop.largefilesfinder")) {
                appInfo.subtitle = packagename;
                appInfo.title = customName;
                return appInfo;
            } else if (packagename.equals("com.jaldavia.wxlauncher.thisPC")) {
                appInfo.subtitle = packagename;
                appInfo.title = customName;
                return appInfo;
            } else if (packagename.equals("com.jaldavia.wxlauncher.recycleBin")) {
                appInfo.subtitle = packagename;
                appInfo.title = customName;
                return appInfo;
            } else {
                // For example an uninstalled "com.google.android.gm" reaches here and yields null.
                return null;
            }
        }
    }


    /**
     * Flags 0 asks only for basic ApplicationInfo; a NameNotFoundException is the only failure
     * treated as "not installed", and other exceptions reach the caller.
     */
    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * true is passed as the fallback, so before anything has been stored under apps_first_run this
     * reports a first run.
     */
    public static boolean isFirstRun(Context context) {
        return AppPrefs.getBoolean2(context, "apps_first_run", true);
    }


    /**
     * All four taskbar slots start with the value "default".
     */
    public static void setPinnedAppsDefaults(Context context) {
        AppPrefs.setString(context, "pinned_apps_1", "default");
        AppPrefs.setString(context, "pinned_apps_2", "default");
        AppPrefs.setString(context, "pinned_apps_3", "default");
        AppPrefs.setString(context, "pinned_apps_4", "default");
    }
}
