package com.jaldavia.wxlauncher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jaldavia.wxlauncher.helpers.AppInfoRegistry;
import com.jaldavia.wxlauncher.helpers.AppPrefs;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.robolectric.Shadows.shadowOf;

/** What the tests set up on the host: installed apps, and a launcher whose first-run intro is done. */
public final class TestApps {
    private TestApps() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Installs an app with one launchable activity, PACKAGE.Main, labelled LABEL. The launcher's
     * cached app list (a static that outlives one test) is dropped, so the next start loads anew, and
     * background tasks (the app loader) run at once, so no load lands after the test has looked.
     */
    public static void install(String packageName, String label) {
        AppInfoRegistry.getInstance().setFilteredApps(null);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PackageManager pm = context().getPackageManager();
        ShadowPackageManager shadow = shadowOf(pm);
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = "/data/app/" + packageName + ".apk";
        shadow.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadow.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadow.addIntentFilterForActivity(main, filter);
    }

    /** The first-run intro has been finished, as InitLauncherActivity leaves it. */
    public static void pastIntro() {
        AppPrefs.setBoolean(context(), "isDemoShown", true);
    }
}
