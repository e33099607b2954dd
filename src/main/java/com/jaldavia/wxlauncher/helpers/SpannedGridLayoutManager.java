/*
 * Packs items onto a grid of columns, first fit, and lays out only what falls inside the viewport.
 * On each layout pass computeFrames asks the SpanLookup about every position, marks the cells each
 * item takes in an occupancy grid, and stores one pixel frame per position plus the total content
 * height. fill then lays out the frames that intersect the view at scrollOffset. Scrolling only
 * moves scrollOffset, whose upper bound comes from contentHeight, so frames must be computed
 * before the offset is clamped.
 */
package com.jaldavia.wxlauncher.helpers;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical grid that gives each item a number of columns and rows, as its SpanLookup says.
 * Items are placed in adapter order into the first free spot that fits, scanning rows from the top.
 */
public class SpannedGridLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Called once per position on every layout pass.
     */
    public interface SpanLookup {
        SpanSize getSpan(int position);
    }

    /**
     * Width counts columns and height counts rows; computeFrames clamps width to 1..columns and
     * height to at least 1.
     */
    public static class SpanSize {
        public final int width;
        public final int height;

        public SpanSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final SpanLookup spanLookup;
    private final int columns;
    /** Width of a cell divided by its height. */
    private final float cellAspectRatio;
    /**
     * One frame per adapter position, in the same order, relative to the padded top-left and not
     * shifted by scrolling.
     */
    private final List<Rect> itemFrames = new ArrayList<>();
    private int contentHeight;
    /**
     * Pixels scrolled down from the top, kept between 0 and getMaxScroll().
     */
    private int scrollOffset;

    public SpannedGridLayoutManager(SpanLookup spanLookup, int columns, float cellAspectRatio) {
        this.spanLookup = spanLookup;
        this.columns = columns;
        this.cellAspectRatio = cellAspectRatio;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items, every view goes to scrap, the frames are dropped and the scroll returns
        // to the top.
        if (state.getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            itemFrames.clear();
            scrollOffset = 0;
            return;
        }
        computeFrames(state.getItemCount());
        // The content may have shrunk since the last pass, so the old offset is clamped into the
        // new range.
        scrollOffset = Math.max(0, Math.min(scrollOffset, getMaxScroll()));
        fill(recycler);
    }

    /** Works out every item's frame, in pixels relative to the padded top-left corner. */
    private void computeFrames(int itemCount) {
        itemFrames.clear();
        // Integer division leaves any remainder unused at the right edge: 1080 pixels over 4
        // columns gives 270, and an aspect ratio of 1.5 then gives a cell height of 180.
        int cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / columns;
        int cellHeight = Math.round(cellWidth / cellAspectRatio);
        List<boolean[]> taken = new ArrayList<>();
        int rowCount = 0;
        for (int position = 0; position < itemCount; position++) {
            SpanSize span = spanLookup.getSpan(position);
            // Clamping the width to the column count keeps the search below finite, because a
            // wider item would fit no column in any row.
            int spanWidth = Math.max(1, Math.min(span.width, columns));
            int spanHeight = Math.max(1, span.height);
            int row = 0;
            int column = 0;
            // The row loop has no bound and ends because isFree treats rows past the grid's end as
            // empty. With 4 columns, a 2x2 item at position 0 takes rows 0-1 and columns 0-1, and
            // a following 1x1 item lands at row 0, column 2.
            search:
            for (row = 0; ; row++) {
                for (column = 0; column + spanWidth <= columns; column++) {
                    if (isFree(taken, row, column, spanWidth, spanHeight)) {
                        break search;
                    }
                }
            }
            for (int r = row; r < row + spanHeight; r++) {
                while (taken.size() <= r) {
                    taken.add(new boolean[columns]);
                }
                for (int c = column; c < column + spanWidth; c++) {
                    taken.get(r)[c] = true;
                }
            }
            rowCount = Math.max(rowCount, row + spanHeight);
            itemFrames.add(new Rect(column * cellWidth, row * cellHeight,
                    (column + spanWidth) * cellWidth, (row + spanHeight) * cellHeight));
        }
        contentHeight = rowCount * cellHeight;
    }

    private boolean isFree(List<boolean[]> taken, int row, int column, int spanWidth, int spanHeight) {
        // Rows not yet added to the grid hold nothing, so only existing rows are checked.
        for (int r = row; r < row + spanHeight && r < taken.size(); r++) {
            for (int c = column; c < column + spanWidth; c++) {
                if (taken.get(r)[c]) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Lays out the items that show at the current scroll offset and recycles the rest. */
    private void fill(RecyclerView.Recycler recycler) {
        // Every attached view goes to scrap first; visible positions take their views back below,
        // and whatever is left in scrap is recycled at the end.
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft();
        int top = getPaddingTop() - scrollOffset;
        for (int position = 0; position < itemFrames.size(); position++) {
            Rect frame = itemFrames.get(position);
            // Skips frames wholly above the view or wholly below its height, so only visible items
            // get views.
            if (frame.bottom + top <= 0 || frame.top + top >= getHeight()) {
                continue;
            }
            View view = recycler.getViewForPosition(position);
            addView(view);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            Rect insets = new Rect();
            calculateItemDecorationsForChild(view, insets);
            // The frame less decoration insets and margins is the view's own size, so
            // layoutDecoratedWithMargins fills the frame exactly; a negative size is clamped to 0.
            int width = frame.width() - insets.left - insets.right - lp.leftMargin - lp.rightMargin;
            int height = frame.height() - insets.top - insets.bottom - lp.topMargin - lp.bottomMargin;
            view.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, width), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(0, height), View.MeasureSpec.EXACTLY));
            layoutDecoratedWithMargins(view, left + frame.left, top + frame.top, left + frame.right, top + frame.bottom);
        }
        // Recycling a view takes it out of the scrap list, so the loop walks a copy.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    private int getMaxScroll() {
        // 900 pixels of content in a 600-pixel view with no padding can scroll 300.
        return Math.max(0, contentHeight - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // At either end less than dy is consumed: from offset 280 with dy 50 and a maximum of 300,
        // the offset becomes 300 and 20 is returned.
        int newOffset = Math.max(0, Math.min(scrollOffset + dy, getMaxScroll()));
        int consumed = newOffset - scrollOffset;
        scrollOffset = newOffset;
        fill(recycler);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        if (position >= 0 && position < itemFrames.size()) {
            // The next layout pass clamps this offset if the content ends sooner.
            scrollOffset = itemFrames.get(position).top;
            requestLayout();
        }
    }
}
