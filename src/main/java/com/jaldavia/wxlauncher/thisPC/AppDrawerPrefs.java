/*
 * Two static helpers read and write one boolean preference through AppPrefs under a single key;
 * nothing is cached here, so each call goes to AppPrefs.
 */
package com.jaldavia.wxlauncher.thisPC;

import android.content.Context;

import com.jaldavia.wxlauncher.helpers.AppPrefs;

public class AppDrawerPrefs {
    private static final String START_MENU_APP_DRAWER_DEFAULT_STYLE = "start_menu_app_drawer_default_style";

    public static void setDrawerDefaultStyle(Context context,boolean isListView) {
        AppPrefs.setBoolean(context, START_MENU_APP_DRAWER_DEFAULT_STYLE, isListView);
    }

    public static boolean isDrawerDefaultStyle(Context context) {
        // Returns true until setDrawerDefaultStyle has stored a value; the stored value is the
        // isListView argument from that call.
        return AppPrefs.getBoolean2(context, START_MENU_APP_DRAWER_DEFAULT_STYLE, true);
    }
}
