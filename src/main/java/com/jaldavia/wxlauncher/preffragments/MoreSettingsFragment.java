/*
 * Builds the more settings screen, whose six rows open a help or report action in AppUiHelper,
 * uninstall the launcher, or wipe its data. Uninstall first drops the app's device admin status
 * when PermissionHelper reports it active, then starts the system uninstaller for this package.
 * Reset uses ActivityManager.clearApplicationUserData on KitKat and later and the shell pm clear
 * command on older releases, then shows a toast and starts LauncherActivity.
 */
package com.jaldavia.wxlauncher.preffragments;

import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.helpers.AppUiHelper;
import com.jaldavia.wxlauncher.helpers.MyAdmin;
import com.jaldavia.wxlauncher.helpers.PermissionHelper;
import com.jaldavia.wxlauncher.ui.LauncherActivity;

import java.io.IOException;

public class MoreSettingsFragment extends Fragment {

    /**
     * Set by initViews from rootView, which onCreateView must inflate first; all six ids must be
     * present in the layout.
     */
    private LinearLayout newFeaturesLayout, deviceSupportLayout, faqLayout,
            reportBugLayout, uninstallLayout, resetLayout;
    View rootView;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_more_settings_pref, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        newFeaturesLayout = rootView.findViewById(R.id.newFeaturesRequest);
        deviceSupportLayout = rootView.findViewById(R.id.deviceSupport);
        faqLayout = rootView.findViewById(R.id.faq);
        reportBugLayout = rootView.findViewById(R.id.reportABug);
        uninstallLayout = rootView.findViewById(R.id.uninstallWXLauncher);
        resetLayout = rootView.findViewById(R.id.resetWXLauncher);
        setListeners();
    }

    private void setListeners() {

        deviceSupportLayout.setOnClickListener(v -> AppUiHelper.sendIssueReport(getActivity()));

        newFeaturesLayout.setOnClickListener(v -> AppUiHelper.sendFeatureRequest(getActivity()));

        faqLayout.setOnClickListener(v -> AppUiHelper.openFaq(getActivity()));

        reportBugLayout.setOnClickListener(v -> AppUiHelper.sendBugReport(getActivity()));

        uninstallLayout.setOnClickListener(v -> {
            // Android will not uninstall a package while it is an active device admin, so the
            // admin registration for MyAdmin is removed before the uninstaller is started.
            if (PermissionHelper.isDeviceAdminActive(getActivity())) {
                ComponentName deviceComponentName = new ComponentName(getActivity(),
                        MyAdmin.class);

                DevicePolicyManager mDevicePolicyManager = (DevicePolicyManager)
                        getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
                // getSystemService can return null; in that case the admin step is skipped and the
                // uninstaller is still started.
                if (mDevicePolicyManager != null) {
                    mDevicePolicyManager.removeActiveAdmin(deviceComponentName);
                }
            }

            Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
            // The package: scheme URI names this app as the one to remove, built from
            // getPackageName().
            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            startActivity(intent);
        });

        resetLayout.setOnClickListener(v -> {
            // clearApplicationUserData exists from API 19 (KitKat) onwards, so this version check
            // chooses between it and the shell route.
            if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
                ((ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE))
                        .clearApplicationUserData(); // note: it has a return value!
                Toast.makeText(getActivity(), "WX Launcher reset successful.",
                        Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getActivity(), LauncherActivity.class));

            } else {
                try {
                    // Before KitKat the package is cleared through the shell pm command. A failure
                    // to start the process or a non-zero exit status of the command reaches the catch.
                    Process process = Runtime.getRuntime().exec("pm clear " + getActivity().getPackageName());
                    // waitFor blocks until the command ends. For example, an exit status of 1
                    // becomes an IOException reading "pm clear exited with status 1", which lands
                    // in the catch below and shows the long error toast.
                    if (process.waitFor() != 0) {
                        throw new IOException("pm clear exited with status " + process.exitValue());
                    }
                    Toast.makeText(getActivity(), "WX Launcher reset successful.",
                            Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), LauncherActivity.class));
                } catch (IOException | InterruptedException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Error in resetting WX Launcher." +
                            " Please reset WX Launcher manually from your device settings.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
