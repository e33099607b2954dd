/*
 * Static helpers that check and request the system grants the launcher uses: write-settings
 * access, device admin, notification listener access, its accessibility service and external
 * storage. Each request method starts a system screen or runtime dialog from the given Activity
 * with its own request code (1 for write settings, 2 for device admin, 652 for the pre-23 runtime
 * request). The answer therefore arrives in that activity's result callbacks. The matching check
 * methods read the current state from DevicePolicyManager, Settings.Secure or a permission check,
 * branching on API level where the mechanism differs.
 */
package com.jaldavia.wxlauncher.helpers;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.service.RecentAppsService;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PermissionHelper {
    /**
     * From API 23, WRITE_SETTINGS is granted through a system settings screen for this package,
     * not a runtime dialog. Before that it is a runtime request, answered with code 652 like the
     * storage request, which is the code the settings screen handles.
     */
    public static void requestWriteSettings(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            // Request code 1 keeps this result apart from the device-admin request, which uses 2.
            activity.startActivityForResult(intent, 1);
            return;
        }
        String[] permissions = new String[1];
        permissions[0] = "android.permission.WRITE_SETTINGS";
        ActivityCompat.requestPermissions(activity, permissions, 652);
    }

    /**
     * Opens the system dialog for activating the MyAdmin receiver, showing the
     * enable_admin_for_lock string as the reason; the user's choice comes back with request code
     * 2.
     */
    public static void addDeviceAdmin(Activity activity) {
        ComponentName adminComponent = new ComponentName(activity, MyAdmin.class);
        Intent intent = new Intent("android.app.action.ADD_DEVICE_ADMIN");
        intent.putExtra("android.app.extra.DEVICE_ADMIN", adminComponent);
        String explanation = activity.getResources().getString(R.string.enable_admin_for_lock);
        intent.putExtra("android.app.extra.ADD_EXPLANATION", explanation);
        activity.startActivityForResult(intent, 2);
    }

    public static void removeDeviceAdmin(Activity activity) {
        // "device_policy" is the DevicePolicyManager service name; removing the admin only
        // deactivates the MyAdmin component.
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) activity.getSystemService("device_policy");
        ComponentName adminComponent = new ComponentName(activity, MyAdmin.class);
        devicePolicyManager.removeActiveAdmin(adminComponent);
    }

    /**
     * Returns true if any active admin component belongs to this package, not only MyAdmin.
     * getActiveAdmins gives null when no admin is active, hence the null check.
     */
    public static boolean isDeviceAdminActive(Activity activity) {
        List<ComponentName> activeAdmins = ((DevicePolicyManager) activity.getSystemService("device_policy")).getActiveAdmins();
        if (activeAdmins == null) {
            return false;
        }
        int i = 0;
        while (true) {
            int count = activeAdmins.size();
            if (i >= count)
                break;
            if (activeAdmins.get(i).getPackageName().equals(activity.getPackageName()))
                return true;
            i++;
        }
        return false;
    }

    public static void openNotificationXCenterSettings(Activity context) {
        // The notification listener settings screen action exists from API 18; older devices get a
        // toast instead.
        if (Build.VERSION.SDK_INT >= 18)
            context.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        else
            Toast.makeText(context, "Your device does not support notification XCenter.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the enabled_notification_listeners setting, a colon-separated list of component names,
     * and matches this package name as a substring.
     */
    public static boolean isNotificationListenerEnabled(Activity context) {
        try {
            String enabledListeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
            String packageName = context.getPackageName();
            return enabledListeners.contains(packageName);
        } catch (Exception e) {
            // If the setting read or contains throws, for example when the setting is absent and
            // the string is null, the support library's enabled package set is checked instead.
            // Any failure there gives false.
            try {
                Set<String> enabledPackages = NotificationManagerCompat.getEnabledListenerPackages(context);
                Iterator<String> iterator = enabledPackages.iterator();
                while (iterator.hasNext()) {
                    String enabledPackage = iterator.next();
                    String packageName = context.getPackageName();
                    if (enabledPackage.contains(packageName))
                        return true;
                }
                return false;
            } catch (Exception e1) {
                return false;
            }

        }
    }

    public static boolean canWriteSettings(Activity activity) {
        boolean result;
        if (Build.VERSION.SDK_INT >= 23) {
            result = Settings.System.canWrite(activity);
        } else {
            // 0 is PackageManager.PERMISSION_GRANTED; before API 23 WRITE_SETTINGS is checked like
            // an ordinary permission.
            result = ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_SETTINGS") == 0;
        }
        return result;
    }

    public static boolean isAccessibilityServiceEnabled(Activity context) {
        // Builds the "package/fully.qualified.ClassName" form that the enabled accessibility
        // services setting uses for RecentAppsService.
        String string1 = context.getPackageName() + "/" + RecentAppsService.class.getCanonicalName();
        int accessibilityEnabled = 0;
        try {
            // If the setting is missing the exception is logged and the value stays 0, so the
            // method returns false.
            accessibilityEnabled = Settings.Secure.getInt(context.getContentResolver(), android.provider.Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        TextUtils.SimpleStringSplitter simpleStringSplitter = new TextUtils.SimpleStringSplitter(':');
        // The per-service list is consulted only when accessibility as a whole is on (value 1).
        // Entries are split on ':' and compared case-insensitively with the service name built
        // above.
        if (accessibilityEnabled == 1) {
            String str = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (str != null) {
                simpleStringSplitter.setString(str);
                while (simpleStringSplitter.hasNext())
                    if (simpleStringSplitter.next().equalsIgnoreCase(string1))
                        return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public static boolean hasStoragePermission(Context context) {
        // Below API 23 permissions are granted at install time, so storage access is reported as
        // held.
        if (Build.VERSION.SDK_INT < 23)
            return true;
        // Only WRITE_EXTERNAL_STORAGE is checked; 0 means granted.
        return context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == 0;
    }
}
