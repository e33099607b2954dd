/*
 * Robolectric tests of the first-run intro. A new LauncherActivity starts InitLauncherActivity for
 * a result; the Next button walks the pager, where some pages hold the user until an option is
 * picked or storage is granted; each choice writes a preference; the finish result goes back to
 * the launcher, and a second launcher does not start the intro again. The second test covers the
 * path with live tiles off and the two ways of going back. startIntro builds the intro and caches
 * its pager and Next button, page() returns the view of the page that is showing, and clickNext
 * clicks, idles and reports the page index.
 */
package com.jaldavia.wxlauncher.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextClock;
import android.widget.TextView;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.TestApps;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.helpers.IntConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InitLauncherActivityTest {

    /**
     * These three fields are set by startIntro and stay null until it runs.
     */
    private InitLauncherActivity intro;
    private ViewPager pager;
    private Button next;

    private void startIntro() {
        intro = Robolectric.buildActivity(InitLauncherActivity.class).setup().get();
        pager = intro.findViewById(R.id.welcomeViewPager);
        next = intro.findViewById(R.id.nextBtn);
    }

    private View page() {
        // The pager also creates views for the pages next to the current one, so the visible hint
        // is what picks the page that is showing.
        for (Fragment f : intro.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) return f.getView();
        }
        // Fails the test when no fragment is marked visible with a view.
        throw new AssertionError("no page shown");
    }

    private int clickNext() {
        next.performClick();
        // The page change is posted, so the looper is idled before the current item is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return pager.getCurrentItem();
    }

    @Test
    public void firstRunWalksTheWelcomePagesAndTheLauncherTakesOver() {
        Context ctx = TestApps.context();
        // setup creates, starts and resumes the launcher; because the intro has not been
        // completed, the launcher starts the intro for a result.
        ActivityController<LauncherActivity> launcherCtl = Robolectric.buildActivity(LauncherActivity.class).setup();
        LauncherActivity launcher = launcherCtl.get();
        ShadowActivity.IntentForResult forIntro = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(InitLauncherActivity.class.getName(), forIntro.intent.getComponent().getClassName());
        assertEquals(IntConstants.secondCode, forIntro.requestCode);

        startIntro();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(1, clickNext());
        // With no desktop style picked, Next stays on page 1 and shows the toast checked next.
        assertEquals(1, clickNext());               // no desktop style picked yet
        assertEquals("Please choose an option.", ShadowToast.getTextOfLatestToast());
        page().findViewById(R.id.layout2).performClick();
        // The defaults passed here are the opposite of the expected values, so these assertions
        // pass only if the click wrote the preference; the same pattern is used for the later
        // choices.
        assertFalse(AppPrefs.getBoolean2(ctx, "hide_statusbar", true));
        assertFalse(AppPrefs.getBoolean2(ctx, "hide_navigationBar", true));
        assertEquals(2, clickNext());
        page().findViewById(R.id.layout2).performClick();
        assertFalse(AppPrefs.getBoolean2(ctx, "start_menu_app_drawer_default_style", true));
        assertEquals(3, clickNext());
        page().findViewById(R.id.layout1).performClick();
        assertTrue(AppPrefs.getBoolean2(ctx, "start_menu_fullscreen_width", false));
        // The live photos tile is on as the page opens: storage is asked for before it can be left.
        assertEquals(4, clickNext());
        assertEquals(4, clickNext());
        assertEquals(652, shadowOf(intro).getLastRequestedPermission().requestCode);
        shadowOf(intro).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result is delivered by hand, since Robolectric does not call it after the grant; the
        // page then shows "Permission granted" and lets the user leave.
        intro.onRequestPermissionsResult(652, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission granted", ((TextView) page().findViewById(R.id.askStoragePermission)).getText().toString());
        assertEquals(5, clickNext());
        // The last page, 5, labels the button "Finish".
        assertEquals("Finish", next.getText().toString());
        page().findViewById(R.id.EnableSecondsSwitch).performClick();
        assertTrue(AppPrefs.getBoolean2(ctx, "taskbar_show_clock_seconds", false));
        // On the last page, Next finishes the intro with RESULT_OK.
        next.performClick();
        assertTrue(intro.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());

        // Hands the intro's result back to the launcher, then resumes it so the clock shows
        // seconds through the "kk:mm:ss" format.
        shadowOf(launcher).receiveResult(forIntro.intent, Activity.RESULT_OK, null);
        launcherCtl.resume();
        assertEquals("kk:mm:ss", ((TextClock) launcher.findViewById(R.id.simpleTextClock)).getFormat12Hour().toString());

        // Drains every intent that a fresh launcher started for a result; none of them may target
        // the intro, which shows that completing it was saved.
        LauncherActivity again = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(again).getNextStartedActivityForResult()) != null) {
            assertTrue(started.intent.getComponent() == null
                    || !started.intent.getComponent().getClassName().equals(InitLauncherActivity.class.getName()));
        }
    }

    @Test
    public void withLiveTilesOffNoStorageIsAskedAndBackStepsBack() {
        startIntro();
        // Jumps straight to page 4, skipping the pages that need a choice.
        pager.setCurrentItem(4);
        page().findViewById(R.id.enableLiveTilesSwitch).performClick();
        // The default true shows that the click turned the live photos tile off.
        assertFalse(AppPrefs.getBoolean2(TestApps.context(), "enable_live_photos_tile", true));
        assertEquals(5, clickNext());
        // With the tile off, leaving page 4 asks for no permission at all.
        assertNull(shadowOf(intro).getLastRequestedPermission());
        // Both the system Back and the backBtn view step back one page, and neither finishes the
        // intro.
        intro.onBackPressed();
        assertEquals(4, pager.getCurrentItem());
        intro.findViewById(R.id.backBtn).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertFalse(intro.isFinishing());
    }
}
