/*
 * Puts the launcher's wallpaper into an ImageView. The "wallpaper_path" preference selects either
 * the system wallpaper ("default") or an image file, each with its own fallbacks, and every chosen
 * drawable goes through applyWallpaper to AppUiHelper.loadImageDrawable.
 */
package com.jaldavia.wxlauncher.ui;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.helpers.AppUiHelper;

public class WallpaperLoader {

    public static void loadWallpaper(final Activity context, final ImageView view){
            // A missing preference reads as "default", which selects the system wallpaper.
            String wallpaper_path = AppPrefs.getString2(context, "wallpaper_path", "default");

        if (wallpaper_path.equals("default")){
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            try{
                // If the system wallpaper cannot be read, the catch below falls back to a plain
                // color.
                applyWallpaper(context, wallpaperManager.getDrawable(),view);
            }catch (Exception r) {
                //Fall back to a plain color
                applyWallpaper(context, new ColorDrawable(context.getResources().getColor(R.color.blue_500)), view);

            }
        }
        else {
            try {
                // createFromPath returns null rather than throwing for a missing or unreadable
                // file, so a null drawable falls back to the system wallpaper here.
                Drawable drawable = Drawable.createFromPath(wallpaper_path);
                if (drawable == null) {
                    drawable = WallpaperManager.getInstance(context).getDrawable();
                }
                applyWallpaper(context, drawable, view);

            }catch (Exception f){
                // This retry of the system wallpaper has no color fallback, so an exception thrown
                // here reaches the caller.
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
                applyWallpaper(context, wallpaperManager.getDrawable(),view);
            }
        }

    }
    /**
     * Single place where a chosen drawable is handed to the view; both branches of loadWallpaper
     * pass through it.
     */
    public static void applyWallpaper(Activity act, Drawable drawable, ImageView view){
        AppUiHelper.loadImageDrawable(act, drawable, view);
    }


}
