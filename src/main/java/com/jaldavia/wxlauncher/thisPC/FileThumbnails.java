/*
 * Decides the preview image and square background colour for each non-folder file kind. Each
 * loader first colours the view's background. When the "thumbnails_shown" preference is on
 * (default off), it loads real content through Glide: the image itself, a video frame, album art
 * or the APK's own icon; otherwise it shows a fixed placeholder icon. The image and audio
 * listeners set padding to 0 when content arrives and restore the placeholder inset on failure.
 * applyFileTypeColor instead labels the extension badge and colours the background by extension,
 * casting it to GradientDrawable.
 */
package com.jaldavia.wxlauncher.thisPC;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.widget.ImageViewCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.helpers.AppPrefs;

import java.io.File;

public class FileThumbnails {
    /**
     * Sets its own square background and the caller's padding, so it works even after a caller has
     * cleared the background.
     */
    public static void loadApkIcon(Context context, File file, final ImageView imageView, final int padding) {
        imageView.setBackground(context.getResources().getDrawable(R.drawable.square_filled_background));
        imageView.setPadding(padding, padding, padding, padding);

        if (AppPrefs.getBoolean2(context, "thumbnails_shown", false)) {
            String filePath = file.getPath();
            // getPackageArchiveInfo parses the archive file on disk. For an unparsable file it
            // returns null, the next line then throws inside the try, and the generic apps icon is
            // shown instead.
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
            try {
                ApplicationInfo appInfo = packageInfo.applicationInfo;

                // Pointing both source paths at the archive lets loadIcon read the icon from the
                // APK file itself rather than from an installed package.
                appInfo.sourceDir = filePath;
                appInfo.publicSourceDir = filePath;

                final Drawable d = appInfo.loadIcon(context.getPackageManager());
                // The real app icon is shown without the square behind it.
                imageView.setBackground(null);
                imageView.setImageDrawable(d);
            } catch (Exception e) {
                Glide.with(context).load(R.drawable.apps_colored).into(imageView);
                e.printStackTrace();
            }
        } else {
            ((GradientDrawable) imageView.getBackground()).setColor(context.getResources().getColor(R.color.bg_android));
            // With thumbnails off, every APK gets the same Android placeholder icon on the
            // bg_android colour.
            Glide.with(context).load(R.drawable.ic_android_white_24dp).into(imageView);
        }
    }

    /**
     * Expects a name containing a dot and a preview whose background is a GradientDrawable. The
     * extension, upper-cased, goes into textView, and its lower-cased form selects a colour group.
     */
    public static void applyFileTypeColor(final File file, Context context, final ImageView imageView, final TextView textView) {
        // Starting value only; every path through the first switch overwrites it.
        int logoColor = 1;
        imageView.setImageDrawable(null);
        // Runs outside the try, so a dotless name throws StringIndexOutOfBoundsException to the
        // caller instead of reaching the "???" fallback below.
        final String substring = file.getName().substring(file.getName().lastIndexOf("."));
        try {
            // Drops the leading dot, so ".Docx" shows "DOCX"; a name ending in "." shows an empty
            // badge.
            textView.setText(substring.substring(1).toUpperCase());
            // Matches the extension to a code without regard to case; unknown extensions get -1.
            switch (substring.toLowerCase()) {
                case ".7z":
                    logoColor = 16;
                    break;
                case ".c":
                    logoColor = 20;
                    break;
                case ".cpp":
                    logoColor = 19;
                    break;
                case ".css":
                    logoColor = 22;
                    break;
                case ".csv":
                    logoColor = 3;
                    break;
                case ".doc":
                    logoColor = 4;
                    break;
                case ".docx":
                    logoColor = 5;
                    break;
                case ".gz":
                    logoColor = 15;
                    break;
                case ".html":
                    logoColor = 21;
                    break;
                case ".iso":
                    logoColor = 14;
                    break;
                case ".java":
                    logoColor = 26;
                    break;
                case ".json":
                    logoColor = 25;
                    break;
                case ".pdf":
                    logoColor = 10;
                    break;
                case ".php":
                    logoColor = 23;
                    break;
                case ".ppt":
                    logoColor = 8;
                    break;
                case ".pptx":
                    logoColor = 9;
                    break;
                case ".rar":
                    logoColor = 12;
                    break;
                case ".rtf":
                    logoColor = 0;
                    break;
                case ".sql":
                    logoColor = 24;
                    break;
                case ".tar":
                    logoColor = 11;
                    break;
                case ".txt":
                    logoColor = 1;
                    break;
                case ".vcf":
                    logoColor = 2;
                    break;
                case ".xls":
                    logoColor = 7;
                    break;
                case ".xlsx":
                    logoColor = 6;
                    break;
                case ".xml":
                    logoColor = 18;
                    break;
                case ".zip":
                    logoColor = 13;
                    break;
                case ".zipx":
                    logoColor = 17;
                    break;
                default:
                    logoColor = -1;
                    break;
            }
            // Codes are grouped by colour. 0–3 (rtf, txt, vcf, csv) use txtbg, 4–5 (doc, docx)
            // wordbg, 6–7 (xls, xlsx) excelbg, 8–9 (ppt, pptx) powerpoint_color, and 10 (pdf)
            // adobe_color. 11–17 (archives) use archivebg, 18–25 (source and markup) programbg, 26
            // (java) javabg, and -1 otherfilebg. For example, "Report.DOCX" gives ".docx", code 5,
            // wordbg.
            switch (logoColor) {
                case 0:
                case 1:
                case 2:
                case 3:
                    ((GradientDrawable) imageView.getBackground()).setColor(context.getResources().getColor(R.color.txtbg));
                    break;
                case 4:
                case 5:
                    ((GradientDrawable) imageView.getBackground()).setColor(context.getResources().getColor(R.color.wordbg));
                    break;
                case 6:
                case 7:
                    ((GradientDrawable) imageView.getBackground()).setColor(context.getResources().getColor(R.color.excelbg));
                    break;
                case 9:
                case 8:
                    ((GradientDrawable) imageView.getBackground()).setColor(context.getResources().getColor(R.color.powerpoint_color));
                    break;
                case 10:
                    ((GradientDrawable) imageView.getBackground()).setColor(context.getResources().getColor(R.color.adobe_color));
                    break;
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                    ((GradientDrawable) imageView.getBackground()).setColor(context.getResources().getColor(R.color.archivebg));
                    break;
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                    ((GradientDrawable) imageView.getBackground()).setColor(context.getResources().getColor(R.color.programbg));
                    break;
                case 26:
                    ((GradientDrawable) imageView.getBackground()).setColor(context.getResources().getColor(R.color.javabg));
                    break;
                default:
                    ((GradientDrawable) imageView.getBackground()).setColor(context.getResources().getColor(R.color.otherfilebg));
                    break;
            }
        } catch (Exception e) {
            // Any exception inside the try leaves the badge reading "???" on the other-file
            // colour.
            textView.setText("???");
            ((GradientDrawable) imageView.getBackground()).setColor(context.getResources().getColor(R.color.otherfilebg));
        }
    }

    public static void loadImageThumbnail(final Context context, final File file, final ImageView imageView, final int s) {

        // Computes the 7 dp placeholder inset, e.g. 14 px at density 2.0 (14.5 truncated).
        final int padding = (int) (7 * context.getResources().getDisplayMetrics().density + 0.5f);

        ((GradientDrawable) imageView.getBackground()).setColor(context.getResources().getColor(R.color.imagebg));
        // Returning false from both callbacks lets Glide still put the result or error image into
        // the view after the padding change.
        RequestListener requestListener = new RequestListener() {
            /**
             * On failure the placeholder icon keeps its padding; a loaded thumbnail fills the view.
             */
            @Override
            public boolean onLoadFailed(GlideException p1, Object p2, Target p3, boolean p4) {
                imageView.setPadding(padding, padding, padding, padding);
                return false;

            }
            @Override
            public boolean onResourceReady(Object p1, Object p2, Target p3, DataSource p4, boolean p5) {
                imageView.setPadding(0, 0, 0, 0);
                return false;
            }
        };
        // Builds the request on the file's path; the thumbnails branch adds the error fallback and
        // listener to it.
        RequestBuilder<Drawable> thumnail = Glide.with(context).load(file.toString());


        // Thumbnails on: load the file itself; otherwise show the placeholder icon
        if (AppPrefs.getBoolean2(context, "thumbnails_shown", false)) {
            // Padding is cleared before the request so a loaded image fills the view; if loading
            // fails, the listener restores the 7 dp inset around the photo icon.
            imageView.setPadding(0, 0, 0, 0);
            thumnail.error(Glide.with(context).load(R.drawable.my_photo_icon)).listener(requestListener).load(file.toString()).into(imageView);
        } else {
            imageView.setPadding(padding, padding, padding, padding);
            // With thumbnails off, the photo placeholder is shown with the inset.
            Glide.with(context).load(R.drawable.my_photo_icon).into(imageView);
        }
    }


    public static void loadVideoThumbnail(final Context context, final File file, final ImageView imageView, final int s) {

        // Computes the 9 dp inset used only for the placeholder shown when thumbnails are off.
        final int padding = (int) (9 * context.getResources().getDisplayMetrics().density + 0.5f);

        // The background is tried as a ColorDrawable first; if it is another type, the cast throws
        // and the catch colours it as a GradientDrawable.
        try {
            ((ColorDrawable) imageView.getBackground()).setColor(context.getResources().getColor(R.color.videobg));
        } catch (Exception e) {
            ((GradientDrawable) imageView.getBackground()).setColor(context.getResources().getColor(R.color.videobg));
        }
        RequestListener requestListener = new RequestListener() {

            @Override
            public boolean onLoadFailed(GlideException p1, Object p2, Target p3, boolean p4) {

                return false;

            }
            @Override
            public boolean onResourceReady(Object p1, Object p2, Target p3, DataSource p4, boolean p5) {
                return false;
            }
        };

        // Glide's frame option picks the video frame at 7,000,000 microseconds, 7 s in, and the
        // video icon is shown while it decodes.
        RequestOptions options = new RequestOptions()
            .placeholder(R.drawable.my_video_icon)
            .frame(7000000L);
        RequestBuilder<Drawable> thumnail = Glide.with(context).load(file.toString()).apply(options);
        // Thumbnails on: load a frame of the video; otherwise show the placeholder icon
        if (AppPrefs.getBoolean2(context, "thumbnails_shown", false)) {
            // The frame fills the view with no padding; on failure the video icon also appears
            // unpadded, since this listener leaves padding alone.
            imageView.setPadding(0, 0, 0, 0);

            thumnail.error(Glide.with(context).load(R.drawable.my_video_icon)).listener(requestListener).into(imageView);

        } else {
            imageView.setPadding(padding, padding, padding, padding);
            Glide.with(context).load(R.drawable.my_video_icon).into(imageView);
        }
    }

    public static void loadAudioThumbnail(final Context context, final File file, final ImageView imageView, final int s) {

        // Computes the 12 dp inset; the listener below restores it when album art fails to load.
        final int padding = (int) (12 * context.getResources().getDisplayMetrics().density + 0.5f);
        imageView.setPadding(padding, padding, padding, padding);

        // If the background is not a GradientDrawable, the colour is skipped and loading still
        // goes on.
        try {
            ((GradientDrawable) imageView.getBackground()).setColor(context.getResources().getColor(R.color.audiobg));
        } catch (Exception e) {
        }

        RequestListener requestListener = new RequestListener() {
            /**
             * On failure the placeholder icon keeps its padding; loaded artwork fills the view.
             */
            @Override
            public boolean onLoadFailed(GlideException p1, Object p2, Target p3, boolean p4) {
                imageView.setPadding(padding, padding, padding, padding);
                return false;

            }
            @Override
            public boolean onResourceReady(Object p1, Object p2, Target p3, DataSource p4, boolean p5) {
                imageView.setPadding(0, 0, 0, 0);
                return false;
            }
        };
        // The album-art URI comes from AlbumArtUtils for the file's absolute path.
        RequestBuilder<Drawable> thumnail = Glide.with(context).load(AlbumArtUtils.getAlbumArtUri(context, file.getAbsolutePath()));


        // Thumbnails on: load the album art; otherwise show the placeholder icon
        if (AppPrefs.getBoolean2(context, "thumbnails_shown", false)) {
            imageView.setPadding(0, 0, 0, 0);

            // On failure the audio track icon appears with the padding restored by onLoadFailed;
            // on success the art fills the view.
            thumnail.error(Glide.with(context).load(R.drawable.ic_audiotrack_white_24dp)).listener(requestListener).load(AlbumArtUtils.getAlbumArtUri(context, file.getAbsolutePath()).toString()).into(imageView);

        } else {
            imageView.setPadding(padding, padding, padding, padding);
            Glide.with(context).load(R.drawable.ic_audiotrack_white_24dp).into(imageView);
        }
    }

    /**
     * Passing null to setImageTintList removes any tint from the image.
     */
    public static void clearTint(final ImageView imageView) {
        ImageViewCompat.setImageTintList(imageView, (ColorStateList) null);
    }
    /**
     * color is a colour resource id, resolved here and applied as one tint for every view state.
     */
    public static void setTint(final ImageView imageView, int color, Context context) {
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(context.getResources().getColor(color)));
    }
}
