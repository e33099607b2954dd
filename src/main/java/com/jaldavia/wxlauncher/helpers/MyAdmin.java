/*
 * A device admin receiver. Its enable, disable and password callbacks each look up a string
 * resource and pass it to showMessage. onDisableRequested instead returns its string to the
 * system.
 */
package com.jaldavia.wxlauncher.helpers;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.jaldavia.wxlauncher.R;

public class MyAdmin extends DeviceAdminReceiver {

    void showMessage(Context context, CharSequence msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        showMessage(context, context.getString(R.string.admin_enabled_msg));
    }

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        // The system shows the returned text to the user as a warning when someone asks to turn
        // off this admin.
        return (context.getString(R.string.disable_admin_warning));
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        showMessage(context, context.getString(R.string.admin_disabled_msg));
    }

    @Override
    public void onPasswordChanged(Context context, Intent intent) {
        showMessage(context, context.getString(R.string.admin_pass_changed));
    }

    @Override
    public void onPasswordFailed(Context context, Intent intent) {
        showMessage(context, context.getString(R.string.admin_pass_failed));
    }

    @Override
    public void onPasswordSucceeded(Context context, Intent intent) {
        showMessage(context, context.getString(R.string.admin_pass_success));
    }

}
