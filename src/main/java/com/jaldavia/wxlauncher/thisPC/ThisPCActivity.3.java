package com.jaldavia.wxlauncher.thisPC;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.callbacks.CloseCallback;
import com.jaldavia.wxlauncher.callbacks.EmptyListener;
import com.jaldavia.wxlauncher.callbacks.SimpleCallback;
import com.jaldavia.wxlauncher.callbacks.VoidCallback;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.helpers.AppUiHelper;
import com.jaldavia.wxlauncher.helpers.ColorUtils;
import com.jaldavia.wxlauncher.helpers.IntConstants;
import com.jaldavia.wxlauncher.helpers.LauncherHelpers;
import com.jaldavia.wxlauncher.helpers.PermissionHelper;
import com.jaldavia.wxlauncher.service.RecentAppsService;

/**
 * Home screen for the "This PC" view. It shows four pinned shortcut slots and an optional recent
 * apps button, and wires their taps and long-presses from the saved preferences.
 */
public class ThisPCActivity extends AppCompatActivity implements VoidCallback, SimpleCallback, CloseCallback, EmptyListener {


    ImageView iconView;
    private ImageView pinnedIcon1, pinnedIcon2, pinnedIcon3, pinnedIcon4;
    Dialog currentDialog = null;
    private Context context = this;
    /**
     * These hold the pinned package names that listeners read when tapped, not when created. They
     * stay empty until a slot has a package set. Slot 4 has no field of its own and writes into
     * pinnedPackage3.
     */
    private String pinnedPackage1 = "", pinnedPackage2 = "", pinnedPackage3 = "";


    /**
     * Reads all preferences again on each call and rebuilds visibility, icons and listeners for
     * every slot. For slot N, "pinned_apps_N_enabled" defaults to true. "pinned_apps_N" holds
     * either the marker "default", meaning the slot's built-in action, or a package name.
     */
    public void setUpPinnedShortcuts() {

        pinnedIcon1 = (ImageView) findViewById(R.id.pinnedIntent1);
        pinnedIcon2 = (ImageView) findViewById(R.id.pinnedIntent2);
        pinnedIcon3 = (ImageView) findViewById(R.id.pinnedIntent3);
        pinnedIcon4 = (ImageView) findViewById(R.id.pinnedIntent4);

        // recent apps
        boolean isRecentAppsWidgetEnabled = AppPrefs.getBoolean2(context, "recent_apps_widget", false);
        if (isRecentAppsWidgetEnabled) {
            findViewById(R.id.recentApps).setVisibility(View.VISIBLE);
            findViewById(R.id.recentApps).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checks run in a fixed order: accessibility service, then premium, then
                    // enableDefaults. The service starts only when all three pass, and each
                    // failing check has its own fallback.
                    if (PermissionHelper.isAccessibilityServiceEnabled(ThisPCActivity.this)){
                        if(AppPrefs.grantPremium(context)){
                            if(AppPrefs.enableDefaults(ThisPCActivity.this)) {
                                LauncherHelpers.vibrate(context);
                                Intent intent = new Intent(getApplicationContext(), RecentAppsService.class);
                                // The "control" extra of 0 is read by RecentAppsService. Its
                                // meaning is defined there.
                                intent.putExtra("control", 0);
                                startService(intent);
                            }else {
                                // Premium is granted but enableDefaults returned false. Show the
                                // message, then hand off to the quick settings helper.
                                Toast.makeText(context, "You don't have WX Launcher - Recent Apps Widget installed.", Toast.LENGTH_SHORT).show();
                                LauncherHelpers.getEnabledQuickSettings(ThisPCActivity.this);
                            }

                        }else {
                            LauncherHelpers.openProUpgrade(ThisPCActivity.this);
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), "Please find WX Launcher and turn it ON.", Toast.LENGTH_SHORT).show();
                        // The request code IntConstants.firstCode lets the result handler tell a
                        // return from accessibility settings apart from other results.
                        startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), IntConstants.firstCode);
                    }

                }
            });
        }else {
            findViewById(R.id.recentApps).setVisibility(View.GONE);
        }

        // get setting
        boolean pinnedApp1Enabled = AppPrefs.getBoolean2(getApplicationContext(), "pinned_apps_1_enabled", true);
        boolean pinnedApp2Enabled = AppPrefs.getBoolean2(getApplicationContext(), "pinned_apps_2_enabled", true);
        boolean pinnedApp3Enabled = AppPrefs.getBoolean2(getApplicationContext(), "pinned_apps_3_enabled", true);
        boolean pinnedApp4Enabled = AppPrefs.getBoolean2(getApplicationContext(), "pinned_apps_4_enabled", true);


        if (pinnedApp1Enabled){


            pinnedIcon1.setVisibility(View.VISIBLE);

            // Only the exact string "default" selects the built-in SMS action. Any other stored
            // value is treated as a package name.
            if (AppPrefs.getString2(this, "pinned_apps_1", "default").equals("default")){



                AppUiHelper.loadImageResource(context, R.drawable.ic_message_black_48dp, pinnedIcon1);

                pinnedIcon1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        // The default SMS app is looked up at tap time, so a change of default is
                        // picked up without rebuilding the slot.
                        String defaultSMSApp = Settings.Secure.getString(getContentResolver(), "sms_default_application");
                        Intent intent = getPackageManager().getLaunchIntentForPackage(defaultSMSApp);

                        // A missing launch intent and an intent with no matching activity both end
                        // in the same toast instead of a crash.
                        if (intent != null){
                            if (intent.resolveActivity(context.getPackageManager()) != null) {
                                startActivity(intent);

                            }else {
                                Toast.makeText(context, "It seems there's an error with mapping your sms app." +
                                        "You can change the default app from WX Launcher Settings", Toast.LENGTH_LONG).show();

                            }
                        }else {
                            Toast.makeText(context, "It seems there's an error with mapping your sms app." +
                                    "You can change the default app from WX Launcher Settings", Toast.LENGTH_LONG).show();

                        }


                    }
                });


            }else {

                // Stored in a field so the tap listener below reads the package through the field.
                pinnedPackage1 = AppPrefs.getString2(this, "pinned_apps_1", "default");

                PackageInfo packageInfo = null;
                try {
                    // If the package is no longer installed, NameNotFoundException skips the icon,
                    // tint and padding changes. The tap listener below is still attached.
                    packageInfo = getPackageManager().getPackageInfo(pinnedPackage1, PackageManager.GET_META_DATA);

                    Drawable icon = packageInfo.applicationInfo.loadIcon(getPackageManager());


                    AppUiHelper.loadImageDrawable(context, icon, pinnedIcon1);

                    // A transparent color filter removes any tint, so the app icon keeps its own
                    // colours. App icons get 5dp padding, while the unpin path gives built-in
                    // icons 8dp.
                    pinnedIcon1.setColorFilter(ContextCompat.getColor(context, android.R.color.transparent));
                    int padding = ColorUtils.dpToPx(this, 5);
                    pinnedIcon1.setPadding(padding, padding, padding, padding);

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                pinnedIcon1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {


                        try {
                            // getLaunchIntentForPackage returns null for a package with no
                            // launcher activity. startActivity then throws, and the exception is
                            // caught here, so the tap only logs.
                            Intent intent = getPackageManager().getLaunchIntentForPackage(pinnedPackage1);
                            startActivity(intent);
                        }catch (Exception e){
                           e.printStackTrace();
                        }


                    }
                });


            }

        }else {
            pinnedIcon1.setVisibility(View.GONE);

        }

        if (pinnedApp2Enabled){

            pinnedIcon2.setVisibility(View.VISIBLE);
            if (AppPrefs.getString2(this, "pinned_apps_2", "default").equals("default")){

                AppUiHelper.loadImageResource(context, R.drawable.internet_icon, pinnedIcon2);

                pinnedIcon2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        try{
                            // Viewing about:blank opens whichever browser handles it. If none is
                            // installed, the resulting exception is caught and the toast explains
                            // it.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("about:blank"));
                            startActivity(intent);

                        }catch (Exception e){
                            Toast.makeText(context, "Please change the pinned shortcut from the launcher settings.", Toast.LENGTH_SHORT).show();

                        }

                    }
                });
            }else {

                // The local is captured by the listener, so the package is fixed when setup runs.
                // A later preference change needs another setup call.
                String packageName = AppPrefs.getString2(this, "pinned_apps_2", "default");

                PackageInfo packageInfo = null;
                try {
                    packageInfo = getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);

                    Drawable icon = packageInfo.applicationInfo.loadIcon(getPackageManager());

                    AppUiHelper.loadImageDrawable(context, icon, pinnedIcon2);
                    pinnedIcon2.setColorFilter(ContextCompat.getColor(context, android.R.color.transparent));
                    int padding = ColorUtils.dpToPx(this, 5);
                    pinnedIcon2.setPadding(padding, padding, padding, padding);

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                pinnedIcon2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        try {
                            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                            startActivity(intent);
                        } catch (Exception e2) {
                            Toast.makeText(context, "Please change the pinned shortcut from the launcher settings.", Toast.LENGTH_SHORT).show();
                            e2.printStackTrace();
                        }

                    }
                });


            }

        }else {

            pinnedIcon2.setVisibility(View.GONE);

        }

        if (pinnedApp3Enabled){

            pinnedIcon3.setVisibility(View.VISIBLE);
            if (AppPrefs.getString2(this, "pinned_apps_3", "default").equals("default")){


                AppUiHelper.loadImageResource(context, R.drawable.call_icon, pinnedIcon3);

                pinnedIcon3.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        try{
                            // ACTION_DIAL with no data opens the dialer empty. It places no call,
                            // so no call permission is involved.
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            startActivity(callIntent);

                        }catch (Exception e){
                            Toast.makeText(context, "Please change the pinned shortcut from the launcher settings.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();


                        }


                    }
                });


            }else {



                String packageName = AppPrefs.getString2(this, "pinned_apps_3", "default");

                PackageInfo packageInfo = null;
                try {
                    packageInfo = getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);

                    Drawable icon = packageInfo.applicationInfo.loadIcon(getPackageManager());

                    AppUiHelper.loadImageDrawable(context, icon, pinnedIcon3);

                    pinnedIcon3.setColorFilter(ContextCompat.getColor(context, android.R.color.transparent));
                    int padding = ColorUtils.dpToPx(this, 5);
                    pinnedIcon3.setPadding(padding, padding, padding, padding);



                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                pinnedIcon3.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        try {
                            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                            startActivity(intent);
                        } catch (Exception e2) {
                            Toast.makeText(context, "Please change the pinned shortcut from the launcher settings.", Toast.LENGTH_SHORT).show();
                            e2.printStackTrace();
                        }

                    }
                });


            }

        }else {
            pinnedIcon3.setVisibility(View.GONE);

        }

        if (pinnedApp4Enabled){
            pinnedIcon4.setVisibility(View.VISIBLE);

            if (AppPrefs.getString2(this, "pinned_apps_4", "default").equals("default")){

                AppUiHelper.loadImageResource(context, R.drawable.ic_perm_contact_calendar_white_24dp, pinnedIcon4);

                pinnedIcon4.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        try {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            // The "tel:+" data pre-fills the dialer with a plus sign.
                            intent.setData(Uri.parse("tel:+"));

                            startActivity(intent);

                        }catch (Exception e){
                            Toast.makeText(context, "It seems there's an error with mapping your dialer app." +
                                    "You can change the default app from WX Launcher Settings", Toast.LENGTH_LONG).show();

                        }
                    }
                });

            }else {


                String packageName = AppPrefs.getString2(this, "pinned_apps_4", "default");

                PackageInfo packageInfo = null;
                try {
                    packageInfo = getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);

                    Drawable icon = packageInfo.applicationInfo.loadIcon(getPackageManager());

                    AppUiHelper.loadImageDrawable(context, icon, pinnedIcon4);

                    pinnedIcon4.setColorFilter(ContextCompat.getColor(context, android.R.color.transparent));
                    int padding = ColorUtils.dpToPx(this, 5);
                    pinnedIcon4.setPadding(padding, padding, padding, padding);



                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                pinnedIcon4.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        try {
                            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                            startActivity(intent);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }

                    }
                });


            }



        }else {
            pinnedIcon4.setVisibility(View.GONE);

        }


        // Long-press listeners are attached whether or not the slot is enabled. A slot set to GONE
        // receives no touches, so disabled slots never show the dialog.
        pinnedIcon1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {


                // The package is re-read from preferences on each long-press, so uninstall targets
                // the current pin. If the slot is on "default", the field keeps its previous
                // value.
                if (!AppPrefs.getString2(ThisPCActivity.this, "pinned_apps_1", "default").equals("default")) {
                    pinnedPackage1 = AppPrefs.getString2(ThisPCActivity.this, "pinned_apps_1", "default");

                }
                // Every long-press replaces currentDialog. The dismiss calls below therefore act
                // on the dialog from the latest long-press.
                currentDialog = new Dialog(context);
                currentDialog.setContentView( R.layout.pinned_app_options);

                // A slot on its built-in action has nothing to unpin or uninstall. Hide both
                // options and show the tip instead.
                if (AppPrefs.getString2(ThisPCActivity.this, "pinned_apps_1", "default").equals("default")) {

                    currentDialog.findViewById(R.id.unpinFromStartMenu).setVisibility(View.GONE);

                    currentDialog.findViewById(R.id.tipView).setVisibility(View.VISIBLE);
                    currentDialog.findViewById(R.id.uninstallApp).setVisibility(View.GONE);
                }


                currentDialog.findViewById(R.id.uninstallApp).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The dialog is dismissed before uninstall starts, so it is not left over
                        // the activity when the system uninstall screen returns.
                        currentDialog.dismiss();

                        // The cast assumes context is this activity, which the field initialiser
                        // guarantees.
                        LauncherHelpers.uninstallPackage((Activity) context, pinnedPackage1);

                    }
                });


                currentDialog.findViewById(R.id.unpinFromStartMenu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        currentDialog.dismiss();
                        // Writing "default" back makes the next setup choose the built-in action.
                        // The lines below update the view at once without calling setup again.
                        AppPrefs.setString(context, "pinned_apps_1", "default");


                        // Restores a built-in icon with a white tint and 8dp padding on all sides.
                        AppUiHelper.loadImageResource(context,  R.drawable.sms_icon, pinnedIcon1);
                        pinnedIcon1.setColorFilter(ContextCompat.getColor(context, R.color.white));
                        pinnedIcon1.setPadding(ColorUtils.dpToPx(ThisPCActivity.this, 8), ColorUtils.dpToPx(ThisPCActivity.this, 8), ColorUtils.dpToPx(ThisPCActivity.this, 8), ColorUtils.dpToPx(ThisPCActivity.this, 8));


                        // Replaces the pinned app's tap listener with the default SMS lookup. It
                        // uses the same null checks and messages as the initial setup.
                        pinnedIcon1.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {


                                String defaultSMSApp = Settings.Secure.getString(getContentResolver(), "sms_default_application");
                                Intent intent = getPackageManager().getLaunchIntentForPackage(defaultSMSApp);

                                if (intent != null){
                                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                                        startActivity(intent);

                                    }else {
                                        Toast.makeText(context, "It seems there's an error with mapping your sms app." +
                                                "You can change the default app from WX Launcher Settings", Toast.LENGTH_LONG).show();

                                    }
                                }else {
                                    Toast.makeText(context, "It seems there's an error with mapping your sms app." +
                                            "You can change the default app from WX Launcher Settings", Toast.LENGTH_LONG).show();

                                }



                            }
                        });
                    }
                });
                positionDialog(currentDialog);
                // Returning true consumes the long-press, so the tap listener does not also fire.
                return true;
            }
        });



        pinnedIcon2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {


                if (!AppPrefs.getString2(ThisPCActivity.this, "pinned_apps_2", "default").equals("default")) {
                    pinnedPackage2 = AppPrefs.getString2(ThisPCActivity.this, "pinned_apps_2", "default");

                }
                currentDialog = new Dialog(context);
                currentDialog.setContentView( R.layout.pinned_app_options);

                if (AppPrefs.getString2(ThisPCActivity.this, "pinned_apps_2", "default").equals("default")) {

                    currentDialog.findViewById(R.id.unpinFromStartMenu).setVisibility(View.GONE);

                    currentDialog.findViewById(R.id.tipView).setVisibility(View.VISIBLE);
                    currentDialog.findViewById(R.id.uninstallApp).setVisibility(View.GONE);
                }


                currentDialog.findViewById(R.id.uninstallApp).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        currentDialog.dismiss();

                        LauncherHelpers.uninstallPackage((Activity) context, pinnedPackage2);

                    }
                });


                currentDialog.findViewById(R.id.unpinFromStartMenu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        currentDialog.dismiss();
                        AppPrefs.setString(context, "pinned_apps_2", "default");


                        // Restores the browser icon with a white tint and 8dp padding.
                        AppUiHelper.loadImageResource(context, R.drawable.internet_icon, pinnedIcon2);
                        pinnedIcon2.setColorFilter(ContextCompat.getColor(context, R.color.white));
                        pinnedIcon2.setPadding(ColorUtils.dpToPx(ThisPCActivity.this, 8), ColorUtils.dpToPx(ThisPCActivity.this, 8), ColorUtils.dpToPx(ThisPCActivity.this, 8), ColorUtils.dpToPx(ThisPCActivity.this, 8));


                        // Puts back the about:blank browser action for slot 2.
                        pinnedIcon2.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {

                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("about:blank"));
                                startActivity(intent);

                            }
                        });
                    }
                });
                positionDialog(currentDialog);
                return true;
            }
        });



        pinnedIcon3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {


                if (!AppPrefs.getString2(ThisPCActivity.this, "pinned_apps_3", "default").equals("default")) {
                    pinnedPackage3 = AppPrefs.getString2(ThisPCActivity.this, "pinned_apps_3", "default");

                }
                currentDialog = new Dialog(context);
                currentDialog.setContentView( R.layout.pinned_app_options);

                if (AppPrefs.getString2(ThisPCActivity.this, "pinned_apps_3", "default").equals("default")) {

                    currentDialog.findViewById(R.id.unpinFromStartMenu).setVisibility(View.GONE);

                    currentDialog.findViewById(R.id.tipView).setVisibility(View.VISIBLE);
                    currentDialog.findViewById(R.id.uninstallApp).setVisibility(View.GONE);
                }


                currentDialog.findViewById(R.id.uninstallApp).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        currentDialog.dismiss();

                        LauncherHelpers.uninstallPackage((Activity) context, pinnedPackage3);

                    }
                });


                currentDialog.findViewById(R.id.unpinFromStartMenu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        currentDialog.dismiss();
                        AppPrefs.setString(context, "pinned_apps_3", "default");


                        // Restores the call icon with a white tint and 8dp padding.
                        AppUiHelper.loadImageResource(context, R.drawable.call_icon, pinnedIcon3);
                        pinnedIcon3.setColorFilter(ContextCompat.getColor(context, R.color.white));
                        pinnedIcon3.setPadding(ColorUtils.dpToPx(ThisPCActivity.this, 8), ColorUtils.dpToPx(ThisPCActivity.this, 8), ColorUtils.dpToPx(ThisPCActivity.this, 8), ColorUtils.dpToPx(ThisPCActivity.this, 8));


                        // Puts back the empty dialer action for slot 3. A missing dialer is caught
                        // and reported by toast.
                        pinnedIcon3.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {

                                try {
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    startActivity(intent);

                                }catch (Exception e){
                                    Toast.makeText(context, "It seems there's an error with mapping your calling app." +
                                            "You can change the default app from WX Launcher Settings", Toast.LENGTH_LONG).show();

                                }


                            }
                        });
                    }
                });
                positionDialog(currentDialog);
                return true;
            }
        });


        pinnedIcon4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {


                if (!AppPrefs.getString2(ThisPCActivity.this, "pinned_apps_4", "default").equals("default")) {
                    // Slot 4 writes its package into pinnedPackage3. That field is shared with
                    // slot 3 and holds whichever slot was long-pressed last.
                    pinnedPackage3 = AppPrefs.getString2(ThisPCActivity.this, "pinned_apps_4", "default");

                }
                currentDialog = new Dialog(context);
                currentDialog.setContentView( R.layout.pinned_app_options);

                if (AppPrefs.getString2(ThisPCActivity.this, "pinned_apps_4", "default").equals("default")) {

                    currentDialog.findViewById(R.id.unpinFromStartMenu).setVisibility(View.GONE);

                    currentDialog.findViewById(R.id.tipView).setVisibility(View.VISIBLE);
                    currentDialog.findViewById(R.id.uninstallApp).setVisibility(View.GONE);
                }


                currentDialog.findViewById(R.id.uninstallApp).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        currentDialog.dismiss();

                        // Reads the shared pinnedPackage3 field set by the long-press above.
                        LauncherHelpers.uninstallPackage((Activity) context, pinnedPackage3);

                    }
                });


                currentDialog.findViewById(R.id.unpinFromStartMenu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        currentDialog.dismiss();
                        AppPrefs.setString(context, "pinned_apps_4", "default");


                        // Restores the contact icon for slot 4 with a white tint.
                        AppUiHelper.loadImageResource(context, R.drawable.ic_perm_contact_calendar_white_24dp, pinnedIcon4);
                        pinnedIcon4.setColorFilter(ContextCompat.getColor(context, R.color.white));
                        // Padding here is 5dp left and top, and 8dp right and bottom.
                        pinnedIcon4.setPadding( ColorUtils.dpToPx(ThisPCActivity.this, 5),  ColorUtils.dpToPx(ThisPCActivity.this, 5),  ColorUtils.dpToPx(ThisPCActivity.this, 8),  ColorUtils.dpToPx(ThisPCActivity.this, 8));


                        // Puts back the "tel:+" dialer action for slot 4, with its own dialer
                        // error toast.
                        pinnedIcon4.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {

                                try {
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    intent.setData(Uri.parse("tel:+"));

                                    startActivity(intent);

                                }catch (Exception e){
                                    Toast.makeText(context, "It seems there's an error with mapping your dialer app." +
                                            "You can change the default app from WX Launcher Settings", Toast.LENGTH_LONG).show();

                                }


                            }
                        });
                    }
                });
                positionDialog(currentDialog);
                return true;
            }
        });

    }
}
