/*
 * Static helpers for the launcher's UI and support actions. They open a help link, load images
 * into ImageViews with Glide, build dialogs from app layouts, and hand pre-filled support emails
 * to a chooser. The issue report also gathers the app version, package name, device name (through
 * getDeviceName and capitalize) and Android release before sending. No state is kept between
 * calls. Each method works only on the Context or Activity it is given, and dialogs from the
 * create methods are returned unshown, for the caller to show, for example through
 * showDialogSafely.
 */
package com.jaldavia.wxlauncher.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jaldavia.wxlauncher.R;

/**
 * Helper class containing UI utility methods for the app.
 */
public class AppUiHelper {

    public static void openFaq(Activity activity){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://help.example/launcher-faq/"));
        activity.startActivity(intent);
    }

    // Glide load image
    public static void loadImage(Context context, String path, ImageView imageView) {
        // Only exceptions raised while the request is being set up are caught here. Glide loads
        // asynchronously, so failures during the load itself never reach this catch.
        try {
            // DiskCacheStrategy.ALL keeps both the original data and the transformed result on
            // disk, so later loads of the same path can skip the fetch.
            Glide.with(context)
                    .load(path)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Glide load image resource
    public static void loadImageResource(Context context, Integer res, ImageView imageView) {
        try {
            Glide.with(context)
                    .load(res)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Glide load image drawable
    public static void loadImageDrawable(Context context, Drawable drawable, ImageView imageView) {
        try {
            // A drawable is already in memory, so unlike the other two loaders no disk cache
            // strategy is set.
            Glide.with(context)
                    .load(drawable)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Create beautified progress dialog
    public static Dialog createProgressDialog(Context context, String message) {
        Dialog dialog = new Dialog(context);
        // The layout must be set before findViewById, because the text view only exists once the
        // layout is inflated.
        dialog.setContentView(R.layout.beautified_progress_dialog);
        ((TextView) dialog.findViewById(R.id.text)).setText(message);
        // The dialog is returned unshown; the caller owns showing and dismissing it.
        return dialog;
    }

    // Create beautified message dialog
    public static Dialog createMessageDialog(Context context, String message) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.beautified_dialog);
        ((TextView) dialog.findViewById(R.id.text)).setText(message);
        // The listener captures the local dialog, so the cancel button only dismisses the dialog
        // built in this call.
        dialog.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    // Send bug report
    public static void sendBugReport(Context context) {
        String detailText1 = "Hello Dev Team , I have found some bugs in WX Launcher. I am describing them in details so that you can fix them asap. Thank you\n";
        String detailText2 = "Bug no 1 : \n";
        String detailText3 = "Bug no 2 : \n";
        String closeText = "-----------------------------------------------------------------------------------\n";
        // Three leading newlines leave blank lines before the template. The body then has the
        // intro line, a separator, two empty bug slots and a closing separator.
        String finalText = "\n\n\n" + detailText1 + closeText + detailText2 + detailText3 + closeText;
        // ACTION_SENDTO with a bare mailto: URI limits matching apps to email handlers, and the
        // recipient comes from EXTRA_EMAIL instead of the URI.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, finalText);
        try {
            // If the chooser cannot be started and ActivityNotFoundException is thrown, a short
            // toast is shown instead.
            context.startActivity(Intent.createChooser(emailIntent, "Complete action using"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    // Send feature request
    public static void sendFeatureRequest(Context context) {
        String detailText1 = "Please mention the features that you want to have in the launcher.Also try to describe it in details so that its easier for us to understand. Thank you\n";
        String detailText2 = "Feature no 1 : \n";
        String detailText3 = "Feature no 2 : \n";
        String detailText4 = "Feature no 3 : \n";
        String closeText = "-----------------------------------------------------------------------------------\n";
        // Same layout as the bug report, but with three feature slots between the separators.
        String finalText = "\n\n\n" + detailText1 + closeText + detailText2 + detailText3 + detailText4 + closeText;
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, finalText);
        try {
            context.startActivity(Intent.createChooser(emailIntent, "Complete action using"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    // Send issue report
    public static void sendIssueReport(Context context) {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("\n\n\n");
        String detailText1 = "Please describe the issue in details as much as you can so that i can help you out. Thank you\n";
        stringBuilder.append(detailText1);
        String closeText = "-----------------------------------------------------------------------------------\n";
        stringBuilder.append(closeText);
        String detailText2 = "Do not delete the following info. It will help us locate the problem.\n";
        stringBuilder.append(detailText2);
        // getAppVersion returns an empty string when the package lookup fails, so this line can
        // read just "App version : ".
        String appVersion = "App version : " + getAppVersion(context) + "\n";
        stringBuilder.append(appVersion);
        String packageName = "Package name : " + context.getPackageName() + "\n";
        stringBuilder.append(packageName);
        String deviceName = "Device : " + getDeviceName() + "\n";
        stringBuilder.append(deviceName);
        String systemName = "System : Android " + Build.VERSION.RELEASE + "\n";
        stringBuilder.append(systemName);
        String systemVersion = "System version : " + Build.VERSION.SDK_INT + "\n";
        stringBuilder.append(systemVersion);
        String versionType = "";
        // The version type line takes one of two fixed markers, chosen by AppPrefs.grantPremium.
        if (AppPrefs.grantPremium(context)) {
            versionType = "Version Type : *|~~" + "\n";
        } else {
            versionType = "Version Type : }|{" + "\n";
        }
        stringBuilder.append(versionType);
        stringBuilder.append(closeText);
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());
        try {
            context.startActivity(Intent.createChooser(emailIntent, "Complete action using"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    // Get device name
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The match is case-sensitive. For example, manufacturer "acme" with model "acme x1" gives
        // "Acme X1", while model "X1" gives "Acme X1" built from both parts.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    // Capitalize the first letter of each word in the string
    private static String capitalize(String str) {
        // Null or empty input is returned unchanged.
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        char[] arr = str.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            // Only the first letter after whitespace, or at the start, is uppercased, and other
            // letters keep their case. Non-letters do not clear the flag, so "1st gen" becomes
            // "1St Gen".
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }
        return phrase.toString();
    }

    // Get app version
    private static String getAppVersion(Context context) {
        String result = "";
        try {
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On NameNotFoundException the result stays the empty string set above.
            e.printStackTrace();
        }
        return result;
    }

    // Show the dialog only while the activity is not finishing
    public static void showDialogSafely(Activity activity, Dialog dialog) {
        // Showing a dialog on a finishing activity can fail because its window is going away, so
        // in that case the dialog is skipped without notice.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public static void placeholder(String first, String second) {
    }

}
