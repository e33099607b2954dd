package com.jaldavia.wxlauncher.helpers;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.widget.Toast;

/**
 * Utility class to enable or disable the device's Bluetooth adapter.
 */
public class BluetoothUtils {

    /**
     * Returns true if Bluetooth is enabled on the device.
     */
    public static boolean isBluetoothEnabled() {
        // getDefaultAdapter returns null on devices without Bluetooth; that case reports false.
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        if (bluetooth != null) {
            // isEnabled can throw, for example when the permission is missing; any exception reads
            // as disabled.
            try {
                return bluetooth.isEnabled();
            } catch (Exception e) {
                // Bluetooth is not available
                return false;
            }
        }
        return false;
    }

    /**
     * Enables or disables Bluetooth on the device.
     * @param enable If true, enables Bluetooth. If false, disables Bluetooth.
     * @param context The context to use for showing a toast message.
     * @return False if there is no Bluetooth adapter or the state change was refused, true otherwise.
     */
    public static boolean setBluetoothEnabled(boolean enable, Context context) {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        if (bluetooth != null) {
            try {
                boolean isEnabled = bluetooth.isEnabled();
                // Only acts when the current state differs from the requested one; the result of
                // enable or disable is returned directly.
                if (enable && !isEnabled) {
                    return bluetooth.enable();
                } else if (!enable && isEnabled) {
                    return bluetooth.disable();
                }
            } catch (Exception e) {
                // After an exception the toast is shown and the method returns false.
                e.printStackTrace();
                Toast.makeText(context, "Your device does not support Bluetooth.", Toast.LENGTH_SHORT).show();
                return false;
            }
            // Reached when no state change was needed.
            return true;
        }
        return false;
    }
}
