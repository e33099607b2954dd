/*
 * Robolectric tests of the launcher's action center drawer and its quick tiles. The first test
 * opens the drawer with its button, clicks each tile by its label, and checks either the intent it
 * starts or the state it flips: Bluetooth, the camera torch, or the rotation setting behind the
 * write-settings permission. It then closes the drawer. The second test checks that a long press
 * on the Bluetooth tile opens Bluetooth settings. setUp skips the intro and builds the launcher;
 * settle() draws frames so the drawer's slide can finish; tile() finds a tile by its title;
 * started() takes the next started intent.
 */
package com.jaldavia.wxlauncher.ui;

import android.app.Activity;
import android.app.AppOpsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.TestApps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's action center and its quick tiles. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActionCenterTest {
    private LauncherActivity launcher;

    @Before
    public void startPastTheIntro() {
        // Marks the intro as done, so the launcher does not start InitLauncherActivity during
        // setup.
        TestApps.pastIntro();
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the frames of the drawer's slide: the drawer settles while its window draws. */
    private void settle() {
        // Thirty steps of 50 ms each advance 1.5 seconds of looper time, and each step draws the
        // whole window into a 10 × 10 bitmap so the drawer's animation advances.
        Bitmap frame = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            launcher.getWindow().getDecorView().draw(new Canvas(frame));
        }
    }

    private View tile(String label) {
        RecyclerView tiles = launcher.findViewById(R.id.ActionXCenterTilesRV);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View tile = tiles.getChildAt(i);
            // Matches the exact title text, and searches only tiles that are currently attached to
            // the list.
            if (((TextView) tile.findViewById(R.id.titleTitle)).getText().toString().equals(label)) {
                return tile;
            }
        }
        throw new AssertionError("no tile " + label);
    }

    private Intent started() {
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void theActionCenterOpensAndClosesAndEachTileDoesWhatItsCodeSays() {
        DrawerLayout drawer = launcher.findViewById(R.id.drawer_layout);
        launcher.findViewById(R.id.actionCenterBtn).performClick();
        settle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));

        // Labels and screens pair up by index: Timeout and Brightness both open display settings,
        // and Airplane opens wireless settings.
        String[] labels = {"Settings", "Wifi", "Location", "Airplane", "Timeout", "Brightness", "VPN"};
        String[] screens = {Settings.ACTION_SETTINGS, Settings.ACTION_WIFI_SETTINGS, Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                Settings.ACTION_WIRELESS_SETTINGS, Settings.ACTION_DISPLAY_SETTINGS, Settings.ACTION_DISPLAY_SETTINGS,
                Settings.ACTION_VPN_SETTINGS};
        for (int i = 0; i < labels.length; i++) {
            tile(labels[i]).performClick();
            // The label is the assertion message, so a failure names the tile that started the
            // wrong screen.
            assertEquals(labels[i], screens[i], started().getAction());
        }
        tile("Data").performClick();
        assertEquals("com.android.settings.Settings$DataUsageSummaryActivity", started().getComponent().getClassName());
        tile("Hotspot").performClick();
        assertEquals("com.android.settings.TetherSettings", started().getComponent().getClassName());

        // Two clicks on the Bluetooth tile turn the adapter on and then off, so each click flips
        // its state.
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        tile("Bluetooth").performClick();
        assertTrue(bluetooth.isEnabled());
        tile("Bluetooth").performClick();
        assertFalse(bluetooth.isEnabled());

        // Declaring a camera flash lets the Flash tile open the static flashCamera with torch
        // mode; the second click releases it and sets it back to null.
        shadowOf(launcher.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        tile("Flash").performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, LauncherActivity.flashCamera.getParameters().getFlashMode());
        tile("Flash").performClick();
        assertNull(LauncherActivity.flashCamera);

        AppOpsManager ops = (AppOpsManager) launcher.getSystemService(Context.APP_OPS_SERVICE);
        // With write-settings denied, Rotate asks for ACTION_MANAGE_WRITE_SETTINGS through a
        // for-result start instead of changing the setting.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), launcher.getPackageName(), AppOpsManager.MODE_ERRORED);
        tile("Rotate").performClick();
        ShadowActivity.IntentForResult ask = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, ask.intent.getAction());
        // The permission is allowed before the result arrives, so the launcher writes 1 on the
        // result and 0 on the next click; the default -1 would mean the setting was never written.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), launcher.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(launcher).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertEquals(1, Settings.System.getInt(launcher.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
        tile("Rotate").performClick();
        assertEquals(0, Settings.System.getInt(launcher.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));

        // A second click on the same button closes the drawer once its frames have run.
        launcher.findViewById(R.id.actionCenterBtn).performClick();
        settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Sends a single event at (5, 5), inside the view, with the same down time and event time.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
    }

    @Test
    public void aLongPressOnTheBluetoothTileOpensItsSettingsWithoutToggling() {
        View bluetoothTile = tile("Bluetooth");
        touch(bluetoothTile, MotionEvent.ACTION_DOWN);
        // One second of looper time between the down and up events passes the long-press timeout,
        // so the long click runs instead of a click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(bluetoothTile, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, started().getAction());
        // Bluetooth stays off, so the long press did not toggle it.
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }
}
