/*
 * Fills one file-browser row from a File, choosing the preview and texts by kind: folder, image,
 * video, audio, APK or any other file. bindListItem serves the list layout and also writes the
 * count/size and date texts, while bindGridItem touches only the preview and the extension badge.
 * Both convert dp paddings with the screen density, test the kinds in a fixed order, and hand
 * thumbnail loading and extension colouring to FileThumbnails. Because holders are recycled, each
 * branch resets the background, padding and badge visibility that an earlier file may have left.
 */
package com.jaldavia.wxlauncher.thisPC;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.bumptech.glide.Glide;
import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.helpers.AppUiHelper;

import java.io.File;

public class FileItemBinder {

    // Bind data for list view mode
    public static void bindListItem(FileViewHolder viewHolder, File file, Context context) {
        float s = context.getResources().getDisplayMetrics().density;
        // Converts 10 dp to pixels, rounding to nearest: at density 2.0, 10 * 2.0 + 0.5 = 20.5,
        // truncated to 20 px; at 1.5, 15.5 becomes 15.
        int padding = (int) (10 * s + 0.5f);
        // Made visible up front because the folder branch may hide it when dates are off; a
        // recycled row would otherwise keep the date hidden for a later file.
        viewHolder.fileSize.setVisibility(View.VISIBLE);
        // Directories are tested first, so a folder named like "photo.jpg" still gets the folder
        // icon.
        if (file.isDirectory()) {
            viewHolder.extension.setVisibility(View.GONE);
            // Clears the coloured square and padding that a file row may have set, so the folder
            // icon fills the preview.
            viewHolder.preview.setBackground(null);
            viewHolder.preview.setPadding(0, 0, 0, 0);

            AppUiHelper.placeholder("isThisPCLayoutSelectedAsList setListViewItem isDirectory", "isDirectory " + file.getName());
            AppUiHelper.loadImageResource(context, R.drawable.folder_icon, viewHolder.preview);

            viewHolder.fileType.setText("folder");
            // Size display defaults to off and date display to on when the preferences are unset.
            boolean isListSizeOn = AppPrefs.getBoolean2(context, "size_shown", false);
            boolean isListDateOn = AppPrefs.getBoolean2(context, "date_shown", true);
            // listFiles() returns null for directories that cannot be read
            File[] children = file.listFiles();
            // An unreadable folder therefore shows "0 files"; with size on, a folder of 3 entries
            // reads "3 files, " followed by FileUtils' size text.
            int childCount = children == null ? 0 : children.length;
            if (isListSizeOn) {
                viewHolder.fileType.setText(childCount + " files, " + FileUtils.getFileSize(file));
            } else {
                viewHolder.fileType.setText(childCount + " files");
            }

            if (isListDateOn) {
                viewHolder.fileSize.setText(FileUtils.formatTimeAgo(file.lastModified()));
                viewHolder.fileSize.setVisibility(View.VISIBLE);
            } else {
                viewHolder.fileSize.setVisibility(View.GONE);
            }


        } else if (FileUtils.isImageFile(file.getAbsolutePath())) {
            viewHolder.extension.setVisibility(View.GONE);
            viewHolder.preview.setBackground(context.getResources().getDrawable(R.drawable.square_filled_background));
            // The byte count from File.length() is passed as a decimal string, e.g. "2048", for
            // FileUtils to format.
            viewHolder.fileType.setText(FileUtils.formatFileSize(String.valueOf(file.length())));
            viewHolder.fileSize.setText(FileUtils.formatTimeAgo(file.lastModified()));
            FileThumbnails.loadImageThumbnail(context, file, viewHolder.preview, padding);
        } else if (FileUtils.isVideoFile(file.getAbsolutePath())) {
            viewHolder.extension.setVisibility(View.GONE);
            viewHolder.preview.setBackground(context.getResources().getDrawable(R.drawable.square_filled_background));
            viewHolder.fileType.setText(FileUtils.formatFileSize(String.valueOf(file.length())));

            viewHolder.fileSize.setText(FileUtils.formatTimeAgo(file.lastModified()));
            FileThumbnails.loadVideoThumbnail(context, file, viewHolder.preview, padding);
        } else if (FileUtils.isAudioFile(file.getAbsolutePath())) {
            viewHolder.extension.setVisibility(View.GONE);
            viewHolder.preview.setBackground(context.getResources().getDrawable(R.drawable.square_filled_background));
            viewHolder.fileType.setText(FileUtils.formatFileSize(String.valueOf(file.length())));

            viewHolder.fileSize.setText(FileUtils.formatTimeAgo(file.lastModified()));
            FileThumbnails.loadAudioThumbnail(context, file, viewHolder.preview, padding);
        } else if (file.getAbsolutePath().toLowerCase().endsWith(".apk")) {
            viewHolder.extension.setVisibility(View.GONE);
            viewHolder.preview.setBackground(context.getResources().getDrawable(R.drawable.square_filled_background));
            viewHolder.fileType.setText(FileUtils.formatFileSize(String.valueOf(file.length())));

            viewHolder.fileSize.setText(FileUtils.formatTimeAgo(file.lastModified()));
            FileThumbnails.loadApkIcon(context, file, viewHolder.preview, padding);
        } else {
            viewHolder.preview.setBackground(context.getResources().getDrawable(R.drawable.square_filled_background));
            // Plain files get the 10 dp inset around the coloured extension badge.
            viewHolder.preview.setPadding(padding, padding, padding, padding);
            viewHolder.fileType.setText(FileUtils.formatFileSize(String.valueOf(file.length())));

            viewHolder.fileSize.setText(FileUtils.formatTimeAgo(file.lastModified()));

            // Drops any thumbnail left from the holder's earlier file before the badge is drawn.
            viewHolder.preview.setImageDrawable(null);
            try {
                // Takes the text from the last dot on, e.g. "notes.tar.gz" gives ".gz". For a name
                // with no dot, lastIndexOf returns -1, substring throws, and the catch below shows
                // "???".
                String extension = file.getName().substring(file.getName().lastIndexOf("."));
                if (extension.length() > 0) {
                    viewHolder.extension.setVisibility(View.VISIBLE);
                    FileThumbnails.applyFileTypeColor(file, context, viewHolder.preview, viewHolder.extension);
                } else {
                    ((GradientDrawable) viewHolder.preview.getBackground()).setColor(context.getResources().getColor(R.color.otherfilebg));
                    viewHolder.extension.setVisibility(View.GONE);
                    Glide.with(context).load(R.drawable.other_files).into(viewHolder.preview);
                }
            } catch (Exception e) {
                // Fallback for names the extension lookup could not handle: the badge reads "???"
                // on the other-file colour, and mutate() gives this drawable its own state before
                // it is recoloured.
                viewHolder.extension.setVisibility(View.VISIBLE);
                viewHolder.extension.setText("???");
                ((GradientDrawable) viewHolder.preview.getBackground().mutate()).setColor(context.getResources().getColor(R.color.otherfilebg));
            }

        }
    }

    // Bind data for grid list
    public static void bindGridItem(FileViewHolder viewHolder, File file, Context context) {
        // Grid cells never touch fileType or fileSize, which stay unbound in grid mode.
        // paddingImage (16 dp) goes to the image and video loaders, and padding (10 dp) goes to
        // the audio and APK loaders.
        float s = context.getResources().getDisplayMetrics().density;
        int padding = (int) (10 * s + 0.5f);
        int paddingImage = (int) (16 * s + 0.5f);

        // Uses the same branch order as the list binder; the folder icon is loaded with no
        // background or padding.
        if (file.isDirectory()) {
            viewHolder.extension.setVisibility(View.GONE);
            viewHolder.preview.setBackground(null);
            viewHolder.preview.setPadding(0, 0, 0, 0);

            AppUiHelper.loadImageResource(context, R.drawable.folder_icon, viewHolder.preview);
        } else if (FileUtils.isImageFile(file.getAbsolutePath())) {
            viewHolder.extension.setVisibility(View.GONE);
            viewHolder.preview.setBackground(context.getResources().getDrawable(R.drawable.square_filled_background));
            FileThumbnails.loadImageThumbnail(context, file, viewHolder.preview, paddingImage);
        } else if (FileUtils.isVideoFile(file.getAbsolutePath())) {
            viewHolder.extension.setVisibility(View.GONE);
            viewHolder.preview.setBackground(context.getResources().getDrawable(R.drawable.square_filled_background));
            FileThumbnails.loadVideoThumbnail(context, file, viewHolder.preview, paddingImage);
        } else if (FileUtils.isAudioFile(file.getAbsolutePath())) {
            viewHolder.extension.setVisibility(View.GONE);
            viewHolder.preview.setBackground(context.getResources().getDrawable(R.drawable.square_filled_background));
            FileThumbnails.loadAudioThumbnail(context, file, viewHolder.preview, padding);
        } else if (file.getAbsolutePath().toLowerCase().endsWith(".apk")) {
            viewHolder.extension.setVisibility(View.GONE);
            viewHolder.preview.setBackground(null);
            FileThumbnails.loadApkIcon(context, file, viewHolder.preview, padding);
        } else {
            viewHolder.preview.setBackground(context.getResources().getDrawable(R.drawable.square_filled_background));
            try {
                // Applies the same extension rule as the list binder, so a name with no dot throws
                // here and lands in the catch.
                String extension = file.getName().substring(file.getName().lastIndexOf("."));
                if (extension.length() > 0) {
                    viewHolder.extension.setVisibility(View.VISIBLE);
                    FileThumbnails.applyFileTypeColor(file, context, viewHolder.preview, viewHolder.extension);
                } else {

                    ((GradientDrawable) viewHolder.preview.getBackground()).setColor(context.getResources().getColor(R.color.otherfilebg));
                    viewHolder.extension.setVisibility(View.GONE);
                    Glide.with(context).load(R.drawable.other_files).into(viewHolder.preview);
                }
            } catch (Exception e) {
                viewHolder.extension.setVisibility(View.VISIBLE);
                // Loading a transparent colour through Glide replaces any image or pending request
                // on this recycled preview, so only the "???" badge shows.
                Glide.with(context).load(android.R.color.transparent).into(viewHolder.preview);
                viewHolder.extension.setText("???");
                ((GradientDrawable) viewHolder.preview.getBackground().mutate()).setColor(context.getResources().getColor(R.color.otherfilebg));
            }

        }
    }

}
