/*
 * Sets the drag rules for a RecyclerView. Items are dragged after a long press, and user swipes
 * are off. A move between two holders of the same view type is passed to the SizeChangeListener as
 * a pair of adapter positions. Holders that implement PageEventListener get onPageSelected when a
 * drag or swipe begins and onPageStart when the view is cleared.
 */
package com.jaldavia.wxlauncher.touch;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.jaldavia.wxlauncher.callbacks.PageEventListener;
import com.jaldavia.wxlauncher.callbacks.SizeChangeListener;
import com.jaldavia.wxlauncher.helpers.SpannedGridLayoutManager;
import com.jaldavia.wxlauncher.helpers.AppUiHelper;

public class DesktopTouchCallback extends ItemTouchHelper.Callback {
    private final SizeChangeListener adapter;

    public DesktopTouchCallback(SizeChangeListener adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Grid layouts may drag in all four directions and have no swipe flags. Other layouts drag
        // vertically and set start/end swipe flags, which never fire from a user gesture while
        // isItemViewSwipeEnabled returns false.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager || recyclerView.getLayoutManager() instanceof SpannedGridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        } else {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder sourceView, RecyclerView.ViewHolder targetView) {
        AppUiHelper.placeholder("DESKTOPTAG", "onMove");
        // Refusing moves across view types keeps items among their own kind; returning true tells
        // ItemTouchHelper the swap was applied.
        if (sourceView.getItemViewType() != targetView.getItemViewType()) {
            return false;
        }

        adapter.onItemMoved(sourceView.getAdapterPosition(), targetView.getAdapterPosition());
        return true;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        AppUiHelper.placeholder("DESKTOPTAG", "onChildDraw");
        // Since user swipes are disabled, only a swipe started in code reaches this fade, e.g. dX
        // 150 on a 300-pixel-wide item gives alpha 0.5.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            float alpha = 1.0f - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        AppUiHelper.placeholder("DESKTOPTAG", "onSelectedChanged");
        // Only a drag or swipe starting passes a non-idle state; the idle call that ends it is
        // left to clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof PageEventListener) {
                PageEventListener itemViewHolder = (PageEventListener) viewHolder;
                itemViewHolder.onPageSelected(viewHolder.getAdapterPosition());
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        AppUiHelper.placeholder("DESKTOPTAG", "clearView");
        super.clearView(recyclerView, viewHolder);

        // Resets the alpha that the swipe branch of onChildDraw may have lowered.
        viewHolder.itemView.setAlpha(1.0f);

        if (viewHolder instanceof PageEventListener) {
            PageEventListener itemViewHolder = (PageEventListener) viewHolder;
            itemViewHolder.onPageStart();
        }
    }
}
