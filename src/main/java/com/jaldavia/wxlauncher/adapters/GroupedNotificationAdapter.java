/*
 * Lists saved notifications grouped into Folders, one row per map entry, with the app label and
 * icon, the item count, and the title and time of the group's last item. Row order comes from a
 * key list copied once from the map's key set. The map and that list must be changed together, as
 * the remove handler does, so that positions keep mapping to keys. Tapping a row sorts that
 * group's items newest first and opens a dialog backed by SingleNotificationAdapter. Closing the
 * dialog asks the hosting activity to reload notifications.
 */
package com.jaldavia.wxlauncher.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.helpers.LauncherHelpers;
import com.jaldavia.wxlauncher.models.Folder;
import com.jaldavia.wxlauncher.models.ShortcutInfo;
import com.jaldavia.wxlauncher.recycleBin.RecycleBinActivity;
import com.jaldavia.wxlauncher.thisPC.ThisPCActivity;
import com.jaldavia.wxlauncher.ui.LauncherActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class GroupedNotificationAdapter extends RecyclerView.Adapter<GroupedNotificationAdapter.GroupViewHolder> {

    /**
     * The key of each Folder. Its getLabel() value is passed to LauncherHelpers as the package for
     * the app's label and icon.
     */
    private HashMap<String,Folder> groups;
    private Context context;
    private RecyclerView recyclerView;
    /**
     * Position i shows groups.get(groupKeys.get(i)). The order is whatever order the HashMap key
     * set iterates in, so rows are not sorted.
     */
    ArrayList<String> groupKeys;
    Object[] keyArray;

    /**
     * The map is kept by reference, so removals made here also remove entries from the caller's
     * map.
     */
    public GroupedNotificationAdapter(HashMap<String,Folder> animals, Context context) {
        this.groups = animals;
        this.context = context;
        groupKeys=new ArrayList<>();
        keyArray = animals.keySet().toArray();

        for(Object key:keyArray){
            groupKeys.add((String) key);
        }
    }

    @Override
    public GroupViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        recyclerView = (RecyclerView) parent;
        return new GroupViewHolder(LayoutInflater.from(context).inflate(R.layout.single_layout_notification_listview_groupview, parent, false));
    }

    @Override
    public void onBindViewHolder(final GroupViewHolder holder, final int position) {
        bindGroup(holder, position);
    }

    /**
     * The click handlers capture the bound position. That stays valid because every removal calls
     * notifyDataSetChanged, which rebinds all rows. Any exception, such as a group with no items,
     * is logged and the row's views and click handlers are cleared.
     */
    public void bindGroup(final GroupViewHolder holder, final int position) {
        try {
            holder.appNameView.setText(LauncherHelpers.getAppLabel(context.getPackageManager(),groups.get(groupKeys.get(position)).getLabel()));
            ArrayList<ShortcutInfo> items=groups.get(groupKeys.get(position)).getItems();
            // Time and description come from the last element of the items list, in its stored
            // order. The format gives day, short month name, year, and 12-hour time with seconds
            // and an AM/PM marker.
            holder.timeView.setText(new SimpleDateFormat("dd MMM yyyy, hh:mm:ss aa").format(items.get(items.size()-1).getLastUsed()));
            holder.descriptionView.setText(items.get(items.size()-1).getTitle());
            holder.iconView.setImageDrawable(LauncherHelpers.getAppIcon(context,context.getPackageManager(),groups.get(groupKeys.get(position)).getLabel()));
            holder.countView.setText(String.valueOf(groups.get(groupKeys.get(position)).getItems().size()));
            ((GradientDrawable) holder.indicatorView.getDrawable()).setColor(context.getResources().getColor(R.color.red_500));
            holder.removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored group is deleted first. The key is then dropped from both the map
                    // and the key list so the count and positions stay in step.
                    AppPrefs.removeNotificationModel((Activity) context,groups.get(groupKeys.get(position)));

                    String groupName=groupKeys.get(position);
                    groups.remove(groupName);
                    groupKeys.remove(groupName);
                    notifyDataSetChanged();
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the dialog only when the first item has a package name, because the
                    // dialog title reads that item's package.
                    if(groups.get(groupKeys.get(position)).getItems()!=null && groups.get(groupKeys.get(position)).getItems().get(0).getPackageName()!=null) {
                        showGroupDialog(groups.get(groupKeys.get(position)).getItems(),position,holder);
                    }
                }
            });
        } catch (Exception e) {
            Log.e("GroupedNotificationAdapter", "Could not bind group at position " + position, e);
            holder.appNameView.setText("");
            holder.timeView.setText("");
            holder.descriptionView.setText("");
            holder.countView.setText("");
            holder.iconView.setImageDrawable(null);
            holder.removeView.setOnClickListener(null);
            holder.itemView.setOnClickListener(null);
        }
    }

    /**
     * The sort reorders the Folder's own list in place, which also changes which item bindGroup
     * later reads as the last one.
     */
    private void showGroupDialog(ArrayList<ShortcutInfo> items,int position,GroupViewHolder holder){
        int len=items.size();
        // newest notifications first
        Collections.sort(items,new Comparator(){
            public int compare(Object o1,Object o2){
                return compareByTime((ShortcutInfo) o1,(ShortcutInfo) o2);
            }
            // Compares B's time against A's, which reverses the natural order. With A at 200 and B
            // at 100, x is 100 and y is 200, so the result is -1 and A, the newer item, sorts
            // first. Both branches give the same order.
            public int compareByTime(ShortcutInfo fileA, ShortcutInfo fileB){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    long x = fileB.getLastUsed();
                    long y = fileA.getLastUsed();
                    return (x < y) ? -1 : ((x == y) ? 0 : 1);
                }else{
                    return Long.valueOf(fileB.getLastUsed()).compareTo(fileA.getLastUsed());
                }
            }
        });

        final String packageName=items.get(0).getPackageName();
        final Dialog dialog=new Dialog((Activity)context);
        dialog.setContentView(R.layout.show_group_notifications_layout);
        RecyclerView notListing = dialog.findViewById(R.id.singleGroupNotifications);
        // The child adapter gets the same list and the dialog, so it can remove items and close
        // the dialog when the list runs out.
        notListing.setAdapter(new SingleNotificationAdapter(items,context,dialog));
        dialog.findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((TextView)dialog.findViewById(R.id.title)).setText("Notifications from "+LauncherHelpers.getAppLabel(context.getPackageManager(),items.get(0).getPackageName()));
        // Closing the dialog reloads notifications in the activity, so removals made inside it
        // show up in the grouped list.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only these three hosts are handled, because the last branch casts any other
                // context to ThisPCActivity.
                if (context instanceof LauncherActivity)
                    ((LauncherActivity)context).refreshNotifications();
                else if (context instanceof RecycleBinActivity)
                    ((RecycleBinActivity)context).refreshNotifications();
                else
                    ((ThisPCActivity)context).setupNotifications();
            }
        });
        dialog.show();
        // Stretches the dialog window to full width, with a height that wraps its content.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getItemCount() {
        // Counts the map, which matches groupKeys only while both are changed together.
        return groups.size();
    }

    /**
     * Caches the group row's views, including the indicator, which the bind recolours, and the
     * remove button.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder {
        public TextView appNameView;
        public ImageView indicatorView;
        public ImageView iconView;
        public ImageView removeView;
        public TextView timeView;
        public TextView descriptionView;
        public TextView countView;


        public GroupViewHolder(View itemView) {
            super(itemView);
            this.indicatorView = itemView.findViewById(R.id.indicator);
            this.appNameView = itemView.findViewById(R.id.appName);
            this.countView=itemView.findViewById(R.id.notificationCount);
            this.timeView=itemView.findViewById(R.id.notificationTime);
            this.descriptionView=itemView.findViewById(R.id.notDescription);
            this.removeView=itemView.findViewById(R.id.removeNotificationsGroup);
            this.iconView=itemView.findViewById(R.id.icon);
        }
    }
}
