/*
 * Checks how the launcher reaches its settings and what those screens do. A long press on the
 * start button and the desktop menu of an empty cell both start SettingsActivity. Each settings
 * row opens SetPreferenceActivity at its own pager page, and the home button finishes the menu.
 * Further tests cover the remove-ads, rate and set-as-default actions; the default-launcher
 * banner, shown until this launcher becomes the preferred home; and the preference pager's tabs
 * and menu. Intents are read from the shadow activity's queue and then passed to freshly built
 * activities, so each screen starts as it would from that intent.
 */
package com.jaldavia.wxlauncher.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.TestApps;
import com.jaldavia.wxlauncher.conversion.GetWXLauncherPro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void startLongPressAndDesktopMenuOpenTheMenuAndEachRowOpensItsPage() {
        TestApps.pastIntro();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The intent this long press starts is kept and later used to build the settings menu, so
        // the menu starts exactly as the launcher asked.
        launcher.findViewById(R.id.startBtn).performLongClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        RecyclerView desktop = launcher.findViewById(R.id.MyPCRecyclerView);
        // Idling lets the desktop list lay out its cells before they are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int i = 0; i < desktop.getChildCount(); i++) {
            // A cell whose name text is empty counts as an empty cell; the first one found is
            // long-pressed to open the desktop menu.
            if (((TextView) desktop.getChildAt(i).findViewById(R.id.appName)).length() == 0) {
                desktop.getChildAt(i).performLongClick();      // an empty cell: the desktop menu
                break;
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.appSettings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        SettingsActivity menu = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        // The rows are listed in page order, so the row at index i must open the pager at page i.
        int[] rows = {R.id.aclayout, R.id.pinnedlayout, R.id.startmenulayout, R.id.desktoplayout, R.id.animationlayout,
                R.id.thisPClayout, R.id.taskbarlayout, R.id.othersettings, R.id.aboutsettings, R.id.moresettings};
        for (int page = 0; page < rows.length; page++) {
            menu.findViewById(rows[page]).performClick();
            Intent open = shadowOf(menu).getNextStartedActivity();
            assertEquals(SetPreferenceActivity.class.getName(), open.getComponent().getClassName());
            // Building the preference screen from the intent the row started checks which page
            // that intent selects.
            SetPreferenceActivity pages = Robolectric.buildActivity(SetPreferenceActivity.class, open).setup().get();
            assertEquals(page, ((ViewPager) pages.findViewById(R.id.container)).getCurrentItem());
        }
        // The home (up) menu item finishes the settings menu.
        shadowOf(menu).clickMenuItem(android.R.id.home);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void removeAdsRateAndSetAsDefault() {
        SettingsActivity menu = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The banner is visible because no preferred home app is registered yet.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.defaultLauncherView).getVisibility());
        menu.findViewById(R.id.removeads).performClick();
        assertEquals(GetWXLauncherPro.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.rateUsLayout).performClick();
        Intent rate = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The data string is passed as the failure message so a wrong address shows in the report;
        // only the ending, the package query, is checked.
        assertTrue(rate.getDataString(), rate.getDataString().endsWith("?id=" + menu.getPackageName()));

        menu.findViewById(R.id.setAsDefaultLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Option 1 opens the home-app settings together with a hint toast, while option 2 starts
        // an intent in the home category.
        dialog.findViewById(R.id.option1).performClick();
        assertEquals(Settings.ACTION_HOME_SETTINGS, shadowOf(menu).getNextStartedActivity().getAction());
        assertEquals("Select WX Launcher as the default home", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.option2).performClick();
        assertTrue(shadowOf(menu).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // Registering the launcher as the preferred home activity makes a freshly built menu hide
        // the banner.
        menu.getPackageManager().addPreferredActivity(home, IntentFilter.MATCH_CATEGORY_EMPTY, null,
                new ComponentName(menu, LauncherActivity.class));        // the user chose this launcher
        menu = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.GONE, menu.findViewById(R.id.defaultLauncherView).getVisibility());
    }

    @Test
    public void thePagerFollowsItsTabsAndItsMenuOpensTheLicences() {
        SetPreferenceActivity pages = Robolectric.buildActivity(SetPreferenceActivity.class).setup().get();
        assertEquals("Customise WX Launcher", pages.getSupportActionBar().getTitle());
        ((TabLayout) pages.findViewById(R.id.tabs)).getTabAt(6).select();
        assertEquals(6, ((ViewPager) pages.findViewById(R.id.container)).getCurrentItem());
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(pages).clickMenuItem(R.id.action_opensource_licenses));
        assertEquals(OSlicenses.class.getName(), shadowOf(pages).getNextStartedActivity().getComponent().getClassName());
    }
}
