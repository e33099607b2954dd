/*
 * Binds recent-app PInfo entries into grid cells and runs the options that a long press opens. The
 * first dialog pins the app to the start menu, removes it from recents, uninstalls it, or opens a
 * second dialog. The second dialog offers properties, hiding, a desktop shortcut, and a third
 * dialog that sets one of three taskbar slots. The three dialogs are kept in fields so
 * dismissDialogs can close whichever are open and then close the start menu and refresh the host.
 * Most actions write through AppPrefs first and then ask the host to reload.
 */
package com.jaldavia.wxlauncher.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.helpers.AppInfoRegistry;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.helpers.LauncherHelpers;
import com.jaldavia.wxlauncher.models.ItemSection;
import com.jaldavia.wxlauncher.models.PInfo;
import com.jaldavia.wxlauncher.models.TileInfo;
import com.jaldavia.wxlauncher.recycleBin.RecycleBinActivity;
import com.jaldavia.wxlauncher.thisPC.ThisPCActivity;
import com.jaldavia.wxlauncher.ui.LauncherActivity;

import java.util.ArrayList;

/**
 * Grid of recent apps. A tap launches the app and a long press opens a chain of option dialogs.
 * The context must be a LauncherActivity, RecycleBinActivity or ThisPCActivity.
 */
public class RecentAppsAdapter extends RecyclerView.Adapter<RecentAppsAdapter.RecentAppViewHolder> {

    /**
     * The packageName of each entry is shown as the cell text. Its activityName is the value used
     * for launch, uninstall, settings, hiding and taskbar pins.
     */
    private ArrayList<PInfo> apps;
    private Context context;
    /**
     * Each field holds the most recently created dialog of its level, so dismissDialogs reaches
     * whichever ones a long press opened.
     */
    private Dialog optionsDialog;
    private Dialog moreOptionsDialog;
    private Dialog taskbarDialog;

    public RecentAppsAdapter(ArrayList<PInfo> animals, Context context) {
        this.apps = animals;
        this.context = context;
    }

    @Override
    public RecentAppViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new RecentAppViewHolder(LayoutInflater.from(context).inflate(R.layout.single_layout_gridview, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecentAppViewHolder holder, final int position) {
        bindApp(holder, position);
    }

    public void bindApp(final RecentAppViewHolder holder, final int position) {
        // An exception while binding is only printed, which leaves the cell with whatever it
        // showed before.
        try {
            holder.appNameView.setText(apps.get(position).packageName);
            holder.iconView.setImageDrawable(apps.get(position).icon);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the host's start menu first, whether or not the launch that follows
                    // succeeds.
                    if (context instanceof LauncherActivity) {
                        ((LauncherActivity) context).closeStartMenu();
                    } else if (context instanceof RecycleBinActivity) {
                        ((RecycleBinActivity) context).closeStartMenu();
                    } else {
                        ((ThisPCActivity) context).closeStartMenu();
                    }
                    try {

                        // activityName is passed to getLaunchIntentForPackage. Any failure in
                        // resolving or starting the app is shown as a toast instead of crashing
                        // the host.
                        Intent intent = context.getPackageManager().getLaunchIntentForPackage(apps.get(position).activityName);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(context, "There's some error during app execution.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showAppOptions(apps.get(position));
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new first-level dialog on each long press and replaces the previous optionsDialog
     * reference.
     */
    private void showAppOptions(final PInfo app) {
        optionsDialog = new Dialog(context);
        optionsDialog.setContentView(R.layout.recent_app_options);
        ((ImageView) optionsDialog.findViewById(R.id.appImage)).setImageDrawable(app.icon);
        ((TextView) optionsDialog.findViewById(R.id.appName)).setText(app.packageName);
        showDialog(optionsDialog);
        // Gravity is set after showDialog has already shown the dialog, and it places the dialog
        // at the leading edge.
        optionsDialog.getWindow().setGravity(Gravity.START);

        optionsDialog.findViewById(R.id.pinToStartMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsDialog.dismiss();
                // Pins the app as a 1 by 1 tile, saved through AppPrefs before the host adds it.
                // RecycleBinActivity reloads all of its shortcuts instead of inserting this one.
                TileInfo tileInfo = new TileInfo(app.packageName, app.activityName, app.label, app.versionCode, false, 1, 1);
                AppPrefs.addPinnedApp(context, tileInfo);
                if (context instanceof LauncherActivity) {
                    ((LauncherActivity) context).addAppItem(tileInfo);
                } else if (context instanceof RecycleBinActivity) {
                    ((RecycleBinActivity) context).loadShortcuts();
                } else {
                    ((ThisPCActivity) context).insertApp(tileInfo);
                }
            }
        });

        optionsDialog.findViewById(R.id.removeFromRecentList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is removed by activityName, then the host rebuilds its recent list,
                // and only then does the dialog close.
                AppPrefs.removeRecentApp(context, app.activityName);
                if (context instanceof LauncherActivity) {
                    ((LauncherActivity) context).loadRecentApps();
                } else if (context instanceof RecycleBinActivity) {
                    ((RecycleBinActivity) context).loadRecentAppsAdapter();
                } else {
                    ((ThisPCActivity) context).loadRecentApps();
                }
                optionsDialog.dismiss();
            }
        });
        optionsDialog.findViewById(R.id.uninstallApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog before the uninstall flow starts. That flow needs the
                // context to be an Activity.
                optionsDialog.dismiss();
                LauncherHelpers.uninstallPackage((Activity) context, app.activityName);
            }
        });
        optionsDialog.findViewById(R.id.moreOptions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens on top of optionsDialog, which stays showing until dismissDialogs closes
                // both.
                moreOptionsDialog = new Dialog(context);
                moreOptionsDialog.setContentView(R.layout.app_options_one);
                showDialog(moreOptionsDialog);
                moreOptionsDialog.getWindow().setGravity(Gravity.CENTER);
                moreOptionsDialog.findViewById(R.id.properties).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialogs();
                        LauncherHelpers.openAppSettings(context, app.activityName);
                    }
                });
                moreOptionsDialog.findViewById(R.id.hideApp).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hiding requires grantPremium. Without it the upgrade screen opens and
                        // the dialogs stay up. With it the app is saved as hidden, removed from
                        // the registry's filtered list, and then all dialogs close with a host
                        // refresh.
                        if (AppPrefs.grantPremium(context)) {
                            AppPrefs.hideApp(context, app.activityName);
                            LauncherHelpers.removeAppByPackage(AppInfoRegistry.getInstance().getFilteredApps(), app.activityName);
                            dismissDialogs();
                        } else {
                            LauncherHelpers.openProUpgrade((Activity) context);
                        }
                    }
                });
                moreOptionsDialog.findViewById(R.id.createShortcut).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the dialogs and refreshes the host before the shortcut below is
                        // written.
                        dismissDialogs();
                        // Wraps a 1 by 1 tile in a section with no extra data and saves it. The
                        // launcher then refreshes its desktop shortcuts; the other hosts have none.
                        TileInfo tileInfo = new TileInfo(app.packageName, app.activityName, app.label, app.versionCode, false, 1, 1);
                        ItemSection itemSection = new ItemSection(false, tileInfo, null);
                        AppPrefs.addDesktopShortcut(context, itemSection);
                        if (context instanceof LauncherActivity) {
                            ((LauncherActivity) context).setupDesktopIcons();
                        }
                    }
                });
                moreOptionsDialog.findViewById(R.id.pinItemToTaskBar).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Third level. Each slot writes activityName under its own preference key,
                        // replacing whatever that slot held before, and then closes all dialogs.
                        taskbarDialog = new Dialog(context);
                        taskbarDialog.setContentView(R.layout.app_options_two);
                        showDialog(taskbarDialog);
                        taskbarDialog.getWindow().setGravity(Gravity.END);
                        taskbarDialog.findViewById(R.id.shortcut1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppPrefs.setString(context, "pinned_apps_1", app.activityName);
                                dismissDialogs();
                            }
                        });
                        taskbarDialog.findViewById(R.id.shortcut2).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppPrefs.setString(context, "pinned_apps_2", app.activityName);
                                dismissDialogs();
                            }
                        });
                        taskbarDialog.findViewById(R.id.shortcut3).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppPrefs.setString(context, "pinned_apps_3", app.activityName);
                                dismissDialogs();
                            }
                        });
                    }
                });
            }
        });
    }

    // shows the dialog without focus first so it takes over the activity's system UI visibility
    private void showDialog(Dialog dialog) {
        // FLAG_NOT_FOCUSABLE is set before show and cleared after the UI flags are copied. The
        // context must be an Activity.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // A finishing activity gets no dialog. The window calls below still run on the dialog that
        // was not shown.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
        // Copies the activity's current system UI visibility flags onto the dialog's decor view.
        dialog.getWindow().getDecorView().setSystemUiVisibility(((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    private void dismissDialogs() {
        // Closes the innermost dialog first. The null checks cover levels that were never opened,
        // and isShowing skips dialogs already dismissed.
        if (taskbarDialog != null && taskbarDialog.isShowing()) {
            taskbarDialog.dismiss();
        }
        if (moreOptionsDialog != null && moreOptionsDialog.isShowing()) {
            moreOptionsDialog.dismiss();
        }
        if (optionsDialog != null && optionsDialog.isShowing()) {
            optionsDialog.dismiss();
        }
        // Any context other than these two is cast to ThisPCActivity.
        if (context instanceof LauncherActivity) {
            ((LauncherActivity) context).closeStartMenu();
            ((LauncherActivity) context).refreshLauncher();
        } else if (context instanceof RecycleBinActivity) {
            ((RecycleBinActivity) context).closeStartMenu();
            ((RecycleBinActivity) context).refreshAll();
        } else {
            ((ThisPCActivity) context).closeStartMenu();
            ((ThisPCActivity) context).refreshAll();
        }
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    class RecentAppViewHolder extends RecyclerView.ViewHolder {
        public TextView appNameView;
        public ImageView iconView;

        public RecentAppViewHolder(View itemView) {
            super(itemView);
            this.appNameView = itemView.findViewById(R.id.appName);
            this.iconView = itemView.findViewById(R.id.icon);
        }
    }
}
