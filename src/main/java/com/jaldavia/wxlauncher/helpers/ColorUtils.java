package com.jaldavia.wxlauncher.helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;

/**
 * Small helpers for colors with opacity, dp conversion and screen size.
 */
public class ColorUtils {

    /**
     * Converts density-independent pixels to pixels for the context's display.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Returns the width of the screen in pixels.
     */
    public static int getScreenWidth(Activity activity) {
        return SystemInfoUtils.getScreenWidth(activity);
    }

    /**
     * Returns the height of the screen in pixels.
     */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Puts an opacity (0.0 to 1.0) on a "#RRGGBB" color and returns "#AARRGGBB", which
     * Color.parseColor accepts; 0.45 gives alpha 0x73.
     */
    public static String applyOpacity(String color, double opacity) {
        int alpha = (int) Math.round(opacity * 255);
        return String.format("#%02X%06X", alpha, 0xFFFFFF & Color.parseColor(color));
    }

    /**
     * Returns the alpha of a color string as a percent (0 to 100), e.g. "#ff000000" gives 100.
     */
    public static int getOpacityPercent(String color) {
        return Math.round(Color.alpha(Color.parseColor(color)) * 100 / 255f);
    }
}
