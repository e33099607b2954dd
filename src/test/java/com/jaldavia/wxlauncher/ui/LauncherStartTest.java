/*
 * Tests cover how LauncherActivity starts: with the intro on first run and straight in afterwards.
 * They also cover how preferences changed while it runs take effect on resume. The rest covers the
 * start menu: its app list, the ways it closes, the list and grid toggle, and search over apps and
 * pinned tiles. Each test starts from the two apps installed in twoApps. It reads list rows
 * through labels(), which only sees rows laid out after idle() has let the main looper run.
 */
package com.jaldavia.wxlauncher.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.TestApps;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.helpers.IntConstants;
import com.jaldavia.wxlauncher.models.TileInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's start past the intro, and the start menu's app list and search. */
@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {

    /**
     * Runs before every test. By label, Camera sorts before Notes, the reverse of install order,
     * so the list's order shows that it sorts.
     */
    @Before
    public void twoApps() {
        TestApps.install("com.example.notes", "Notes");
        TestApps.install("com.example.camera", "Camera");
    }

    /**
     * Advances the main looper by two seconds, running posted and delayed work. That span also
     * exceeds the long-press timeout, which the long-press test relies on.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * setup() creates, starts and resumes the activity, and idling afterwards lets the work it
     * posted finish before the test looks.
     */
    static LauncherActivity start(ActivityController<LauncherActivity> controller) {
        controller.setup();
        idle();
        return controller.get();
    }

    /**
     * Reads only the rows currently laid out as children, not every item in the adapter.
     */
    static List<String> labels(RecyclerView list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.appName)).getText().toString());
        }
        return labels;
    }

    @Test
    public void firstRunShowsTheIntroThenTheLauncherAndLaterStartsGoStraightIn() {
        // Without the intro flag, setup starts InitLauncherActivity for a result under secondCode
        // and leaves the app list without an adapter.
        LauncherActivity first = start(Robolectric.buildActivity(LauncherActivity.class));
        ShadowActivity.IntentForResult intro = shadowOf(first).getNextStartedActivityForResult();
        assertEquals(InitLauncherActivity.class.getName(), intro.intent.getComponent().getClassName());
        assertEquals(IntConstants.secondCode, intro.requestCode);
        assertNull(((RecyclerView) first.findViewById(R.id.appsRecyclerView)).getAdapter());

        TestApps.pastIntro(); // what the intro's Finish stores
        // Delivering RESULT_OK after the flag is stored makes the launcher load its app list,
        // which holds the two installed apps.
        shadowOf(first).receiveResult(intro.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(2, ((RecyclerView) first.findViewById(R.id.appsRecyclerView)).getAdapter().getItemCount());

        ActivityController<LauncherActivity> later = Robolectric.buildActivity(LauncherActivity.class);
        LauncherActivity launcher = start(later);
        // A second activity, with the flag already stored, starts no intro.
        assertNull(shadowOf(launcher).getNextStartedActivityForResult());
        View startButton = launcher.findViewById(R.id.startBtn);
        assertTrue(startButton.isShown());

        AppPrefs.setBoolean(launcher, "enable_app_search", false);
        AppPrefs.setString(launcher, "taskbar_bg_color", "#ff112233");
        // Both preferences change after start. Pausing and resuming applies them, hiding the
        // search button and painting the taskbar with the ARGB value parsed from the string.
        later.pause().resume();
        assertEquals(View.GONE, launcher.findViewById(R.id.searchAppsBtn).getVisibility());
        assertEquals(0xff112233, ((ColorDrawable) launcher.findViewById(R.id.bottombar).getBackground()).getColor());
    }

    @Test
    public void theStartMenuListsTheOtherAppsAndATapLaunchesOneAndRecordsItsUse() {
        TestApps.install("com.example.bank", "Bank");
        // Bank is hidden before the launcher starts, so it never reaches the list.
        AppPrefs.hideApp(TestApps.context(), "com.example.bank");
        TestApps.pastIntro();
        LauncherActivity launcher = start(Robolectric.buildActivity(LauncherActivity.class));
        launcher.findViewById(R.id.startBtn).performClick();
        idle();
        assertTrue(launcher.findViewById(R.id.startLayout).isShown());
        RecyclerView apps = launcher.findViewById(R.id.appsRecyclerView);
        assertEquals(Arrays.asList("Camera", "Notes"), labels(apps)); // by label; hidden Bank and WXLauncher left out

        // Row 0 is Camera. Tapping it launches Camera, records one use at the head of the recent
        // apps and closes the menu.
        apps.getChildAt(0).performClick();
        assertEquals("com.example.camera", shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
        assertEquals("com.example.camera", AppPrefs.getRecentApps(launcher).get(0).name);
        assertEquals(1, AppPrefs.getRecentApps(launcher).get(0).count);
        assertEquals(View.GONE, launcher.findViewById(R.id.startLayout).getVisibility());
    }

    private static void touch(View view, int action, float x, float y) {
        // Sends one event with equal down and event times, at view-relative coordinates and with
        // no meta state.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void theMenuClosesByStartByATouchOutsideAndByBackWhileALongPressOnStartOnlyOpensSettings() {
        TestApps.pastIntro();
        LauncherActivity launcher = start(Robolectric.buildActivity(LauncherActivity.class));
        View startButton = launcher.findViewById(R.id.startBtn);
        View menu = launcher.findViewById(R.id.startLayout);
        View container = launcher.findViewById(R.id.startMenuContainer);

        // Two clicks on Start open and then close the menu, hiding its container as well.
        startButton.performClick();
        startButton.performClick();
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(View.GONE, container.getVisibility());

        // Once reopened, the menu closes on a touch that lands in its container but outside the
        // menu itself.
        startButton.performClick();
        idle();
        touch(container, MotionEvent.ACTION_DOWN, 5, 5); // above the menu's top margin
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(View.GONE, container.getVisibility());

        startButton.performClick();
        // Back closes the menu and its container.
        launcher.onBackPressed();
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(View.GONE, container.getVisibility()); // else it swallows every touch on the desktop

        // A press held through two seconds of idling counts as a long press. On release, Start
        // opens settings and the menu stays closed.
        touch(startButton, MotionEvent.ACTION_DOWN, 5, 5);
        idle();
        touch(startButton, MotionEvent.ACTION_UP, 5, 5);
        idle();
        assertEquals(SettingsActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void theAppListSwitchesBetweenListAndGridAndKeepsTheChoice() {
        TestApps.pastIntro();
        LauncherActivity launcher = start(Robolectric.buildActivity(LauncherActivity.class));
        RecyclerView apps = launcher.findViewById(R.id.appsRecyclerView);
        View startButton = launcher.findViewById(R.id.startBtn);
        startButton.performClick();
        // The app list starts as a linear list, not a grid.
        assertFalse(apps.getLayoutManager() instanceof GridLayoutManager);

        // The toggle switches to a four-column grid and hides the life-in-a-glance section.
        // Closing and reopening the menu keeps the grid with the same apps.
        launcher.findViewById(R.id.toggleAppsView).performClick();
        idle();
        assertEquals(4, ((GridLayoutManager) apps.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, launcher.findViewById(R.id.lifeInAGlanceLayout).getVisibility());
        startButton.performClick();
        startButton.performClick();
        idle();
        assertTrue(apps.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(Arrays.asList("Camera", "Notes"), labels(apps));

        // Toggling again returns to the list and shows the section again.
        launcher.findViewById(R.id.toggleAppsView).performClick();
        idle();
        assertFalse(apps.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.lifeInAGlanceLayout).getVisibility());
    }

    @Test
    public void searchFiltersAppsAndTilesAsTheUserTypesAndClearingShowsAllAgain() {
        TestApps.pastIntro();
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class);
        LauncherActivity launcher = start(controller);
        // Both apps are pinned so the search below has tiles to filter as well as apps.
        AppPrefs.addPinnedApp(launcher, new TileInfo("Camera", "com.example.camera", "1.0", 0, false, 1, 1));
        AppPrefs.addPinnedApp(launcher, new TileInfo("Notes", "com.example.notes", "1.0", 0, false, 1, 1));
        controller.pause().resume(); // the resume rebuilds the tiles: Smart Finder Pro (default), Camera, Notes
        launcher.findViewById(R.id.startBtn).performClick();
        RecyclerView apps = launcher.findViewById(R.id.appsRecyclerView);
        RecyclerView tiles = launcher.findViewById(R.id.shorcutappsRecyclerView);
        EditText field = launcher.findViewById(R.id.searchAppsTitle);

        // The search button opens the field. Typing cAM matches Camera regardless of case and
        // leaves one of the three tiles.
        launcher.findViewById(R.id.searchAppsBtn).performClick();
        field.setText("cAM");
        idle();
        assertEquals(Arrays.asList("Camera"), labels(apps));
        assertEquals(1, tiles.getAdapter().getItemCount());

        // An empty query shows every app and all three tiles.
        field.setText("");
        idle();
        assertEquals(Arrays.asList("Camera", "Notes"), labels(apps));
        assertEquals(3, tiles.getAdapter().getItemCount());

        // Pressing the search button ends the search even with xyz typed: the field shows My Apps
        // and both lists are unfiltered.
        field.setText("xyz");
        launcher.findViewById(R.id.searchAppsBtn).performClick(); // ends the search
        idle();
        assertEquals("My Apps", field.getText().toString());
        assertEquals(2, apps.getAdapter().getItemCount());
        assertEquals(3, tiles.getAdapter().getItemCount());
    }
}
