/*
 * Shows a one-time notice dialog for each app version code, gated by a boolean flag in the default
 * shared preferences, which is a different store from the "PREF" file that AppPrefs uses.
 * showAdminNotice builds the flag key from the version code that getPackageInfo2 returns.
 * Accepting stores the flag and opens WhatsNewDialog. Declining closes the host activity, so the
 * notice comes back on the next launch until it is accepted.
 */
package com.jaldavia.wxlauncher.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import com.jaldavia.wxlauncher.R;

public class AdminNoticeDialog {
    private String keyPrefix;
    private Activity activity;
    public AdminNoticeDialog(Activity activity){
        this.activity=activity;
        keyPrefix="devi_";
    }


    /**
     * Looks up this app's own package info; on NameNotFoundException it prints the stack trace and
     * returns null.
     */
    public PackageInfo getPackageInfo2() {
        PackageInfo pInfo = null;

        try
        {
            pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES);
        }
        catch (PackageManager.NameNotFoundException e)

        {
            e.printStackTrace();
        }

        return pInfo;
    }
    public  void showAdminNotice(){

        PackageInfo pInfo = getPackageInfo2();
        // Example: version code 42 gives the key "devi_42", so each new version code shows the
        // notice again.
        final String key=keyPrefix+pInfo.versionCode;

        final SharedPreferences defaultSprefs= PreferenceManager.getDefaultSharedPreferences(activity);

        // The flag reads as false when the key was never written, so the dialog is shown.
        boolean showDialog=!defaultSprefs.getBoolean(key,false);
        if(showDialog){
            final Dialog dialog = new Dialog(this.activity);
            dialog.setContentView(R.layout.admin_notice);
            // Not cancelable, so back presses and outside taps cannot dismiss it; only the two
            // buttons close it.
            dialog.setCancelable(false);
            dialog.findViewById(R.id.Cancel).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                    activity.finish();
                }
            });
            dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SharedPreferences.Editor editor = defaultSprefs.edit();
                    editor.putBoolean(key,true);
                    editor.apply();
                    new WhatsNewDialog(activity ).show();
                    dialog.dismiss();
                }
            });
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The dialog is shown while it cannot take focus and is given the activity's system UI
            // visibility flags before focus is allowed again, so it keeps the activity's bar
            // settings.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            AppUiHelper.showDialogSafely(activity,dialog);
            dialog.getWindow().getDecorView().setSystemUiVisibility(this.activity.getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }


}
