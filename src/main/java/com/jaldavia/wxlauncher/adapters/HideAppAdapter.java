/*
 * Lists installed apps with a switch each, letting the user hide or show an app in the launcher.
 * The switch state always comes from AppPrefs, keyed by the app's activityName; a tap updates both
 * the shared filtered app list in AppInfoRegistry and the stored preference, then refreshes the
 * hidden count in the summary TextView owned by the caller. context must be an Activity, since the
 * preference lookups cast it.
 */
package com.jaldavia.wxlauncher.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.helpers.AppInfoRegistry;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.helpers.LauncherHelpers;
import com.jaldavia.wxlauncher.models.PInfo;

import java.util.ArrayList;

public class HideAppAdapter extends RecyclerView.Adapter<HideAppAdapter.HideAppViewHolder> {

    private ArrayList<PInfo> apps;
    private Context context;
    /**
     * Caller-owned label, rewritten after every toggle with the count read from AppPrefs.
     */
    private TextView summaryText;
    private RecyclerView recyclerView;

    public HideAppAdapter(ArrayList<PInfo> apps, Context context, TextView summaryText) {
        this.apps        = apps;
        this.context     = context;
        this.summaryText = summaryText;
    }

    @Override
    public HideAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        recyclerView = (RecyclerView) parent;
        View view = LayoutInflater.from(context)
                .inflate(R.layout.hide_app_single_layout_listview, parent, false);
        return new HideAppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HideAppViewHolder holder, final int position) {
        // The state is read from preferences on every bind, so a recycled row never keeps the
        // switch state of the app it showed before.
        if (AppPrefs.isAppHidden((Activity) context, apps.get(position).activityName)) {
            holder.toggle.setChecked(true);
        } else {
            holder.toggle.setChecked(false);
        }

        // The switch itself carries the label text, here the package name, while hiding is keyed
        // by activityName.
        holder.toggle.setText(apps.get(position).packageName);
        holder.icon.setImageDrawable(apps.get(position).icon);

        holder.toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branches on the stored state rather than on the switch, because SwitchCompat has
                // already flipped itself by the time onClick runs; the setChecked calls below then
                // force it to match the new state.
                if (AppPrefs.isAppHidden((Activity) context, apps.get(position).activityName)) {
                    // Currently hidden: put the app back into the filtered list, then clear its
                    // hidden flag.
                    AppInfoRegistry.getInstance().setFilteredApps(
                            LauncherHelpers.addAppInfo(
                                    context,
                                    AppInfoRegistry.getInstance().getFilteredApps(),
                                    apps.get(position).activityName
                            )
                    );
                    holder.toggle.setChecked(false);
                    AppPrefs.unhideApp(context, apps.get(position).activityName);
                } else {
                    // Currently shown: drop it from the filtered list, then record it as hidden.
                    AppInfoRegistry.getInstance().setFilteredApps(
                            LauncherHelpers.removeAppByPackage(
                                    AppInfoRegistry.getInstance().getFilteredApps(),
                                    apps.get(position).activityName
                            )
                    );
                    holder.toggle.setChecked(true);
                    AppPrefs.hideApp(context, apps.get(position).activityName);
                }
                // The count is read after the change, so it already includes this toggle.
                summaryText.setText(AppPrefs.getHiddenAppCount(context) + " hidden apps");
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    class HideAppViewHolder extends RecyclerView.ViewHolder {

        public SwitchCompat toggle;
        public ImageView    icon;

        public HideAppViewHolder(View itemView) {
            super(itemView);
            toggle = (SwitchCompat) itemView.findViewById(R.id.appName);
            icon   = (ImageView)    itemView.findViewById(R.id.icon);
        }
    }
}
