/*
 * Robolectric tests drive LauncherActivity through its power entry and first-launch dialogs, then
 * check the effects through shadows: intents started for a result, the keyguard's locked flag, the
 * latest toast and the latest dialog. Each activity comes from launcher(), which marks the intro
 * as done first so that setup lands on the launcher itself. Choices made in one test's dialogs
 * carry over to a second activity built later in the same test.
 */
package com.jaldavia.wxlauncher.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.TestApps;
import com.jaldavia.wxlauncher.helpers.MyAdmin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start menu's power entry locks the device; the admin notice and what's new show once. */
@RunWith(RobolectricTestRunner.class)
public class LauncherLockTest {

    /**
     * setup() takes the activity through create, start and resume, so its first-launch dialogs are
     * already showing when this returns.
     */
    private static LauncherActivity launcher() {
        TestApps.pastIntro();
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    private static boolean locked(Context context) {
        return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isDeviceLocked();
    }

    @Test
    public void powerEntryAsksForDeviceAdminThenLocks() {
        LauncherActivity a = launcher();
        a.findViewById(R.id.startBtn).performClick();
        a.findViewById(R.id.power).performClick();
        // With no admin active, the power entry does not lock; it starts the add-admin screen for
        // a result, naming MyAdmin.
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
        assertEquals(new ComponentName(a, MyAdmin.class), request.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        assertFalse(locked(a));

        // The user turns the admin on: the result locks the device.
        DevicePolicyManager dpm = (DevicePolicyManager) a.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // MyAdmin is made active as the system would have done. Robolectric then finds the request
        // code by matching the intent, so the result reaches the launcher as the answer to the
        // add-admin request.
        shadowOf(dpm).setActiveAdmin(new ComponentName(a, MyAdmin.class));
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        assertTrue(locked(a));
        assertEquals(View.GONE, a.findViewById(R.id.startLayout).getVisibility());
        // Calling onReceive directly with the enabled action is what produces the toast checked
        // next.
        new MyAdmin().onReceive(a, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED)); // as the system tells it
        assertEquals(a.getString(R.string.admin_enabled_msg), ShadowToast.getTextOfLatestToast());

        // With the admin active, the power entry locks at once.
        shadowOf(a.getSystemService(KeyguardManager.class)).setIsDeviceLocked(false);
        // The keyguard flag was cleared just above, so the lock asserted below comes from this
        // press, and no add-admin screen is started this time.
        a.findViewById(R.id.startBtn).performClick();
        a.findViewById(R.id.power).performClick();
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertTrue(locked(a));
        assertEquals(View.GONE, a.findViewById(R.id.startLayout).getVisibility());
    }

    @Test
    public void adminNoticeAndWhatsNewShowOncePerVersion() {
        launcher();
        // The admin notice is the dialog with a Cancel button. Its OK replaces it with the
        // what's-new dialog, whose own OK then closes that one.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotNull(notice.findViewById(R.id.Cancel));
        notice.findViewById(R.id.ok).performClick();
        Dialog whatsNew = ShadowDialog.getLatestDialog();
        assertFalse(notice.isShowing());
        assertTrue(whatsNew.isShowing());
        assertNotNull(whatsNew.findViewById(R.id.ok));
        whatsNew.findViewById(R.id.ok).performClick();
        assertFalse(whatsNew.isShowing());

        // Clearing the shadow's dialog record makes the null below mean the second activity opened
        // no dialog at all.
        ShadowDialog.reset();
        launcher();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancellingTheAdminNoticeClosesTheLauncherAndKeepsTheNotice() {
        LauncherActivity a = launcher();
        // Cancel finishes the launcher without recording the notice as seen, so the next activity
        // shows the notice again.
        ShadowDialog.getLatestDialog().findViewById(R.id.Cancel).performClick();
        assertTrue(a.isFinishing());
        ShadowDialog.reset();
        launcher();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.Cancel));
    }
}
