/*
 * Shows a permissions screen where each of five rows reports whether a permission or special
 * access is granted and starts a flow when tapped. For four rows, a tap when access is already
 * granted first shows a confirmation dialog whose OK button opens the place to change it; storage
 * only shows a toast. Checks and requests mostly go through PermissionHelper, except that
 * accessibility settings open through an intent and storage is requested through ActivityCompat.
 * onResume calls refreshPermissionStatus, which re-reads every status and repaints the five result
 * texts, so returning from a settings screen updates the display.
 */
package com.jaldavia.wxlauncher.preffragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.helpers.AppUiHelper;
import com.jaldavia.wxlauncher.helpers.IntConstants;
import com.jaldavia.wxlauncher.helpers.PermissionHelper;

public class OtherSettingsPrefFragment extends Fragment {

    /**
     * Rows and status texts pair by order: write settings, device admin, notifications,
     * accessibility and storage map to resultPerm1Text through resultPerm5Text.
     */
    private LinearLayout writeSettingsLayout,adminLayout,notificationsLayout,accessibilityLayout,storageLayout;
    /**
     * Set by refreshPermissionStatus and, for some rows, re-read by a click handler just before
     * use, so a tap acts on the current state rather than on the last resume's result.
     */
    private boolean writeSettingsGranted=false,adminGranted=false,notificationsGranted=false,accessibilityGranted=false,storageGranted=false;
    private TextView resultPerm1Text,resultPerm2Text,resultPerm3Text,resultPerm4Text,resultPerm5Text;

    View rootView;

    public OtherSettingsPrefFragment() {
    }



    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_other_settings_pref,container,false);
        initViews();
        return rootView;
    }

    /**
     * Looks up every row and text before setupClickListeners, which needs the rows to exist; the
     * texts stay unfilled until refreshPermissionStatus runs on resume.
     */
    private void initViews() {

        writeSettingsLayout = (LinearLayout) rootView.findViewById(R.id.writeSettingsPermission);
        adminLayout = (LinearLayout) rootView.findViewById(R.id.adminPermission);
        notificationsLayout = (LinearLayout) rootView.findViewById(R.id.notificationsPermission);
        accessibilityLayout = (LinearLayout) rootView.findViewById(R.id.accessibilityPermission);
        storageLayout = (LinearLayout) rootView.findViewById(R.id.storagePermission);

        resultPerm1Text = (TextView) rootView.findViewById(R.id.resultPerm1);
        resultPerm2Text = (TextView) rootView.findViewById(R.id.resultPerm2);
        resultPerm3Text = (TextView) rootView.findViewById(R.id.resultPerm3);
        resultPerm4Text = (TextView) rootView.findViewById(R.id.resultPerm4);
        resultPerm5Text = (TextView) rootView.findViewById(R.id.resultPerm5);

        setupClickListeners();
    }

    private void setupClickListeners() {

        writeSettingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-checked on every tap. When granted, the dialog's OK button calls the same
                // requestWriteSettings used when access is missing; when not granted, that request
                // runs directly.
                writeSettingsGranted= PermissionHelper.canWriteSettings(getActivity());
                if (writeSettingsGranted){
                    final Dialog messageDialog = AppUiHelper.createMessageDialog(getActivity(), "You have already granted WRITE_SETTINGS Permission.Do you want to disable it?");
                    Button okBtn = (Button) messageDialog.findViewById(R.id.okBtn);
                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            messageDialog.dismiss();
                            PermissionHelper.requestWriteSettings(getActivity());

                        }
                    });


                    AppUiHelper.showDialogSafely(getActivity(),messageDialog);

                }else {
                    PermissionHelper.requestWriteSettings(getActivity());
                }

            }
        });
        adminLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other rows, OK here removes device admin from within the app instead
                // of opening a settings screen, and the not-granted path calls addDeviceAdmin.
                if (PermissionHelper.isDeviceAdminActive(getActivity())){
                    final Dialog messageDialog = AppUiHelper.createMessageDialog(getActivity(), "You have already granted admin Permission.Do you want to disable it?");
                    Button okBtn = (Button) messageDialog.findViewById(R.id.okBtn);
                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            messageDialog.dismiss();
                            PermissionHelper.removeDeviceAdmin(getActivity());
                            // Device admin removal may not be visible right away, so the status is
                            // re-read 500 ms later rather than waiting for the next resume. The
                            // Handler is created on the UI thread, so the refresh also runs there;
                            // a screen left meanwhile re-reads it on its next resume instead.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if (isAdded()) refreshPermissionStatus();
                                }
                            }, 500);

                        }
                    });

                    AppUiHelper.showDialogSafely(getActivity(),messageDialog);

                }else {
                    PermissionHelper.addDeviceAdmin(getActivity());
                }

            }
        });
        notificationsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both paths open the same notification settings screen; the dialog only adds a
                // confirmation step when access is already on.
                notificationsGranted= PermissionHelper.isNotificationListenerEnabled(getActivity());
                if (notificationsGranted){
                    final Dialog messageDialog = AppUiHelper.createMessageDialog(getActivity(), "You have already granted notifications Permission.Do you want to disable it?");
                    Button okBtn = (Button) messageDialog.findViewById(R.id.okBtn);
                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            messageDialog.dismiss();
                            PermissionHelper.openNotificationXCenterSettings(getActivity());

                        }
                    });
                    AppUiHelper.showDialogSafely(getActivity(),messageDialog);

                }else {
                    PermissionHelper.openNotificationXCenterSettings(getActivity());
                }

            }
        });
        accessibilityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accessibilityGranted= PermissionHelper.isAccessibilityServiceEnabled(getActivity());
                if (accessibilityGranted){
                    // Its OK button and the not-granted path both open the accessibility settings
                    // list, where the user switches the service on or off.
                    final Dialog messageDialog = AppUiHelper.createMessageDialog(getActivity(), "You have already granted accessibility Permission.Do you want to disable it?");
                    Button okBtn = (Button) messageDialog.findViewById(R.id.okBtn);
                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            messageDialog.dismiss();
                            Toast.makeText(getActivity(), "Please find WX Launcher and turn it ON.", Toast.LENGTH_SHORT).show();
                            // The status text changes through the onResume refresh after the user
                            // returns from the settings list.
                            startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), IntConstants.firstCode);

                        }
                    });
                    AppUiHelper.showDialogSafely(getActivity(),messageDialog);

                }else {
                    Toast.makeText(getActivity(), "Please find WX Launcher and turn it ON.", Toast.LENGTH_SHORT).show();
                    startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), IntConstants.firstCode);

                }

            }
        });

        storageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When storage is already granted, only a toast is shown and no settings screen or
                // request opens.
                if (isStoragePermissionGranted(getActivity())) {
                    Toast.makeText(getActivity(), "You have already granted storage Permission", Toast.LENGTH_SHORT).show();
                }else {
                    // The request goes through the activity with request code 652, so the outcome
                    // reaches the activity's callback, not this fragment. The status text updates
                    // on the next resume.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},652);

                }

            }
        });
    }

    /**
     * Static so it works with any Context. Below API level 23 it returns true without checking,
     * since runtime permissions start at 23. From 23 on it asks the context, so a denied grant
     * returns false.
     */
    public static boolean isStoragePermissionGranted(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        }
        else {
            return true;
        }

    }

    /**
     * Refreshing on every resume is how changes made in the system settings screens opened from
     * here become visible once the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshPermissionStatus();
    }

    /**
     * Each status shows red "not granted" or green "granted" text. Storage is checked directly
     * rather than through a cached flag. The colours come from getResources(), so this must only
     * run while the fragment is attached; the delayed call from the admin handler checks that
     * first.
     */
    public void refreshPermissionStatus(){


        // The four PermissionHelper results are stored in the fields, so the click handlers and
        // this display share the latest values.
        writeSettingsGranted= PermissionHelper.canWriteSettings(getActivity());
        adminGranted= PermissionHelper.isDeviceAdminActive(getActivity());
        notificationsGranted= PermissionHelper.isNotificationListenerEnabled(getActivity());
        accessibilityGranted= PermissionHelper.isAccessibilityServiceEnabled(getActivity());

        // resultPerm1Text belongs to the write settings row; the following blocks cover admin,
        // notifications, accessibility and storage in that order.
        if (!writeSettingsGranted){
            resultPerm1Text.setText("Permission not granted. Tap to grant now.");
            resultPerm1Text.setTextColor(getResources().getColor(R.color.material_red_A400));

        }else {
            resultPerm1Text.setText("Permission granted successfully.");
            resultPerm1Text.setTextColor(getResources().getColor(R.color.material_green_500));

        }

        if (!adminGranted){
            resultPerm2Text.setText("Permission not granted. Tap to grant now.");
            resultPerm2Text.setTextColor(getResources().getColor(R.color.material_red_A400));

        }else {
            resultPerm2Text.setText("Permission granted successfully.");
            resultPerm2Text.setTextColor(getResources().getColor(R.color.material_green_500));

        }

        if (!notificationsGranted){
            resultPerm3Text.setText("Permission not granted. Tap to grant now.");
            resultPerm3Text.setTextColor(getResources().getColor(R.color.material_red_A400));

        }else {
            resultPerm3Text.setText("Permission granted successfully.");
            resultPerm3Text.setTextColor(getResources().getColor(R.color.material_green_500));

        }

        if (!accessibilityGranted){
            resultPerm4Text.setText("Permission not granted. Tap to grant now.");
            resultPerm4Text.setTextColor(getResources().getColor(R.color.material_red_A400));

        }else {
            resultPerm4Text.setText("Permission granted successfully.");
            resultPerm4Text.setTextColor(getResources().getColor(R.color.material_green_500));

        }

        // Uses the same static check as the storage row's click handler, so the text and a tap
        // made at the same moment agree.
        if (!isStoragePermissionGranted(getActivity())){
            resultPerm5Text.setText("Permission not granted. Tap to grant now.");
            resultPerm5Text.setTextColor(getResources().getColor(R.color.material_red_A400));

        }else {
            resultPerm5Text.setText("Permission granted successfully.");
            resultPerm5Text.setTextColor(getResources().getColor(R.color.material_green_500));

        }
    }
}
