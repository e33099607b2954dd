/*
 * Lays out a fixed number of placeholder cells, each sized so the rows fill the parent's height;
 * only the item count and column count given to the constructor drive it, with no data bound to
 * the cells.
 */
package com.jaldavia.wxlauncher.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.helpers.ColorUtils;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.GridViewHolder> {

    Context context;
    int itemCount;
    int columnCount;
    private RecyclerView recyclerView;

    public GridAdapter(Context context, int itemCount, int columnCount) {
        this.context     = context;
        this.itemCount   = itemCount;
        this.columnCount = columnCount;
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        recyclerView = (RecyclerView) parent;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_grid, parent, false);

        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Row height is the parent height split across itemCount / columnCount rows with integer
        // division, e.g. 12 items in 3 columns gives 4 rows, so an 800 px parent yields 200 px
        // cells. itemCount must be at least columnCount, or the row count is zero and the division
        // throws ArithmeticException; getHeight() is 0 before the parent is measured.
        params.height = parent.getHeight() / (getItemCount() / columnCount);
        view.setLayoutParams(params);

        return new GridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GridViewHolder holder, final int position) {
        holder.itemView.getLayoutParams();
        int width  = ColorUtils.dpToPx((Activity) context, 200) / (getItemCount() / columnCount);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;

        public GridViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.titleIcon);
        }
    }
}
