/*
 * Lists apps as grid cells or list rows, chosen by the RecyclerView's layout manager. A tap
 * launches the app, and a long press opens a chain of up to three dialogs: app options, more
 * options, and taskbar slots. The dialogs are kept in fields so dismissDialogs can close the whole
 * chain. After an action it toggles the host's start menu and refreshes its pinned apps. The host
 * is found with instanceof checks, and any context that is neither LauncherActivity nor
 * RecycleBinActivity is cast to ThisPCActivity.
 */
package com.jaldavia.wxlauncher.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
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
 * Adapter for the app list that works as a grid or a list; the context is cast to Activity,
 * LauncherActivity, RecycleBinActivity or ThisPCActivity, so it must be one of those three activities.
 */
public class AppListAdapter3 extends RecyclerView.Adapter<AppListAdapter3.AppViewHolder>{

    /**
     * The list is held by reference, as passed to the constructor, and getItemCount reads its size
     * on each call.
     */
    private ArrayList<PInfo> apps;
    private Context context;
    /**
     * Taken from the parent on each onCreateViewHolder call, so the parent must be a RecyclerView
     * or the cast throws ClassCastException.
     */
    private RecyclerView recyclerView;

    /**
     * Each is replaced by a new Dialog whenever its level is opened; an old instance stays in the
     * field after it is dismissed.
     */
    private Dialog optionsDialog, moreOptionsDialog, taskbarDialog;

    public class AppViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView icon;


        public AppViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.appName);
            icon = view.findViewById(R.id.icon);
        }

    }

    public AppListAdapter3(ArrayList<PInfo> list, Context context) {
        apps = list;
        this.context = context;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        recyclerView = (RecyclerView) parent;
        // GridLayoutManager picks the grid cell layout; any other manager, such as a plain
        // LinearLayoutManager, gets the list row layout.
        if(recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.single_layout_gridview, parent, false);
            return new AppViewHolder(itemView);
        }
        else {
            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.single_layout_listview, parent, false);
            return new AppViewHolder(itemView);
        }

    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder, final int position) {
        // The row displays the packageName field, while launching, recents, hiding and taskbar
        // slots all use activityName.
        holder.name.setText(apps.get(position).packageName);
        holder.icon.setImageDrawable(apps.get(position).icon);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start menu of the host activity is toggled before launching.
                if((Activity) context instanceof LauncherActivity)
                    ((LauncherActivity)context).toggleStartMenu();
                else if((Activity) context instanceof RecycleBinActivity)
                    ((RecycleBinActivity)context).toggleStartMenu();
                else
                    ((ThisPCActivity)context).toggleStartMenu();
                // The start menu toggle above runs before this block, so it happens even when the
                // launch fails.
                try {

                    // activityName is passed as the package name; the launch intent comes from
                    // that package's launcher entry.
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(apps.get(position).activityName);

                    // Use is recorded before startActivity, so if startActivity throws, the use
                    // has already been recorded and the catch then removes the app from recents
                    // again.
                    AppPrefs.recordAppUse(context, apps.get(position).activityName);
                    context.startActivity(intent);


                }
                catch (Exception exp) {
                    AppPrefs.removeRecentApp(context, apps.get(position).activityName);
                    Toast.makeText(context, "There's some error during app execution.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the click listener does not also
                // launch the app.
                showAppOptions(apps.get(position));
                return true;
            }
        });
    }

    private void showAppOptions(final PInfo info) {
        optionsDialog = new Dialog(context);

        optionsDialog.setContentView(R.layout.app_options);

        ((ImageView) optionsDialog.findViewById(R.id.appImage)).setImageDrawable(info.icon);
        ((TextView) optionsDialog.findViewById(R.id.appName)).setText(info.packageName);

        showDialog(optionsDialog);

        // The gravity is set after showDialog has shown the window, placing this first dialog at
        // the leading edge.
        optionsDialog.getWindow().setGravity(Gravity.START);

        optionsDialog.findViewById(R.id.pinToStartMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsDialog.dismiss();
                TileInfo tileInfo = new TileInfo(info.packageName, info.activityName, info.label, info.versionCode, false, 1, 1);
                AppPrefs.addPinnedApp(context, tileInfo);
                // In LauncherActivity this pins the tile; in ThisPCActivity it calls insertApp
                // with the tile instead; RecycleBinActivity reloads its tiles.
                useOnContext(tileInfo);
            }
        });

        optionsDialog.findViewById(R.id.uninstallApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this dialog is closed here, so unlike dismissDialogs this path does not
                // toggle the start menu or refresh pinned apps.
                optionsDialog.dismiss();
                LauncherHelpers.uninstallPackage((Activity) context, info.activityName);
            }
        });

        optionsDialog.findViewById(R.id.moreOptions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The options dialog stays open under this one; the actions below close both
                // through dismissDialogs.
                moreOptionsDialog = new Dialog(context);
                moreOptionsDialog.setContentView(R.layout.app_options_one);
                showDialog(moreOptionsDialog);
                moreOptionsDialog.getWindow().setGravity(Gravity.CENTER);

                moreOptionsDialog.findViewById(R.id.properties).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dismissDialogs();

                        LauncherHelpers.openAppSettings(context, info.activityName);
                    }
                });

                moreOptionsDialog.findViewById(R.id.hideApp).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Without premium the dialogs stay open and only the upgrade screen is
                        // opened.
                        if(AppPrefs.grantPremium(context)) {
                            dismissDialogs();

                            AppPrefs.hideApp(context, info.activityName);
                            // The start menu lists the registry's filtered apps, so the hidden app
                            // leaves that list too, as the hidden-apps settings do.
                            LauncherHelpers.removeAppByPackage(AppInfoRegistry.getInstance().getFilteredApps(), info.activityName);
                        }
                        else {
                            LauncherHelpers.openProUpgrade((Activity) context);
                        }

                    }
                });

                moreOptionsDialog.findViewById(R.id.createShortcut).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // dismissDialogs already toggles the start menu and refreshes pinned apps
                        // before the shortcut is stored.
                        dismissDialogs();

                        TileInfo tileInfo = new TileInfo(info.packageName, info.activityName, info.label, info.versionCode, false, 1, 1);

                        ItemSection item = new ItemSection(false, tileInfo, null);
                        AppPrefs.addDesktopShortcut(context, item);
                        // Only LauncherActivity redraws its desktop icons; the other hosts just
                        // get the stored shortcut.
                        if((Activity) context instanceof LauncherActivity)
                            ((LauncherActivity)context).setupDesktopIcons();
                    }
                });

                moreOptionsDialog.findViewById(R.id.pinItemToTaskBar).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The third dialog, placed at the trailing edge, offers three taskbar
                        // slots.
                        taskbarDialog = new Dialog(context);
                        taskbarDialog.setContentView(R.layout.app_options_two);
                        showDialog(taskbarDialog);
                        taskbarDialog.getWindow().setGravity(Gravity.END);

                        taskbarDialog.findViewById(R.id.shortcut1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each slot key is "pinned_apps_" plus its number, e.g. slot 2
                                // writes "pinned_apps_2" and replaces whatever app that slot held.
                                // The same app can fill more than one slot.
                                AppPrefs.setString(context, "pinned_apps_"+1, info.activityName);
                                dismissDialogs();
                            }
                        });

                        taskbarDialog.findViewById(R.id.shortcut2).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppPrefs.setString(context, "pinned_apps_"+2, info.activityName);
                                dismissDialogs();
                            }
                        });
                        taskbarDialog.findViewById(R.id.shortcut3).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppPrefs.setString(context, "pinned_apps_"+3, info.activityName);
                                dismissDialogs();
                            }
                        });
                    }
                });
            }
        });

    }

    // Shows the dialog without focus first so it can take over the activity's system UI visibility
    private void showDialog(Dialog dialog) {
        // The window is made non-focusable before show, so the dialog does not take focus while
        // the activity's system UI flags are copied onto it.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // If the activity is finishing, show is skipped, but the window changes below still run on
        // the unshown dialog.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
        dialog.getWindow().getDecorView().setSystemUiVisibility(((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
        // Clearing the flag afterwards lets the shown dialog receive touches and key input again.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }


    /**
     * Closes whichever dialogs are open, then toggles the host's start menu and refreshes its
     * pinned apps or shortcuts.
     */
    private void dismissDialogs() {
        // The null checks cover dialogs that were never created, for example when the user acted
        // from the more-options level. isShowing keeps a second call from dismissing an already
        // closed dialog.
        if(taskbarDialog != null) {
            if(taskbarDialog.isShowing()) taskbarDialog.dismiss();
        }
        if(moreOptionsDialog != null) {
            if(moreOptionsDialog.isShowing()) moreOptionsDialog.dismiss();
        }
        if(optionsDialog != null) {
            if(optionsDialog.isShowing()) optionsDialog.dismiss();
        }

        if((Activity) context instanceof LauncherActivity) {
            ((LauncherActivity)context).toggleStartMenu();
            ((LauncherActivity)context).setupPinnedApps();
        }
        else if((Activity) context instanceof RecycleBinActivity) {
            ((RecycleBinActivity)context).toggleStartMenu();
            ((RecycleBinActivity)context).refreshPinnedApps();
        }
        else {
            ((ThisPCActivity)context).toggleStartMenu();
            ((ThisPCActivity)context).setUpPinnedShortcuts();
        }
    }

    /**
     * What pinning does depends on the host activity.
     */
    private void useOnContext(TileInfo tileInfo) {
        if((Activity) context instanceof LauncherActivity)
            ((LauncherActivity)context).addAppItem(tileInfo);
        else if((Activity) context instanceof RecycleBinActivity)
            ((RecycleBinActivity)context).loadShortcuts();
        else
            ((ThisPCActivity)context).insertApp(tileInfo);
    }

    @Override
    public int getItemCount() {
        // Matches the current size of the shared list, so an empty list shows no items.
        return apps.size();
    }
}
