/*
 * Lists one app's notifications inside a dialog, with the app label and icon and each item's time,
 * title and subtitle text. Removing a row, or tapping it to launch the app, deletes the item from
 * saved preferences and from the list, then rebinds every row. Once the list is empty the dialog
 * closes. GroupedNotificationAdapter passes in its Folder's own list, so removals here change that
 * group too.
 */
package com.jaldavia.wxlauncher.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.helpers.LauncherHelpers;
import com.jaldavia.wxlauncher.models.ShortcutInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SingleNotificationAdapter extends RecyclerView.Adapter<SingleNotificationAdapter.NotificationViewHolder> {

    /**
     * Held by reference. Position i shows notifications.get(i).
     */
    private ArrayList<ShortcutInfo> notifications;
    private Context context;
    /**
     * The dialog hosting this list. It is dismissed when the last notification is removed.
     */
    private Dialog dialog;

    private RecyclerView recyclerView;

    public SingleNotificationAdapter(ArrayList<ShortcutInfo> animals, Context context, Dialog dialog) {
        this.notifications = animals;
        this.context = context;
        this.dialog=dialog;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        recyclerView = (RecyclerView) parent;
        return new NotificationViewHolder(LayoutInflater.from(context).inflate(R.layout.single_layout_notification_listview_single_group, parent, false));
    }

    @Override
    public void onBindViewHolder(final NotificationViewHolder holder, final int position) {
        bindNotification(holder,position);
    }

    public void bindNotification(final NotificationViewHolder holder, final int position){
        holder.appNameView.setText(LauncherHelpers.getAppLabel(context.getPackageManager(),notifications.get(position).getPackageName()));
        // Same format as the grouped rows: day, short month name, year, and 12-hour time with
        // seconds and an AM/PM marker.
        holder.timeView.setText(new SimpleDateFormat("dd MMM yyyy, hh:mm:ss aa").format(notifications.get(position).getLastUsed()));
        holder.descriptionView.setText(notifications.get(position).getTitle());
        holder.iconView.setImageDrawable(LauncherHelpers.getAppIcon(context,context.getPackageManager(),notifications.get(position).getPackageName()));
        // A null subtitle shows a dash so the view does not keep text from a previously bound row.
        if(notifications.get(position).getSubtitleText()!=null){
            holder.titleView.setText(notifications.get(position).getSubtitleText());
        }else{
            holder.titleView.setText("-");
        }

        holder.removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // The order matters here. The saved item is removed while get(position) still
                    // returns it, then the list entry goes, then notifyDataSetChanged rebinds
                    // every row so the captured positions match the shorter list.
                    AppPrefs.removeNotificationItem((Activity)context,notifications.get(position));
                    notifications.remove(position);
                    notifyDataSetChanged();
                    if(getItemCount()==0){
                        dialog.dismiss();
                        // The toast names the app using this row's label text.
                        Toast.makeText(context,holder.appNameView.getText().toString()+" notifications cleared",Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Launches the app by the notification's package. The item is deleted only
                    // after startActivity returns, so a failed launch keeps the item and shows the
                    // toast instead.
                    Intent launchApp = context.getPackageManager().getLaunchIntentForPackage(notifications.get(position).getPackageName());
                    context.startActivity(launchApp);
                    AppPrefs.removeNotificationItem((Activity)context,notifications.get(position));
                    notifications.remove(position);
                    notifyDataSetChanged();
                    if(getItemCount()==0){
                        dialog.dismiss();
                    }
                }catch (Exception ex){
                    Toast.makeText(context,"Error opening notification.The notification may be expired.",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Caches the notification row's views, including the remove button and the subtitle view.
     */
    class NotificationViewHolder extends RecyclerView.ViewHolder {
        public TextView appNameView;
        public TextView titleView;
        public ImageView iconView;
        public ImageView removeView;
        public TextView timeView;
        public TextView descriptionView;


        public NotificationViewHolder(View itemView) {
            super(itemView);
            this.appNameView = itemView.findViewById(R.id.appName);
            this.titleView=itemView.findViewById(R.id.notificationTitle);
            this.timeView=itemView.findViewById(R.id.notificationTime);
            this.descriptionView=itemView.findViewById(R.id.notDescription);
            this.removeView=itemView.findViewById(R.id.removeNotification);
            this.iconView=itemView.findViewById(R.id.icon);
        }
    }
}
