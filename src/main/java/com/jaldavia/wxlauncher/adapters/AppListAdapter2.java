/*
 * Shows a list of PInfo entries in a RecyclerView, one row per entry with its packageName text and
 * its icon. Tapping a row passes that entry to the AppInfoListener given to the constructor. The
 * list is held by reference, so the caller must notify the adapter after changing it.
 */
package com.jaldavia.wxlauncher.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.callbacks.AppInfoListener;
import com.jaldavia.wxlauncher.models.PInfo;

import java.util.ArrayList;

public class AppListAdapter2 extends RecyclerView.Adapter<AppListAdapter2.AppListViewHolder> {

    /**
     * Backing list. Row positions are indexes into it, and getItemCount returns its size.
     */
    private ArrayList<PInfo> apps;
    private AppInfoListener listener;
    private Context context;
    private RecyclerView recyclerView;

    /**
     * Stores the list, context and listener as given, with no copy and no null check. The context
     * is used to inflate every row.
     */
    public AppListAdapter2(ArrayList<PInfo> animals, Context context, AppInfoListener listener) {
        this.apps = animals;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public AppListViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        recyclerView = (RecyclerView) parent;
        return new AppListViewHolder(LayoutInflater.from(context).inflate(R.layout.single_layout_listview, parent, false));
    }

    @Override
    public void onBindViewHolder(final AppListViewHolder holder, final int position) {
        bindApp(holder, position);
    }

    /**
     * Fills the row from the entry at position. The click handler calls apps.get(position) when
     * the row is tapped, not when it is bound.
     */
    public void bindApp(final AppListViewHolder holder, final int position) {
        holder.appNameView.setText(apps.get(position).packageName);
        holder.iconView.setImageDrawable(apps.get(position).icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAppSelected(apps.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * Caches the row's name and icon views so a bind does not repeat findViewById.
     */
    class AppListViewHolder extends RecyclerView.ViewHolder {
        public TextView appNameView;
        public ImageView iconView;

        public AppListViewHolder(View itemView) {
            super(itemView);
            this.appNameView = itemView.findViewById(R.id.appName);
            this.iconView = itemView.findViewById(R.id.icon);
        }
    }
}
