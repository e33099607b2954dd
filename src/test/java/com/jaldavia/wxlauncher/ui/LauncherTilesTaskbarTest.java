/*
 * Drives the launcher activity under Robolectric and checks, through clicks on real views, the
 * start-menu tiles, the long-press app menu, the taskbar slots and the status icons. Before each
 * test, two fake apps are installed and the intro is skipped. Tests read their results from three
 * places: the shadow activity's queue of started intents, the dialogs and toasts Robolectric
 * records, and the preferences read back through AppPrefs. All helpers share the controller and
 * launcher fields, and they call idle() after any click so work posted to the main looper runs
 * before views or adapters are read.
 */
package com.jaldavia.wxlauncher.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextClock;
import android.widget.TextView;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.TestApps;
import com.jaldavia.wxlauncher.adapters.AppListAdapter;
import com.jaldavia.wxlauncher.conversion.GetWXLauncherPro;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.models.TileInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's start-menu tiles with the app menu, and the taskbar. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTilesTaskbarTest {
    /**
     * The controller is kept so tests can cycle pause and resume after changing preferences, then
     * check that the change shows.
     */
    private ActivityController<LauncherActivity> controller;
    private LauncherActivity launcher;

    @Before
    public void startPastTheIntro() {
        // With only Camera and Notes installed, the tests rely on Camera being child 0 of the
        // start-menu list and Notes the next entry.
        TestApps.install("com.example.camera", "Camera");
        TestApps.install("com.example.notes", "Notes");
        TestApps.pastIntro();
        // setup() runs the activity through create, start and resume, so its views exist and are
        // attached when the helpers look them up.
        controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        launcher = controller.get();
        idle();
    }

    private static void idle() {
        // Advances the paused main looper's clock by two seconds, running every task posted with a
        // delay up to then, so reloads the launcher schedules have finished before assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private RecyclerView openStartMenu() {
        launcher.findViewById(R.id.startBtn).performClick();
        idle();
        return launcher.findViewById(R.id.appsRecyclerView);
    }

    private Intent started() {
        // Each call pops the oldest started intent that has not been read yet, so an assertion
        // sees the intent from the click just before it only while no older intent is left unread.
        return shadowOf(launcher).getNextStartedActivity();
    }

    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    private List<String> pinnedPackages() {
        List<String> packages = new ArrayList<>();
        // A tile's subtitle is compared with package names, so the list holds the package of each
        // pinned tile.
        for (TileInfo tile : AppPrefs.getPinnedApps(launcher)) {
            packages.add(tile.subtitle);
        }
        return packages;
    }

    @Test
    public void anAppPinnedFromItsMenuBecomesATileThatLaunchesItAndCanBeUnpinned() {
        // This list is looked up once; later openStartMenu calls leave the same view in place, and
        // it is reused throughout.
        RecyclerView tiles = launcher.findViewById(R.id.shorcutappsRecyclerView);
        // A one-element array lets the anonymous observer record a position; -1 remains if no
        // insertion is reported.
        final int[] inserted = {-1};
        openStartMenu().getChildAt(0).performLongClick(); // Camera
        // The observer is registered after the long click and before the pin tap, so the only
        // insertion it records is the one from pinning Camera.
        tiles.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
            }
        });
        tap(ShadowDialog.getLatestDialog(), R.id.pinToStartMenu);
        assertTrue(pinnedPackages().contains("com.example.camera"));
        assertEquals(2, tiles.getAdapter().getItemCount()); // Smart Finder Pro (default) and Camera
        // The default tile sits at 0, so Camera appended as the second tile must be announced at
        // position 1.
        assertEquals(1, inserted[0]); // the new tile's own position

        tiles.getChildAt(1).performClick();
        assertEquals("com.example.camera", started().getComponent().getPackageName());
        openStartMenu();
        tiles.getChildAt(0).performClick(); // Smart Finder Pro is not installed: its store page
        assertEquals("market://details?id=com.sweetsplash.smartfinderpro", started().getDataString());

        // Once a drag swaps the tiles, a tap launches the app now in that place.
        openStartMenu();
        ((AppListAdapter) tiles.getAdapter()).onItemMoved(0, 1);
        // After the swap, child order and adapter position may differ, so the tile is looked up by
        // adapter position rather than by child index.
        idle();
        tiles.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("com.example.camera", started().getComponent().getPackageName());
        ((AppListAdapter) tiles.getAdapter()).onItemMoved(0, 1);

        openStartMenu();
        tiles.getChildAt(1).performLongClick();
        tap(ShadowDialog.getLatestDialog(), R.id.UnpinToStartMenu);
        assertFalse(pinnedPackages().contains("com.example.camera"));
        // Unpinning removes Camera and leaves only the default tile, so the count drops from 2 to
        // 1.
        assertEquals(1, tiles.getAdapter().getItemCount());
    }

    /**
     * Returns the newest dialog after the tap, which is the submenu opened from Camera's menu, not
     * the menu itself.
     */
    private Dialog moreOptions(RecyclerView apps) {
        apps.getChildAt(0).performLongClick(); // Camera
        tap(ShadowDialog.getLatestDialog(), R.id.moreOptions);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theAppMenuUninstallsShowsSettingsHidesForProMakesAShortcutAndPinsToTheTaskbar() {
        RecyclerView apps = openStartMenu();
        tap(moreOptions(apps), R.id.properties);
        Intent settings = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.example.camera", settings.getDataString());

        openStartMenu();
        // The hideApp tap starts the purchase screen, which is only an intent here; no new dialog
        // opens, so the same options dialog stays the latest one.
        tap(moreOptions(apps), R.id.hideApp); // unpaid: the purchase screen, nothing hidden
        assertEquals(GetWXLauncherPro.class.getName(), started().getComponent().getClassName());
        assertEquals(0, AppPrefs.getHiddenAppCount(launcher));

        tap(ShadowDialog.getLatestDialog(), R.id.createShortcut);
        // The newest desktop shortcut is the list's last entry, and its header subtitle carries
        // the package name.
        assertEquals("com.example.camera", AppPrefs.getDesktopShortcuts(launcher).get(AppPrefs.getDesktopShortcuts(launcher).size() - 1).header.subtitle);

        openStartMenu();
        tap(moreOptions(apps), R.id.pinItemToTaskBar);
        // shortcut2 picks taskbar slot 2; its package is stored under "pinned_apps_2", and
        // "default" is returned if nothing is stored there.
        tap(ShadowDialog.getLatestDialog(), R.id.shortcut2);
        assertEquals("com.example.camera", AppPrefs.getString2(launcher, "pinned_apps_2", "default"));
        launcher.findViewById(R.id.pinnedIntent2).performClick();
        assertEquals("com.example.camera", started().getComponent().getPackageName());

        // With the premium flag set, the same hideApp item hides the app instead of starting the
        // purchase screen.
        AppPrefs.setBoolean(launcher, "hasPremium", true);
        openStartMenu();
        tap(moreOptions(apps), R.id.hideApp);
        assertTrue(AppPrefs.isAppHidden(launcher, "com.example.camera"));
        openStartMenu();
        assertEquals("Notes", ((TextView) apps.getChildAt(0).findViewById(R.id.appName)).getText().toString());
        // Hiding Camera leaves Notes as the only entry, so it moves to child 0 and the count is 1.
        assertEquals(1, apps.getAdapter().getItemCount());

        apps.getChildAt(0).performLongClick();
        tap(ShadowDialog.getLatestDialog(), R.id.uninstallApp);
        ShadowActivity.IntentForResult uninstall = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DELETE, uninstall.intent.getAction());
        assertEquals("package:com.example.notes", uninstall.intent.getDataString());
        // The uninstall screen never runs under Robolectric, so the test deletes the package
        // itself before delivering RESULT_OK.
        shadowOf(launcher.getPackageManager()).deletePackage("com.example.notes");
        shadowOf(launcher).receiveResult(uninstall.intent, Activity.RESULT_OK, null); // the app list reloads
        idle();
        // Notes is now deleted and Camera is still hidden, so the reloaded list is empty.
        assertEquals(0, ((RecyclerView) launcher.findViewById(R.id.appsRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void theTaskbarSlotsLaunchTheirDefaultsOrPinnedAppsAndALongPressUnpins() {
        launcher.findViewById(R.id.pinnedIntent1).performClick(); // no default SMS app yet
        assertEquals("It seems there's an error with mapping your sms app.You can change the default app from WX Launcher Settings", ShadowToast.getTextOfLatestToast());
        TestApps.install("com.example.sms", "Messages");
        // This secure setting names the default SMS app, which slot 1 launches once the launcher
        // has resumed.
        Settings.Secure.putString(launcher.getContentResolver(), "sms_default_application", "com.example.sms");
        assertEquals(View.GONE, launcher.findViewById(R.id.pinnedIntent4).getVisibility()); // off by default
        AppPrefs.setBoolean(launcher, "pinned_apps_4_enabled", true);
        // Cycling pause and resume before the clicks lets the new SMS default and the enabled
        // fourth slot take effect.
        controller.pause().resume();
        launcher.findViewById(R.id.pinnedIntent1).performClick();
        assertEquals("com.example.sms", started().getComponent().getPackageName());
        launcher.findViewById(R.id.pinnedIntent2).performClick();
        // With no app pinned, the slots fall back to their defaults: slot 1 the SMS app, slot 2 an
        // about:blank view, slot 3 the dialer, and slot 4 a "tel:+" URI.
        assertEquals("about:blank", started().getDataString());
        launcher.findViewById(R.id.pinnedIntent3).performClick();
        assertEquals(Intent.ACTION_DIAL, started().getAction());
        launcher.findViewById(R.id.pinnedIntent4).performClick();
        assertEquals("tel:+", started().getDataString());

        // Storing packages under the slot keys overrides the defaults of slots 3 and 4 after the
        // next resume.
        AppPrefs.setString(launcher, "pinned_apps_3", "com.example.notes");
        AppPrefs.setString(launcher, "pinned_apps_4", "com.example.camera");
        controller.pause().resume();
        launcher.findViewById(R.id.pinnedIntent4).performClick();
        assertEquals("com.example.camera", started().getComponent().getPackageName());
        // A long press on a pinned slot opens that app's menu, so uninstall targets the slot's
        // package, here Camera.
        launcher.findViewById(R.id.pinnedIntent4).performLongClick();
        tap(ShadowDialog.getLatestDialog(), R.id.uninstallApp);
        assertEquals("package:com.example.camera", shadowOf(launcher).getNextStartedActivityForResult().intent.getDataString());

        launcher.findViewById(R.id.pinnedIntent3).performLongClick();
        tap(ShadowDialog.getLatestDialog(), R.id.unpinFromStartMenu);
        // The "" fallback tells a missing key apart from a stored "default", so this asserts that
        // unpinning wrote "default" back.
        assertEquals("default", AppPrefs.getString2(launcher, "pinned_apps_3", ""));
        launcher.findViewById(R.id.pinnedIntent3).performClick();
        // No resume happens between the unpin and this tap, so slot 3 falls back to dialing
        // straight away.
        assertEquals(Intent.ACTION_DIAL, started().getAction());
    }

    @Test
    public void theStatusIconsOpenTheirSettingsTheBatteryFollowsItsBroadcastAndTheDateOpensDateSettings() {
        // This array and the next one run in parallel: clicking icons[i] must start screens[i],
        // and both battery icons open battery-saver settings.
        int[] icons = {R.id.networkIntent, R.id.wifiIntentShortcut, R.id.bluetoothIntentShortcut, R.id.soundIntent,
                R.id.batteryIntent, R.id.batteryIntent1, R.id.dateTimeLayout};
        String[] screens = {Settings.ACTION_NETWORK_OPERATOR_SETTINGS, Settings.ACTION_WIFI_SETTINGS,
                Settings.ACTION_BLUETOOTH_SETTINGS, Settings.ACTION_SOUND_SETTINGS,
                Settings.ACTION_BATTERY_SAVER_SETTINGS, Settings.ACTION_BATTERY_SAVER_SETTINGS, Settings.ACTION_DATE_SETTINGS};
        for (int i = 0; i < icons.length; i++) {
            launcher.findViewById(icons[i]).performClick();
            assertEquals(screens[i], started().getAction());
        }
        launcher.findViewById(R.id.hotspotIntentShortcut).performClick();
        assertEquals("com.android.settings.TetherSettings", started().getComponent().getClassName());

        // A level of 42 while plugged into AC must appear as "42%" on both battery labels once
        // idle() has delivered the broadcast.
        launcher.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        idle();
        assertEquals("42%", ((TextView) launcher.findViewById(R.id.batteryTxt)).getText().toString());
        assertEquals("42%", ((TextView) launcher.findViewById(R.id.batteryTxt1)).getText().toString());

        // The expected date is formatted at test time with the same "dd MMM,yyyy" pattern, for
        // example "05 Mar,2024".
        assertEquals(new SimpleDateFormat("dd MMM,yyyy").format(new Date()),
                ((TextView) launcher.findViewById(R.id.dateText)).getText().toString());
        // "kk" is the 1–24 hour field, so even the 12-hour format slot shows 24-hour time.
        assertEquals("kk:mm", ((TextClock) launcher.findViewById(R.id.simpleTextClock)).getFormat12Hour().toString());
        AppPrefs.setBoolean(launcher, "taskbar_show_clock_seconds", true);
        controller.pause().resume();
        assertEquals("kk:mm:ss", ((TextClock) launcher.findViewById(R.id.simpleTextClock)).getFormat12Hour().toString());
        // String.valueOf turns a null format into "null", so a missing 24-hour format fails the
        // comparison instead of throwing.
        assertEquals("kk:mm:ss", String.valueOf(((TextClock) launcher.findViewById(R.id.simpleTextClock)).getFormat24Hour()));
    }
}
