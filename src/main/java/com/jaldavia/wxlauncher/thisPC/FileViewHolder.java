/*
 * Holds the views of one file row or grid cell, looked up once when the holder is built so the
 * binders can refill them on each reuse. fileType and fileSize are looked up only when the
 * list-view preference is on. In grid mode they stay null, so only bindGridItem may be used with
 * such a holder.
 */
package com.jaldavia.wxlauncher.thisPC;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldavia.wxlauncher.R;

public class FileViewHolder extends RecyclerView.ViewHolder {
    public ImageView preview;
    public TextView fileName;
    public TextView fileSize;
    public TextView fileType;
    public TextView extension;
    public FrameLayout linearContainer;
    public CheckBox checkBox;

    public FileViewHolder(View view, Context context) {
        super(view);
        this.preview = (ImageView) view.findViewById(R.id.preview);
        this.fileName = (TextView) view.findViewById(R.id.fileName);
        this.linearContainer = (FrameLayout) view.findViewById(R.id.linearContainer);
        this.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        this.extension = (TextView) view.findViewById(R.id.entension);
        if (ThisPCPrefs.isFileManagerListView(context)) {
            this.fileType = (TextView) view.findViewById(R.id.filetype);
            this.fileSize = (TextView) view.findViewById(R.id.fileSize);
        }
    }
}
