/*
 * Recycler adapter that shows a list of File items in either a list or a grid layout, chosen from
 * ThisPCPrefs, and highlights positions the SelectableAdapter base reports as selected. It is
 * shared by ThisPCActivity and RecycleBinActivity: the click handlers branch on the hosting
 * activity's type, write the scroll position and selection back into that activity's fields, and
 * call its navigation methods. A tap toggles selection when something is already selected,
 * otherwise it opens a folder or file; a long press starts selection unless the host still has
 * pending copy or cut lists.
 */
package com.jaldavia.wxlauncher.thisPC;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.helpers.AdTriggers;
import com.jaldavia.wxlauncher.helpers.AppUiHelper;
import com.jaldavia.wxlauncher.recycleBin.RecycleBinActivity;

import java.io.File;
import java.util.ArrayList;

public class FileListAdapter extends SelectableAdapter<RecyclerView.ViewHolder> {

    boolean selectionMode = false;
    private ArrayList<File> files;
    private Activity activity;
    /**
     * Captured from the parent in createItemView; the click handlers read its layout manager, so
     * it is set before any row can be tapped.
     */
    private RecyclerView recyclerView;

    public FileListAdapter(Activity activity, ArrayList<File> files) {

        this.activity = activity;
        this.files = files;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup view = parent;
        return createItemView(view, viewType);
    }

    /**
     * Both layouts produce a FileViewHolder, so bindItem works on either; the layout is decided
     * per holder from the preference at creation time.
     */
    public FileViewHolder createItemView(ViewGroup parent, int viewType) {
        // The parent is assumed to be the RecyclerView itself; its layout manager is later cast to
        // LinearLayoutManager.
        this.recyclerView = (RecyclerView) parent;
        View v;
        if (ThisPCPrefs.isFileManagerListView(activity)) {
            v = LayoutInflater.from(activity).inflate(R.layout.single_list_view_file_manager, parent, false);

            return new FileViewHolder(v, activity);
        } else {
            v = LayoutInflater.from(activity).inflate(R.layout.single_grid_view_file_manager, parent, false);
            return new FileViewHolder(v, activity);
        }
    }

    /**
     * Maps each selected position back into files, in the order getSelectedPositions returns them;
     * the positions must still be valid indices into files.
     */
    public ArrayList<File> getSelectedFiles() {
        ArrayList<File> selectedFiles = new ArrayList<>();
        AppUiHelper.placeholder("getSelectedItemss", "START");
        for (int i = 0; i < getSelectedCount(); i++) {
            AppUiHelper.placeholder("getSelectedItemss=", files.get(getSelectedPositions().get(i)).toString());
            selectedFiles.add(files.get(getSelectedPositions().get(i)));
        }
        return selectedFiles;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FileViewHolder vh = (FileViewHolder) holder;
        bindItem(vh, position);
    }

    public void bindItem(final FileViewHolder holder, final int position) {
        // Holders are recycled, so the previous file's preview is cleared before the binder sets a
        // new one.
        holder.preview.setImageDrawable(null);
        final File file = files.get(position);
        String name = file.getName();
        holder.fileName.setText(name);
        // Selected rows get a translucent dark background and a visible checked box; other rows
        // are reset to white with the box hidden, because a recycled holder keeps whatever state
        // it last showed.
        if (getSelectedPositions().contains(position)) {
            holder.linearContainer.setBackgroundColor(Color.parseColor("#20000000"));
            holder.checkBox.setChecked(true);
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.linearContainer.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.checkBox.setChecked(false);
            holder.checkBox.setVisibility(View.GONE);
        }
        // Reads the same preference as createItemView, so the binder matches the views the holder
        // was inflated with.
        if (ThisPCPrefs.isFileManagerListView(activity)) {
            FileItemBinder.bindListItem(holder, file, activity);
        } else {
            FileItemBinder.bindGridItem(holder, file, activity);
        }


        // The listener captures position and file at bind time; a rebind replaces it with current
        // values.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity instanceof ThisPCActivity) {
                    // Inside the recycle-bin directory, taps in ThisPCActivity always toggle
                    // selection instead of opening anything.
                    if (!((ThisPCActivity) activity).currentFolder.equals(((ThisPCActivity) activity).recycleBinDir)) {
                        if (getSelectedPositions().size() > 0) {
                            ((ThisPCActivity) activity).toggleSelection(position, file);
                        } else {
                            // Saves the first visible position, and the pixel top of the first
                            // child when that position is above 0, so the activity can restore the
                            // scroll after navigating back.
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                            // remember the scroll position before leaving the list
                            ((ThisPCActivity) activity).firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                            View firstView = layoutManager.getChildAt(0);

                            if (((ThisPCActivity) activity).firstVisiblePosition > 0 && firstView != null)
                                ((ThisPCActivity) activity).firstVisibleTop = firstView.getTop();
                            if (files.get(position).isDirectory()) {
                                recyclerView.setAdapter(null);
                                AdTriggers.maybeShowAdOnFolderOpen((Activity) activity);
                                ((ThisPCActivity) activity).openPath(new File(files.get(position).toString()).toString());
                            } else {

                                // Anything that is not a directory is handed to FileOpener with a
                                // null third argument.
                                FileOpener.openFile(files.get(position).toString(), activity, null);

                            }
                        }
                    } else {
                        ((ThisPCActivity) activity).toggleSelection(position, file);
                    }
                } else if (activity instanceof RecycleBinActivity) {

                    // Mirrors the ThisPCActivity branch; here the first visible position is stored
                    // in the activity's sortMode field and the top offset in tapCount.
                    if (!((RecycleBinActivity) activity).currentFolder.equals(((RecycleBinActivity) activity).recycleBinDirectory)) {
                        if (getSelectedPositions().size() > 0) {

                            ((RecycleBinActivity) activity).toggleItemSelection(position, file);
                        } else {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                            ((RecycleBinActivity) activity).sortMode = layoutManager.findFirstVisibleItemPosition();

                            View firstView = layoutManager.getChildAt(0);

                            if (((RecycleBinActivity) activity).sortMode > 0 && firstView != null)
                                ((RecycleBinActivity) activity).tapCount = firstView.getTop();
                            if (files.get(position).isDirectory()) {
                                recyclerView.setAdapter(null);

                                ((RecycleBinActivity) activity).openFolder(new File(files.get(position).toString()).toString());
                            } else {

                                FileOpener.openFile(files.get(position).toString(), activity, null);

                            }
                        }
                    } else {
                        ((RecycleBinActivity) activity).toggleItemSelection(position, file);
                    }

                }
            }
        });
        // Returns true on every path, so a long press is always consumed and no click follows it.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (activity instanceof ThisPCActivity) {

                    // ThisPCActivity counts copiedFiles and allFiles as pending work, while
                    // RecycleBinActivity below checks cutFiles and copiedFiles.
                    if (((ThisPCActivity) activity).copiedFiles.size() > 0 || ((ThisPCActivity) activity).allFiles.size() > 0) {
                        Toast.makeText(activity, "Please complete the pending operation first", Toast.LENGTH_SHORT).show();
                        return true;
                    } else {
                        ((ThisPCActivity) activity).toggleSelection(position, file);
                    }
                } else if (activity instanceof RecycleBinActivity) {
                    if (((RecycleBinActivity) activity).cutFiles.size() > 0 || ((RecycleBinActivity) activity).copiedFiles.size() > 0) {
                        Toast.makeText(activity, "Please complete the pending operation first", Toast.LENGTH_SHORT).show();
                        return true;
                    } else {
                        ((RecycleBinActivity) activity).toggleItemSelection(position, file);
                    }
                }
                return true;
            }
        });


    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Returns the adapter's own list, so changes made through it alter what the adapter shows.
     */
    public ArrayList<File> getFiles() {
        return files;
    }

}
