/*
 * Static helpers for a home-screen app. They resolve icons and labels of installed packages, with
 * a fixed set of names mapped to bundled drawables, and check and restore default-home status.
 * They build sorted app lists: all launchable apps, recent apps ranked by usage count, and adding
 * or removing one entry. They open store, settings, uninstall and share screens, and read
 * preference flags through AppPrefs for animations, vibration and quick-setting tiles. The class
 * holds no fields; getLaunchableApps publishes its result to the AppInfoRegistry singleton. Every
 * PInfo built here stores the display label in packageName, the package name in activityName and
 * the version name in label, and the sorting and removal code depends on that mapping.
 */
package com.jaldavia.wxlauncher.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.Toast;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.conversion.GetRecentWidgetActivity;
import com.jaldavia.wxlauncher.conversion.GetWXLauncherPro;
import com.jaldavia.wxlauncher.models.LabelValue;
import com.jaldavia.wxlauncher.models.NameCount;
import com.jaldavia.wxlauncher.models.PInfo;
import com.jaldavia.wxlauncher.ui.LauncherActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LauncherHelpers {




    /**
     * Five fixed names, compared case-insensitively, return bundled drawables without querying the
     * package manager, so they work even though no such package is installed. Any other name loads
     * the installed application's icon.
     */
    public static Drawable getAppIcon(Context context, PackageManager pm, String packageName) {

        if (packageName.equalsIgnoreCase("com.sweetsplash.smartfinderpro")){
            Drawable drawable = context.getResources().getDrawable(R.drawable.fast_finder_icon);
            return (drawable);
        }else if (packageName.equalsIgnoreCase("com.indianteamdevelop.largefilesfinder")){
            Drawable drawable = context.getResources().getDrawable(R.drawable.large_files_icon);
            return (drawable);
        }else if (packageName.equalsIgnoreCase("com.jaldavia.wxlauncher.thisPC")){
            Drawable drawable = context.getResources().getDrawable(R.drawable.this_pc);
            return (drawable);
        }else if (packageName.equalsIgnoreCase("com.jaldavia.wxlauncher.recycleBin")){
            Drawable drawable = context.getResources().getDrawable(R.drawable.recyclebin);
            return (drawable);
        }else if(packageName.equalsIgnoreCase("com.jaldavia.wxlauncher.getproversionactivity")){
            Drawable drawable = context.getResources().getDrawable(R.drawable.new_icon);
            return (drawable);
        }


        try {
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            Drawable appIcon = info.applicationInfo.loadIcon(pm);
            return (appIcon);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package still yields a drawable instead of an exception, reusing the same
            // resource as the first special case.
            Drawable drawable = context.getResources().getDrawable(R.drawable.fast_finder_icon);
            return (drawable);
        }
    }

    /**
     * Missing packages print a stack trace and return the literal "App Name" instead of throwing.
     */
    public static String getAppLabel(PackageManager pm, String packageName) {
        try {
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            String appName = info.applicationInfo.loadLabel(pm).toString();
            return appName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "App Name";
        }
    }

    /**
     * Builds a MAIN/HOME filter and asks the package manager for preferred activities matching it,
     * limited to this package, then reports whether any returned component belongs to this
     * package. If no preferred home has been recorded for this package, the list stays empty and
     * the result is false.
     */
    public static boolean isDefaultLauncher(Activity activityA) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);

        List<IntentFilter> filters = new ArrayList<>();
        filters.add(filter);

        final String myPackageName = activityA.getPackageName();
        List<ComponentName> activities = new ArrayList<ComponentName>();
        final PackageManager packageManager = activityA.getPackageManager();

        // Collect the preferred home activities registered for this package
        packageManager.getPreferredActivities(filters, activities, activityA.getPackageName());

        for (ComponentName activity : activities) {
            if (myPackageName.equals(activity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * LauncherActivity is enabled before the HOME intent is sent, so the intent can resolve to it;
     * DONT_KILL_APP keeps the current process alive during the change.
     */
    public static void returnToHomeScreen(Context context) {


        PackageManager p = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, LauncherActivity.class);
        p.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);


        Intent HomeIntent = new Intent(Intent.ACTION_MAIN);
        HomeIntent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK is set because the context may not be an Activity, and starting an activity
        // from a plain Context requires it.
        HomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(HomeIntent);

    }

    /**
     * The market: scheme is tried first. If no app handles it, the ActivityNotFoundException
     * triggers the web URL. An exception from that second start is not caught and reaches the
     * caller.
     */
    public static void openPlayStoreListing(Context context) {
        String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * The caller's onActivityResult sees request code 8823 when the system uninstall dialog
     * closes.
     */
    public static void uninstallPackage(Activity activity, String packageName) {
        Intent deleteIntent = new Intent(Intent.ACTION_DELETE,
                Uri.fromParts("package",packageName , null));
        activity.startActivityForResult(deleteIntent,8823);
    }

    /**
     * Opens the system application-details screen for the given package.
     */
    public static void openAppSettings(Context context,String packageName){
        Intent appLICIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        appLICIntent.setData(Uri.parse("package:"+packageName));
        context.startActivity(appLICIntent);
    }

    /**
     * Uses the last-modified time of the APK at sourceDir, in milliseconds since the epoch, as the
     * install time. java.io.File returns 0 when the file cannot be read. An unknown package throws
     * NameNotFoundException to the caller.
     */
    public static long getAppInstallTime(Context context, String packageName) throws PackageManager.NameNotFoundException {
        String appFile = context.getPackageManager().getApplicationInfo(packageName, 0 ).sourceDir;
        long installed = new File(appFile).lastModified(); //Epoch Time
        return installed;
    }


    /**
     * Twelve tiles in display order. Each label is also the prefix of the "<label>_tile"
     * preference key read by getEnabledQuickSettings.
     */
    public static ArrayList<LabelValue> getQuickSettingItems() {
        ArrayList<LabelValue> labelValues = new ArrayList<>();

        labelValues.add(new LabelValue("Airplane", R.drawable.airplane));
        labelValues.add(new LabelValue("Wifi",R.drawable.wifi));
        labelValues.add(new LabelValue("Settings",R.drawable.settings));
        labelValues.add(new LabelValue("Flash",R.drawable.flash));
        labelValues.add(new LabelValue("Timeout",R.drawable.timeout));
        labelValues.add(new LabelValue("Data",R.drawable.data));
        labelValues.add(new LabelValue("Rotate",R.drawable.rotate));
        labelValues.add(new LabelValue("Location",R.drawable.location));
        labelValues.add(new LabelValue("Hotspot",R.drawable.hotspot));
        labelValues.add(new LabelValue("VPN",R.drawable.vpn));
        labelValues.add(new LabelValue("Brightness",R.drawable.brightness));
        labelValues.add(new LabelValue("Bluetooth",R.drawable.bluetooth));


        return labelValues;
    }

    /**
     * Same twelve tiles in the same order, each kept unless its "<label>_tile" flag is false.
     * Every flag defaults to true, so a fresh install shows all tiles, and disabling all of them
     * yields an empty list.
     */
    public static ArrayList<LabelValue> getEnabledQuickSettings(Context context) {

        ArrayList<LabelValue> labelValues = new ArrayList<>();

        if (AppPrefs.getBoolean2(context,"Airplane_tile",true))
        labelValues.add(new LabelValue("Airplane", R.drawable.airplane));

        if (AppPrefs.getBoolean2(context,"Wifi_tile",true))
        labelValues.add(new LabelValue("Wifi",R.drawable.wifi));

        if (AppPrefs.getBoolean2(context,"Settings_tile",true))
        labelValues.add(new LabelValue("Settings",R.drawable.settings));

        if (AppPrefs.getBoolean2(context,"Flash_tile",true))
        labelValues.add(new LabelValue("Flash",R.drawable.flash));

        if (AppPrefs.getBoolean2(context,"Timeout_tile",true))
        labelValues.add(new LabelValue("Timeout",R.drawable.timeout));

        if (AppPrefs.getBoolean2(context,"Data_tile",true))
        labelValues.add(new LabelValue("Data",R.drawable.data));

        if (AppPrefs.getBoolean2(context,"Rotate_tile",true))
        labelValues.add(new LabelValue("Rotate",R.drawable.rotate));

        if (AppPrefs.getBoolean2(context,"Location_tile",true))
        labelValues.add(new LabelValue("Location",R.drawable.location));

        if (AppPrefs.getBoolean2(context,"Hotspot_tile",true))
        labelValues.add(new LabelValue("Hotspot",R.drawable.hotspot));

        if (AppPrefs.getBoolean2(context,"VPN_tile",true))
        labelValues.add(new LabelValue("VPN",R.drawable.vpn));

        if (AppPrefs.getBoolean2(context,"Brightness_tile",true))
        labelValues.add(new LabelValue("Brightness",R.drawable.brightness));

        if (AppPrefs.getBoolean2(context,"Bluetooth_tile",true))
        labelValues.add(new LabelValue("Bluetooth",R.drawable.bluetooth));


        return labelValues;
    }

    /**
     * Holds sixteen color resource IDs, not ARGB values, so callers must resolve each through the
     * resources before use.
     */
    public static ArrayList<Integer> getColorPalette() {
        ArrayList<Integer> colors = new ArrayList<>();

        colors.add(R.color.red_600);
        colors.add(R.color.pink_600);
        colors.add(R.color.purple_600);


        colors.add(R.color.indigo_600);
        colors.add(R.color.blue_600);
        colors.add(R.color.light_blue_600);
        colors.add(R.color.cyan_600);
        colors.add(R.color.teal_600);

        colors.add(R.color.green_600);
        colors.add(R.color.lime_600);

        colors.add(R.color.yellow_600);
        colors.add(R.color.amber_600);
        colors.add(R.color.orange_600);
        colors.add(R.color.brown_600);
        colors.add(R.color.material_action_center);

        colors.add(R.color.black);

        return colors;
    }

    /**
     * Every activity matching MAIN/LAUNCHER yields its own entry built from its package's data, so
     * a package exposing two launcher activities appears twice.
     */
    public static ArrayList<PInfo> getLaunchableApps(PackageManager pm, Activity activity) {

        ArrayList<PInfo> apps = new ArrayList<PInfo>();


        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> availableActivities = pm.queryIntentActivities(i,0);

        List<ResolveInfo> list = new ArrayList<ResolveInfo>(availableActivities);
        for(int ii = 0; ii < list.size(); ii++) {
            try {
                PackageInfo packageInfo = pm.getPackageInfo(
                        list.get(ii).activityInfo.packageName,
                        PackageManager.GET_META_DATA);

                // Excludes this launcher's own package from the list.
                if (packageInfo.packageName.equals(activity.getPackageName())) continue;

                PInfo newInfo = new PInfo();
                // The display label goes into packageName and the real package name into
                // activityName; removeAppByPackage matches on activityName.
                newInfo.packageName = packageInfo.applicationInfo.loadLabel(pm).toString();
                newInfo.activityName = packageInfo.packageName;
                newInfo.label = packageInfo.versionName;
                newInfo.versionCode = packageInfo.versionCode;
                newInfo.icon = packageInfo.applicationInfo.loadIcon(pm);
                apps.add(newInfo);


            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

// sort the list
        Collections.sort(apps, new Comparator<PInfo>() {
            @Override
            public int compare(PInfo lhs, PInfo rhs) {
                return compareByLabel(lhs, rhs);
            }

            public int compareByLabel(PInfo left, PInfo right) {
                return left.packageName.toLowerCase().compareTo(right.packageName.toLowerCase());
            }
        });

        // The registry receives the same list object that is returned, so later changes by the
        // caller are visible through the registry too.
        AppInfoRegistry.getInstance().setAllApps(apps);

        return apps;



    }

    /**
     * Opens the page in whichever app handles an https VIEW intent; no handler means an uncaught
     * ActivityNotFoundException.
     */
    public static void openFacebookPage(Context context) {

        Intent browse = new Intent( Intent.ACTION_VIEW,
                Uri.parse("https://www.facebook.com/ExampleLauncherPage"));

        context.startActivity(browse);
    }


    /**
     * Tries the store app's publisher search first, then the web developer page. A toast appears
     * only when both starts fail.
     */
    public static void openDeveloperPage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=pub:" + "Example Dev"));
        if (!tryStartActivity(intent,context)) {
            intent.setData(Uri.parse(
                    "https://play.google.com/store/apps/developer?id=" +"Example+Dev"));
            if (!tryStartActivity(intent,context)) {
                Toast.makeText( context,"Could not open Android Google PlayStore, please install the Google play app.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Converts a missing handler into false; any other exception from startActivity still
     * propagates.
     */
    public static boolean tryStartActivity(Intent aIntent,Context context) {
        try {
            context.startActivity(aIntent);
            return true;
        }catch (ActivityNotFoundException e) {return false;}
    }


    /**
     * The shared text is the string resource followed by a newline and a store URL built from this
     * app's package name, sent through a chooser.
     */
    public static void shareApp(Context context) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_share_extra_subject));
        sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_share_extra_text)+"\n"+"https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.app_share_via)));

    }



    /**
     * Sorts the caller's list in place by descending count, then keeps the first occurrence of
     * each name. For [(a,2),(b,5),(a,7)], sorting gives [(a,7),(b,5),(a,2)] and the result is [a,
     * b]. Both branches order the same way; the older one avoids Integer.compare on platforms
     * below KITKAT.
     */
    public static ArrayList<PInfo> getRecentAppInfos(ArrayList<NameCount> nameCounts, Context context) {

        Collections.sort(nameCounts, new Comparator<NameCount>() {
            @Override
            public int compare(NameCount lhs, NameCount rhs) {
                return compareByCount(lhs, rhs);
            }

            public int compareByCount(NameCount left, NameCount right) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    return Integer.compare(right.count, left.count);
                } else {
                    if (right.count > left.count)
                        return 1;
                    if (right.count < left.count)
                        return -1;
                    return 0;
                }
            }
        });


        ArrayList<PInfo> appInfos = new ArrayList<>();

        ArrayList<String> packages = new ArrayList<>();

        // A name is marked as seen even when getAppInfo returns null, so an unresolvable package
        // is looked up once and then dropped.
        for (NameCount nameCount : nameCounts) {
            if (!packages.contains(nameCount.name)) {
                PInfo appInfo = getAppInfo(context, nameCount.name);
                if (appInfo != null)
                    appInfos.add(appInfo);
                packages.add(nameCount.name);
            }
        }
        return appInfos;

    }


    /**
     * Fills the same swapped field mapping as getLaunchableApps. Any exception, not just a missing
     * package, is logged and turns into null.
     */
    public static PInfo getAppInfo(Context context, String packageName) {

        try {
            PInfo newInfo = new PInfo();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    packageName,
                    PackageManager.GET_META_DATA);


            newInfo.packageName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
            newInfo.activityName = packageInfo.packageName;
            newInfo.label = packageInfo.versionName;
            newInfo.versionCode = packageInfo.versionCode;
            newInfo.icon = packageInfo.applicationInfo.loadIcon(context.getPackageManager());
            return newInfo;
        }catch (Exception e){
            e.printStackTrace();
        }

       return null;

    }


    /**
     * Looks the package up twice, and the second call builds the entry that is added. There is no
     * duplicate check, so adding a package already present gives two entries. The list is then
     * re-sorted in place by lower-cased label and returned as the same object.
     */
    public static ArrayList<PInfo> addAppInfo(Context context, ArrayList<PInfo> pInfos,
                                              String packageName) {

        if (LauncherHelpers.getAppInfo(context,packageName) !=null)
            pInfos.add(LauncherHelpers.getAppInfo(context,packageName));


        Collections.sort(pInfos, new Comparator<PInfo>() {
            @Override
            public int compare(PInfo lhs, PInfo rhs) {
                return compareByLabel(lhs, rhs);
            }

            public int compareByLabel(PInfo left, PInfo right) {
                return left.packageName.toLowerCase().compareTo(right.packageName.toLowerCase());
            }
        });

        return pInfos;
    }




    /**
     * Removes only the first entry whose activityName, which holds the package name, equals the
     * argument. The list is modified in place and returned.
     */
    public static ArrayList<PInfo> removeAppByPackage(ArrayList<PInfo> pInfos,
                                                      final String packageName){

        int i=0;
        int removal_index = -1;
        for (PInfo info : pInfos){
            // i is incremented before the comparison, so a match on the third element leaves i at
            // 3 and removal_index at 2.
            i++;
            if (info.activityName.equals(packageName)) {
                removal_index=i-1;
                // Stopping the loop and removing afterwards avoids changing the list during the
                // for-each, which would throw ConcurrentModificationException.
                break;
            }
        }
        // Only remove when the package was found
        if (removal_index >= 0)
            pInfos.remove(removal_index);
        return pInfos;
    }


    /**
     * Both the master animation switch and the live-tile flag must be on; each defaults to true
     * when never set.
     */
    public static boolean isLiveTileAnimationsEnabled(Context context) {
        return isAnimationsEnabled(context) && AppPrefs.getBoolean2(context,"enable_animations_live_tiles",true);
    }

    /**
     * Combines the master switch with the start-menu flag in the same way as the live-tile check.
     */
    public static boolean isStartMenuAnimationsEnabled(Context context) {
        return isAnimationsEnabled(context) && AppPrefs.getBoolean2(context,"enable_animations_start_menu",true);
    }

    public static boolean isAnimationsEnabled(Context context) {
        return AppPrefs.getBoolean2(context,"enable_animations",true);
    }

    /**
     * Defaults to true, so vibration is on until the preference is explicitly cleared.
     */
    public static boolean isVibrationEnabled(Context context) {
        return AppPrefs.getBoolean2(context,"enable_vibration",true);
    }

    /**
     * Starts the upgrade screen explicitly by class within this app.
     */
    public static void openProUpgrade(Activity appCompatActivity) {

        Intent intent = new Intent(appCompatActivity,GetWXLauncherPro.class);
        appCompatActivity.startActivity(intent);
    }

    /**
     * Starts the recent-widget screen explicitly by class.
     */
    public static void openRecentWidgets(Activity activity) {
        Intent intent = new Intent(activity,GetRecentWidgetActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Gives a 50 ms pulse only when the vibration preference allows it. The null check covers a
     * context that returns no vibrator service.
     */
    public static void vibrate(Context context) {
        if (isVibrationEnabled(context)) {
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                v.vibrate(50);
            }
        }
    }
}
