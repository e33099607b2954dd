/*
 * A RecyclerView adapter that lists the activities resolved for a share intent, showing each one's
 * label and icon. Tapping a row makes the shared intent explicit for that activity, closes the
 * dialog, asks a ThisPCActivity host to leave selection mode and then starts the intent. One
 * Intent instance serves every row and is changed in place by each tap.
 */
package com.jaldavia.wxlauncher.thisPC;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldavia.wxlauncher.R;

import java.util.List;

public class ShareTargetAdapter extends RecyclerView.Adapter {

    /**
     * The dialog hosting the list; dismissed when a row is tapped.
     */
    Dialog dialog;
    /**
     * Shared by all rows. setComponent overwrites any earlier target each time a row is tapped.
     */
    Intent intent;
    Activity activity;
    PackageManager packageManager;
    List<ResolveInfo> resolveInfos;

    boolean closeOnSelect;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns a ShareViewHolder.
        bindView((ShareViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public ShareTargetAdapter(Activity activity, Dialog dialog,
                              Intent intent, PackageManager packageManager, List<ResolveInfo> resolveInfos,boolean closeOnSelect) {
        this.dialog = dialog;
        this.intent = intent;
        this.activity = activity;
        this.packageManager = packageManager;
        this.resolveInfos = resolveInfos;
        this.closeOnSelect=closeOnSelect;
    }

    class ShareViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        ImageView icon;

        public ShareViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.label);
            icon = (ImageView) itemView.findViewById(R.id.icon);
        }
    }

    public ShareViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_share_single_row, parent, false);
        return new ShareViewHolder(view);
    }


    /**
     * The click listener captures the position from bind time and reads resolveInfos again when
     * tapped, so the list must not change while the dialog is open.
     */
    public void bindView(ShareViewHolder holder, final int position) {
        holder.label.setText(resolveInfos.get(position).loadLabel(packageManager));
        holder.icon.setImageDrawable(resolveInfos.get(position).loadIcon(packageManager));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResolveInfo info = resolveInfos.get(position);
                if (info != null) {
                    // This local is scoped to the if block. The later exitSelectionMode and
                    // startActivity calls use the adapter's Activity field.
                    ActivityInfo activity = info.activityInfo;
                    // Sets the package and class name, so startActivity goes straight to that
                    // activity without showing a system chooser.
                    ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                    intent.setComponent(name);
                }
dialog.dismiss();

                // A host that is not a ThisPCActivity makes the cast throw ClassCastException,
                // which is swallowed so the share still starts.
                try {
                    ((ThisPCActivity)activity).exitSelectionMode();


                }
                catch (Exception e){}


                activity.startActivity(intent);





            }
        });
    }

    @Override
    public int getItemCount() {
        return resolveInfos.size();
    }



}
