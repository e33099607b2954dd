/*
 * Builds, off the main thread, an alphabetically sorted list of launchable apps that leaves out
 * this app, and hands it to the activity that started the task. onPreExecute shows the progress
 * bar, doInBackground runs loadApps, and onPostExecute passes the result to deliverResult.
 * deliverResult dispatches by activity type and hides the bar. loadApps also stores two lists in
 * AppInfoRegistry: every app, and only the non-hidden ones, which is the list it returns.
 */
package com.jaldavia.wxlauncher.loaders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.jaldavia.wxlauncher.helpers.AppInfoRegistry;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.models.PInfo;
import com.jaldavia.wxlauncher.recycleBin.RecycleBinActivity;
import com.jaldavia.wxlauncher.thisPC.ThisPCActivity;
import com.jaldavia.wxlauncher.ui.LauncherActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppLoaderTask extends AsyncTask<Void, Void, ArrayList<PInfo>> {

    /**
     * The weak references keep the running task from holding the activity or the bar in memory;
     * deliverResult casts this context to Activity, so the caller must pass one.
     */
    private WeakReference<Context> contextRef;
    private WeakReference<ProgressBar> progressBarRef;
    private PackageManager packageManager;


    public AppLoaderTask(PackageManager packageManager, Context context, ProgressBar pb) {
        this.packageManager = packageManager;
        this.contextRef = new WeakReference<>(context);
        this.progressBarRef = new WeakReference<>(pb);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before the background work and expects the bar to still be
        // reachable.
        progressBarRef.get().setVisibility(View.VISIBLE);
    }

    @Override
    protected ArrayList<PInfo> doInBackground(Void... params) {
        return loadApps(params);
    }

    @Override
    protected void onPostExecute(ArrayList<PInfo> pInfos) {
        deliverResult(pInfos);
    }

    protected ArrayList<PInfo> loadApps(Void... params) {
        // Holds only the apps not marked hidden in AppPrefs; this is the list returned and
        // delivered.
        ArrayList<PInfo> apps = new ArrayList<>();
        // every launchable app, hidden ones included
        ArrayList<PInfo> allApps = new ArrayList<>();
        PackageManager pm = packageManager;
        // An activity already gone gets no apps, like one that is finishing in deliverResult.
        Context context = contextRef.get();
        if (context == null) {
            return apps;
        }


        // ACTION_MAIN together with CATEGORY_LAUNCHER matches the activities a launcher lists as
        // app entry points.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> availableActivities = packageManager
                .queryIntentActivities(mainIntent, 0);


        List<ResolveInfo> availableActivitiesCopy = new ArrayList<ResolveInfo>(
                availableActivities);

        // Each resolved activity yields its own entry, so a package with two launcher activities
        // appears twice.
        for (int i = 0; i < availableActivitiesCopy.size(); i++) {
            PackageInfo packageInfo = null;
            try {
                // Throws NameNotFoundException if the package is gone between the query and this
                // lookup; the catch below logs it and skips that entry.
                packageInfo = pm.getPackageInfo(availableActivitiesCopy.get(i).activityInfo.packageName, PackageManager.GET_META_DATA);
                // Leaves this app's own package out of both lists.
                if (!packageInfo.packageName.equals(context.getPackageName())) {
                    if (AppPrefs.isAppHidden(context, packageInfo.packageName)) {
                        PInfo newInfo = new PInfo();
                        // The PInfo fields are filled unusually: packageName holds the visible
                        // label, activityName holds the package name, and label holds versionName.
                        newInfo.packageName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                        newInfo.activityName = packageInfo.packageName;
                        newInfo.label = packageInfo.versionName;
                        newInfo.versionCode = packageInfo.versionCode;
                        newInfo.icon = packageInfo.applicationInfo.loadIcon(packageManager);
                        allApps.add(newInfo);
                    } else {
                        PInfo newInfo = new PInfo();
                        newInfo.packageName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                        newInfo.activityName = packageInfo.packageName;
                        newInfo.label = packageInfo.versionName;
                        newInfo.versionCode = packageInfo.versionCode;
                        newInfo.icon = packageInfo.applicationInfo.loadIcon(packageManager);
                        apps.add(newInfo);
                        // The same object goes into both lists, so a change made through one list
                        // shows in the other.
                        allApps.add(newInfo);
                    }

                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }
        // Sorts case-insensitively on the packageName field, which holds the label; for example
        // "calculator" comes before "Camera" because "cal" sorts below "cam".
        Collections.sort(apps, new Comparator<PInfo>() {
            @Override
            public int compare(final PInfo lhs, PInfo rhs) {
                return compareByLabel(lhs, rhs);
            }

            public int compareByLabel(final PInfo lhs, PInfo rhs) {
                return lhs.packageName.toLowerCase().compareTo(rhs.packageName.toLowerCase());
            }


        });

        Collections.sort(allApps, new Comparator<PInfo>() {
            @Override
            public int compare(final PInfo lhs, PInfo rhs) {
                return compareByLabel(lhs, rhs);
            }

            public int compareByLabel(final PInfo lhs, PInfo rhs) {
                return lhs.packageName.toLowerCase().compareTo(rhs.packageName.toLowerCase());
            }


        });
        // Both lists are stored before returning, and this happens on the background thread, so
        // other code reading the registry sees them before deliverResult runs.
        AppInfoRegistry.getInstance().setAllApps(allApps);
        AppInfoRegistry.getInstance().setFilteredApps(apps);
        return apps;

    }

    protected void deliverResult(ArrayList<PInfo> pInfos) {

        super.onPostExecute(pInfos);
        // If the activity is gone or finishing, no apps are delivered and the progress bar is
        // left as it is.
        Activity activity = (Activity) contextRef.get();
        if (activity != null && !activity.isFinishing()) {
            // Dispatch goes by concrete activity type; any other activity receives no apps, but
            // its bar is still hidden.
            if (activity instanceof LauncherActivity) {
                ((LauncherActivity) activity).onAppsLoaded(pInfos);
            } else if (activity instanceof ThisPCActivity) {
                ((ThisPCActivity) activity).populateApps(pInfos);
            } else if (activity instanceof RecycleBinActivity) {
                ((RecycleBinActivity) activity).onAppsLoaded(pInfos);
            }
            progressBarRef.get().setVisibility(View.GONE);
        }
    }

}
