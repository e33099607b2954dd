package com.jaldavia.wxlauncher.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.StatFs;
import android.util.DisplayMetrics;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Utility class for retrieving system information such as screen size, orientation, and storage space.
 */
public class SystemInfoUtils {

    /**
     * Returns to the home screen of the device.
     */
    public static void goHome(Context context) {
        // Launching the HOME category starts the default launcher; NEW_TASK is required when
        // context is not an activity.
        final Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns the width of the screen in pixels.
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Uses the default display's current metrics, so the width follows rotation and excludes
        // any area not in the metrics.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Returns true if the device is in portrait mode.
     */
    public static boolean isPortrait(Activity activity) {
        // Square or undefined orientations count as not portrait.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Formats a file size in bytes into a human-readable string (BYTES, KB, MB, GB).
     */
    public static String formatFileSize(float fileSizeInByte) {
        // Thresholds use 1024 steps, e.g. 1572864 bytes becomes "1.5 MB"; exactly 1048576 or
        // 1073741824 bytes fall to the next lower branch, and exactly 1024 gives "1 KB".
        String fileSize = "";
        if (fileSizeInByte > 1073741824) {
            DecimalFormat decimalFormat = new DecimalFormat("##.##");
            float fileSizeInGB = ((fileSizeInByte / 1024) / 1024) / 1024;
            fileSize = decimalFormat.format(fileSizeInGB) + " GB";
        } else if (fileSizeInByte > 1048576) {
            DecimalFormat decimalFormat = new DecimalFormat("##.##");
            float fileSizeInMB = (fileSizeInByte / 1024) / 1024;
            fileSize = decimalFormat.format(fileSizeInMB) + " MB";
        } else if (fileSizeInByte >= 1024) {
            // Kilobytes are rounded to whole numbers, e.g. 1536 bytes formats as "2 KB".
            DecimalFormat decimalFormat = new DecimalFormat("##");
            float fileSizeInKB = fileSizeInByte / 1024;
            fileSize = decimalFormat.format(fileSizeInKB) + " KB";
        } else if (fileSizeInByte < 1024) {
            // Bytes keep float formatting, so 500 prints as "500.0 BYTES".
            fileSize = fileSizeInByte + " BYTES";
        }
        return fileSize;
    }

    /**
     * Returns the used space on the specified storage volume path in a human-readable string.
     */
    public static String getUsedSpaceText(File path) {
        StatFs statFs = new StatFs(path.getPath());
        long blockSize = statFs.getBlockSizeLong();
        long freeSize = statFs.getAvailableBlocksLong();
        long totalSize = statFs.getBlockCountLong();
        // Available blocks count only what the app may use, so "used" here also includes space
        // reserved for root.
        long usedSpace = (totalSize - freeSize) * blockSize;
        // The long is widened to float, so very large sizes lose precision before formatting.
        return formatFileSize(usedSpace);
    }

    /**
     * Returns the free space on the specified storage volume path in a human-readable string.
     */
    public static String getFreeSpaceText(File path) {
        StatFs statFs = new StatFs(path.getPath());
        long blockSize = statFs.getBlockSizeLong();
        long freeSize = statFs.getAvailableBlocksLong();
        return formatFileSize(freeSize * blockSize);
    }

    /**
     * Returns the total space on the specified storage volume path in a human-readable string.
     */
    public static String getTotalSpaceText(File path) {
        StatFs statFs = new StatFs(path.getPath());
        long blockSize = statFs.getBlockSizeLong();
        long totalSize = statFs.getBlockCountLong();
        return formatFileSize(totalSize * blockSize);
    }

    /**
     * Returns the used space on the specified storage volume path in bytes.
     */
    public static long getUsedSpace(File path) {
        // Same calculation as getUsedSpaceText but returned as raw bytes.
        StatFs statFs = new StatFs(path.getPath());
        long blockSize = statFs.getBlockSizeLong();
        long freeSize = statFs.getAvailableBlocksLong();
        long totalSize = statFs.getBlockCountLong();
        long usedSpace = (totalSize - freeSize) * blockSize;
        return usedSpace;
    }

    /**
     * Returns the free space on the specified storage volume path in bytes.
     */
    public static long getFreeSpace(File path) {
        StatFs statFs = new StatFs(path.getPath());
        long blockSize = statFs.getBlockSizeLong();
        long freeSize = statFs.getAvailableBlocksLong();
        return freeSize * blockSize;
    }

    /**
     * Returns the total space on the specified storage volume path in bytes.
     */
    public static long getTotalSpace(File path) {
        StatFs statFs = new StatFs(path.getPath());
        long blockSize = statFs.getBlockSizeLong();
        long totalSize = statFs.getBlockCountLong();
        return totalSize * blockSize;
    }
}
