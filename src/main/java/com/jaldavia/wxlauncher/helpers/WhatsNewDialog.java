/*
 * Shows a what's-new dialog whose single button dismisses it. It stays cancelable and records
 * nothing, so each call to show displays it again.
 */
package com.jaldavia.wxlauncher.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;

import com.jaldavia.wxlauncher.R;

public class WhatsNewDialog {
    private Activity activity;
    public WhatsNewDialog(Activity activity){
        this.activity=activity;
    }
    public  void show(){
        final Dialog dialog = new Dialog(this.activity);
        dialog.setContentView(R.layout.whats_new);

        dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog is shown while it cannot take focus and is given the activity's system UI
        // visibility flags, the same sequence the admin notice uses, before focus is allowed
        // again.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        AppUiHelper.showDialogSafely(activity,dialog);
        dialog.getWindow().getDecorView().setSystemUiVisibility(this.activity.getWindow().getDecorView().getSystemUiVisibility());
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
