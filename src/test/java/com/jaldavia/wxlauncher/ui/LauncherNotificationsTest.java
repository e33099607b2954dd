/*
 * Tests feed StatusBarNotifications straight into NotificationService's listener callbacks. They
 * read the outcome from LauncherActivity's action center list, the per-app group dialog and the
 * notification models that AppPrefs stores. The hasPremium preference, set before the activity is
 * built, decides whether anything is collected at all. Main-looper idling after each change lets
 * the lists rebind before their rows are read.
 */
package com.jaldavia.wxlauncher.ui;

import android.app.Dialog;
import android.app.Notification;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.TestApps;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.service.NotificationService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notifications reach the launcher's action center through NotificationService. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class LauncherNotificationsTest {

    /**
     * Builds a notification with the given title and text, posted for the current user with pkg as
     * both the package and the op package, and a null tag.
     */
    private static StatusBarNotification sbn(String pkg, int id, String title, String text, long postTime) {
        Notification n = new Notification.Builder(TestApps.context(), "c")
                .setContentTitle(title).setContentText(text).build();
        return new StatusBarNotification(pkg, pkg, id, null, 0, 0, 0, n, Process.myUserHandle(), postTime);
    }

    /**
     * Idles the main looper for 100 ms first so pending adapter updates and layout run; otherwise
     * the rows read next could be stale.
     */
    private static RecyclerView list(LauncherActivity a) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return a.findViewById(R.id.notifiactionsRV);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Mail and Chat are installed so the groups have app labels to show, and the premium flag is
     * stored before the activity is built.
     */
    private static LauncherActivity launcher(boolean premium) {
        TestApps.install("com.example.mail", "Mail");
        TestApps.install("com.example.chat", "Chat");
        TestApps.pastIntro();
        AppPrefs.setBoolean(TestApps.context(), "hasPremium", premium);
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    @Test
    public void postedNotificationsAreListedByAppOpenedAndRemoved() {
        LauncherActivity a = launcher(true);
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        service.onNotificationPosted(sbn("com.example.mail", 1, "Hi", "Body one", 1000));
        service.onNotificationPosted(sbn("com.example.mail", 2, "Re", "Body two", 2000));
        service.onNotificationPosted(sbn("com.example.chat", 7, "Ann", "Lunch?", 3000));
        a.findViewById(R.id.actionCenterBtn).performClick();
        RecyclerView groups = list(a);
        assertEquals(2, groups.getAdapter().getItemCount());
        // The test does not rely on the order of the two group rows, so it picks the Mail row by
        // its label. That row counts 2 and previews the newer body, the one posted at 2000.
        View mail = text(groups.getChildAt(0), R.id.appName).equals("Mail") ? groups.getChildAt(0) : groups.getChildAt(1);
        assertEquals("2", text(mail, R.id.notificationCount));
        assertEquals("Body two", text(mail, R.id.notDescription));

        // The group dialog lists the app's notifications, newest first, with title and text.
        mail.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView items = dialog.findViewById(R.id.singleGroupNotifications);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Notifications from Mail", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(2, items.getChildCount());
        // Re, posted at 2000, comes before Hi, posted at 1000, so the newest item is on top.
        assertEquals("Re", text(items.getChildAt(0), R.id.notificationTitle));
        assertEquals("Body two", text(items.getChildAt(0), R.id.notDescription));
        assertEquals("Hi", text(items.getChildAt(1), R.id.notificationTitle));

        // A tap opens the app and removes that notification.
        items.getChildAt(0).performClick();
        // Opening a notification starts an intent for its package and leaves one item, Hi, in the
        // stored Mail model.
        assertEquals("com.example.mail", shadowOf(a).getNextStartedActivity().getPackage());
        assertEquals(1, AppPrefs.findNotificationModel(a, "com.example.mail").getItems().size());
        // Removing the last one closes the dialog and drops the group.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // After the rebind, row 0 is Hi. Removing the group's last item closes the dialog and
        // drops Mail, leaving only Chat.
        items.getChildAt(0).findViewById(R.id.removeNotification).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, list(a).getAdapter().getItemCount());

        // A notification removed in the system leaves the list.
        service.onNotificationPosted(sbn("com.example.mail", 3, "New", "Body three", 4000));
        // Posting id 3 brings back a Mail group, making 2 groups; the matching removal callback
        // takes it away again, leaving 1.
        assertEquals(2, list(a).getAdapter().getItemCount());
        service.onNotificationRemoved(sbn("com.example.mail", 3, "New", "Body three", 4000));
        assertEquals(1, list(a).getAdapter().getItemCount());

        // Remove group, then clear all.
        list(a).getChildAt(0).findViewById(R.id.removeNotificationsGroup).performClick();
        // Removing the only group left, Chat, empties the stored models.
        assertTrue(AppPrefs.getNotificationModels(a).isEmpty());
        service.onNotificationPosted(sbn("com.example.chat", 8, "Bob", "Hello", 5000));
        assertEquals(1, list(a).getAdapter().getItemCount());
        // After a fresh Chat post, clear-all empties the list and confirms with a toast.
        a.findViewById(R.id.cancelActiveNotifications).performClick();
        assertEquals(0, list(a).getAdapter().getItemCount());
        assertEquals("All notifications cleared", ShadowToast.getTextOfLatestToast());

        // Opening the last one from its group closes the dialog too.
        service.onNotificationPosted(sbn("com.example.chat", 9, "Cy", "Bye", 6000));
        // The group row opens its dialog. Tapping that group's single item both opens the app and
        // empties the group, so the dialog closes.
        list(a).getChildAt(0).performClick();
        dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((RecyclerView) dialog.findViewById(R.id.singleGroupNotifications)).getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutPremiumNotificationsAreNotCollected() {
        // Without premium, the posted notification is neither stored nor listed, and a toast asks
        // the user to buy a license.
        LauncherActivity a = launcher(false);
        Robolectric.buildService(NotificationService.class).create().get()
                .onNotificationPosted(sbn("com.example.mail", 1, "Hi", "Body", 1000));
        a.findViewById(R.id.actionCenterBtn).performClick();
        assertEquals(0, list(a).getAdapter().getItemCount());
        assertTrue(AppPrefs.getNotificationModels(a).isEmpty());
        assertTrue(ShadowToast.showedToast("Please consider buying WX Launcher license to start showing notifications."));
    }
}
