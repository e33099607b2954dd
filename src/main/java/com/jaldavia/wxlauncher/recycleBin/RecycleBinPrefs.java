/*
 * Reads and writes the two recycle bin settings through AppPrefs under fixed keys. When nothing is
 * stored, delete confirmation defaults to shown and permanent deletion to off. The properties
 * dialog loads both and writes back only the ones the user changed.
 */
package com.jaldavia.wxlauncher.recycleBin;

import android.content.Context;

import com.jaldavia.wxlauncher.helpers.AppPrefs;

/**
 * Preferences helper for Recycle Bin settings
 */
public class RecycleBinPrefs {

    public static boolean isDeleteConfirmationShown(Context context) {
        return AppPrefs.getBoolean2(context, "delete_confirmation_shown", true);
    }

    public static boolean isDeletePermanently(Context context) {
        return AppPrefs.getBoolean2(context, "delete_permanently", false);
    }

    public static void setDeleteConfirmationShown(Context context, boolean value) {
        AppPrefs.setBoolean(context, "delete_confirmation_shown", value);
    }

    public static void setDeletePermanently(Context context, boolean value) {
        AppPrefs.setBoolean(context, "delete_permanently", value);
    }
}
