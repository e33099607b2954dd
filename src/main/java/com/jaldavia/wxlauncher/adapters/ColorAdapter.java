/*
 * Shows a list of color swatches built from color resource IDs, marks the one matching a preset
 * hex color with a check mark, and reports the tapped color to a StringCallback as a #RRGGBB
 * string. Every place that turns a resource into text uses the same #%06X formatting of the low 24
 * bits, so the comparison with the preset and the value sent to the listener share one format. The
 * RecyclerView is captured on the first onCreateViewHolder call and later used to reach on-screen
 * holders when the selection or the opacity changes.
 */
package com.jaldavia.wxlauncher.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.callbacks.StringCallback;
import com.jaldavia.wxlauncher.helpers.AppUiHelper;
import com.jaldavia.wxlauncher.helpers.ColorUtils;

import java.util.ArrayList;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

    /**
     * Color resource IDs, resolved through Resources.getColor each time they are needed, not raw
     * color values.
     */
    ArrayList<Integer> colors;
    Context context;
    private StringCallback listener;
    /**
     * Hex color with its alpha digits removed in the constructor; the input must be at least three
     * characters long or substring throws.
     */
    private String selectedColor;
    /**
     * Set from the parent in onCreateViewHolder, so it stays null until the first holder is
     * created.
     */
    private RecyclerView recyclerView;

    public ColorAdapter(Context context, ArrayList<Integer> colors, StringCallback listener, String selectedColor) {
        this.context = context;
        this.colors = colors;
        this.listener = listener;
        this.selectedColor = selectedColor;
        // Drop the alpha digits: #AARRGGBB -> #RRGGBB
        this.selectedColor = selectedColor.substring(0, 1) + selectedColor.substring(3);
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is the RecyclerView itself, cast here so later methods can look up holders by
        // adapter position.
        recyclerView = (RecyclerView) parent;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_color, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ColorViewHolder holder, final int position) {
        AppUiHelper.placeholder("onColorBindViewHolder", "-----------------------------------------=");

        int color = context.getResources().getColor(colors.get(position));
        holder.colorView.setBackgroundColor(color);
        // Masking drops the alpha byte so the string always has six digits, e.g. 0xFF2196F3
        // becomes #2196F3, the same form as selectedColor.
        String hexColor = String.format("#%06X", 0xFFFFFF & color);

        AppUiHelper.placeholder("onColorBindViewHolder", "thisItemBackgroundColor=" + hexColor);
        AppUiHelper.placeholder("onColorBindViewHolder", "selectedColor="          + selectedColor);
        AppUiHelper.placeholder("onColorBindViewHolder", "-----------------------------------------=");

        // Case is ignored because %X yields upper-case digits while the preset may use lower-case
        // ones.
        if (hexColor.equalsIgnoreCase(selectedColor)) {
            holder.checkMark.setVisibility(View.VISIBLE);
            AppUiHelper.placeholder("onColorBindViewHolder", "MATCH FOUND");
        } else {
            holder.checkMark.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The color is looked up again from position at click time instead of reusing the
                // value computed during binding.
                int color = context.getResources().getColor(colors.get(position));
                String hexColor = String.format("#%06X", 0xFFFFFF & color);
                selectedColor = hexColor;
                listener.onNameSelected(hexColor);
                // The listener is told first, then the check mark moves to the tapped row among
                // the rows currently laid out.
                highlightSelected(position);
            }
        });
    }

    private void highlightSelected(int selectedPosition) {
        if (recyclerView == null) return;
        // findViewHolderForAdapterPosition returns null for rows that are off screen or not yet
        // laid out, so those are skipped and get their state from onBindViewHolder when bound
        // again.
        for (int i = 0; i < getItemCount(); i++) {
            ColorViewHolder holder = (ColorViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (holder == null) continue;
            if (i == selectedPosition) {
                holder.checkMark.setVisibility(View.VISIBLE);
            } else {
                holder.checkMark.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    /**
     * Recolors on-screen swatches with an opacity given as a percentage, e.g. 40 becomes 0.4 for
     * ColorUtils.applyOpacity, whose result must be a string Color.parseColor accepts. Rows not on
     * screen are skipped and keep the plain resource color when bound.
     */
    public void onOpacityChanged(int opacityValue) {
        AppUiHelper.placeholder("OnColorOpacityChanged", "OnColorOpacityChanged=" + opacityValue);
        for (int i = 0; i < getItemCount(); i++) {
            if (recyclerView != null) {
                ColorViewHolder holder = (ColorViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    int color = context.getResources().getColor(colors.get(i));
                    String hexColor = String.format("#%06X", 0xFFFFFF & color);
                    String colorWithOpacity = ColorUtils.applyOpacity(hexColor, opacityValue / 100.0);
                    holder.colorView.setBackgroundColor(Color.parseColor(colorWithOpacity));
                }
            }
        }
    }

    /**
     * Returns the first color matching selectedColor, falling back to position 0 when none is
     * found, formatted like every other value here.
     */
    public String getSelectedColor() {
        int selectedPosition = 0;
        for (int i = 0; i < getItemCount(); i++) {
            int color = context.getResources().getColor(colors.get(i));
            if (String.format("#%06X", 0xFFFFFF & color).equalsIgnoreCase(selectedColor)) {
                selectedPosition = i;
                break;
            }
        }
        int color = context.getResources().getColor(colors.get(selectedPosition));
        return String.format("#%06X", 0xFFFFFF & color);
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {

        private ImageView colorView;
        private ImageView checkMark;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = (ImageView) itemView.findViewById(R.id.titleIcon);
            checkMark = (ImageView) itemView.findViewById(R.id.checkBox);
        }
    }
}
