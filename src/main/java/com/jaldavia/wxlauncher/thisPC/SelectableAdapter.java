package com.jaldavia.wxlauncher.thisPC;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps selection by adapter position, not by item, so inserting or removing items leaves stale
 * selections until clearSelection.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private SparseBooleanArray selectedPositions = new SparseBooleanArray();

    private ArrayList<Uri> selectedUris=new ArrayList<Uri>();

    /**
     * Indicates if the item at position position is selected
     *
     * @param position Position of the item to check
     * @return true if the item is selected, false otherwise
     */
    public boolean isSelected(int position) {
        // Builds a full list on each call, so the cost grows with the number of selected items.
        return getSelectedPositions().contains(position);
    }

    /**
     * Toggle the selection status of the item at a given position
     *
     * @param position Position of the item to toggle the selection status for
     */
    public void toggleSelection(int position) {
        // The default false covers positions that have never been stored; deselecting deletes the
        // key so that getSelectedCount stays equal to the number selected.
        if (selectedPositions.get(position, false)) {
            selectedPositions.delete(position);
        } else {
            selectedPositions.put(position, true);
        }

        notifyItemChanged(position);
    }

    /**
     * Select the first totalCount items
     */
    public void selectAll( int totalCount) {
        for (int i = 0; i < totalCount; i++) {
            // Delete before put leaves the same end state as put alone; each item is redrawn one
            // by one instead of with a single data-set change.
            selectedPositions.delete(i);
            selectedPositions.put(i, true);
            notifyItemChanged(i);
        }
    }


    /**
     * Remove the selection of the first totalCount items
     */
    public void deselectAll(int totalCount) {
        // Selections at or beyond totalCount are kept.
        for (int i = 0; i < totalCount; i++) {
            selectedPositions.delete(i);
            notifyItemChanged(i);
        }
    }
    /**
     * Clear the selection status for all items
     */
    public void clearSelection() {
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * Count the selected items
     *
     * @return Selected items count
     */
    public int getSelectedCount() {
        return selectedPositions.size();
    }

    /**
     * Indicates the list of selected items
     *
     * @return List of selected item positions
     */
    public List<Integer> getSelectedPositions() {
        // SparseBooleanArray keeps its keys sorted, so positions come back in ascending order.
        List<Integer> positions = new ArrayList<Integer>(selectedPositions.size());
        for (int i = 0; i < selectedPositions.size(); ++i) {
            positions.add(selectedPositions.keyAt(i));
        }
        return positions;
    }
}
