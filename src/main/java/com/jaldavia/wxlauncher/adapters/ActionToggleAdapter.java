/*
 * Shows a fixed number of toggle tiles, each with an icon, a label and a check box, and keeps each
 * tile's on/off choice in app preferences. On every bind the box is set from the stored value, and
 * a row click flips the box and writes the new value. Both the read and the write use the item's
 * label plus "_tile" as the key, so the label alone links a row to its stored setting.
 */
package com.jaldavia.wxlauncher.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.models.LabelValue;

import java.util.ArrayList;

public class ActionToggleAdapter extends RecyclerView.Adapter<ActionToggleAdapter.ToggleViewHolder>{

    Context context;
    ArrayList<LabelValue> items;

    public ActionToggleAdapter(Context context, ArrayList<LabelValue> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ToggleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_action_xcenter_toggle_tile, parent, false);
        return new ToggleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ToggleViewHolder holder, final int position) {
        // value goes to setImageResource, so each LabelValue must carry a drawable resource id.
        holder.icon.setImageResource(items.get(position).value);
        holder.title.setText(items.get(position).label);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the row flips the box: for a label "Bluetooth", a checked box
                // becomes unchecked and "Bluetooth_tile" is stored as false.
                if(holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false);
                    AppPrefs.setBoolean(context, items.get(position).label+"_tile", false);
                }
                else {
                    holder.checkBox.setChecked(true);
                    AppPrefs.setBoolean(context, items.get(position).label+"_tile", true);
                }
            }
        });

        // This runs on every bind, so a recycled view shows the stored state of its new item and
        // not the box left by the previous item.
        syncCheckBox(holder.checkBox, items.get(position).label);
    }

    private void syncCheckBox(CheckBox checkBox, String tile) {
        if(AppPrefs.getBoolean2(context, tile+"_tile", true))
            checkBox.setChecked(true);
        else
            checkBox.setChecked(false);
    }

    @Override
    public int getItemCount() {
        // The count is fixed at 12 whatever items holds, so items needs at least 12 entries, or
        // items.get throws IndexOutOfBoundsException at the first missing position.
        return 12;
    }

    public class ToggleViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView title;
        private CheckBox checkBox;

        public ToggleViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.titleIcon);
            title = view.findViewById(R.id.titleTitle);
            checkBox = view.findViewById(R.id.checkBox);
        }

    }
}
