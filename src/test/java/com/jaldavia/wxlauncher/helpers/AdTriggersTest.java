/*
 * Counts the ads the app asks for by shadowing the StartApp and InMobi ad classes, and checks the
 * call numbers at which each trigger fires. The counters are static, so reset() sets them to zero
 * before every test. The interstitial shadow reports a successful load at once, so a show that
 * follows a load happens inside the same trigger call. The first test walks the settings-open
 * counter. The second walks the start-menu, drawer, folder and app-open counters, and each of
 * these is stored in AppPrefs under its own key.
 */
package com.jaldavia.wxlauncher.helpers;

import android.app.Activity;
import android.content.Context;

import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.jaldavia.wxlauncher.TestApps;
import com.jaldavia.wxlauncher.thisPC.ThisPCActivity;
import com.jaldavia.wxlauncher.ui.LauncherActivity;
import com.jaldavia.wxlauncher.ui.SetPreferenceActivity;
import com.startapp.android.publish.adsCommon.StartAppAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AdTriggersTest.CountingStartAppAd.class, AdTriggersTest.CountingInterstitial.class})
public class AdTriggersTest {

    /** Counts the StartApp ads the app asks to show. */
    @Implements(StartAppAd.class)
    public static class CountingStartAppAd {
        /**
         * Static so the test can read it without an instance; reset() sets it to zero.
         */
        static int shown;

        @Implementation
        public static boolean showAd(Context context) {
            // Returns false, meaning no ad was shown; the test only needs the count.
            shown++;
            return false;
        }
    }

    /** Counts the InMobi interstitials loaded and shown; a load succeeds at once. */
    @Implements(InMobiInterstitial.class)
    public static class CountingInterstitial {
        /**
         * Shared by all interstitial instances, so loads are counted even when the app makes a new
         * interstitial for each trigger.
         */
        static int loaded, shown;
        private InterstitialAdEventListener listener;
        @RealObject
        private InMobiInterstitial self;

        @Implementation
        protected void __constructor__(Context context, long placementId, InterstitialAdEventListener listener) {
            // Keeps the listener given at construction so that load() can call it back; the real
            // constructor body does not run under this shadow.
            this.listener = listener;
        }

        @Implementation
        protected void load() {
            loaded++;
            // Calls back at once with the real object, so the app's success handler, and any
            // show() it calls, runs inside load(). The null check covers an interstitial built
            // without a listener.
            if (listener != null) listener.onAdLoadSucceeded(self);
        }

        @Implementation
        protected void show() {
            shown++;
        }
    }

    @Before
    public void reset() {
        CountingStartAppAd.shown = 0;
        CountingInterstitial.loaded = 0;
        CountingInterstitial.shown = 0;
    }

    @Test
    public void openingSettingsShowsAnAdEveryFourthTimeOnlyWhileUnpaid() {
        List<Integer> adAt = new ArrayList<>();
        // Opens settings nine times and records which opens showed an ad; the expected list is 5
        // and 9, four opens apart, with no ad in the first four.
        for (int open = 1; open <= 9; open++) {
            int before = CountingStartAppAd.shown;
            Robolectric.buildActivity(SetPreferenceActivity.class).setup();
            if (CountingStartAppAd.shown > before) adAt.add(open);
        }
        assertEquals(Arrays.asList(5, 9), adAt);
        assertEquals(9, AppPrefs.getInt2(TestApps.context(), "opened_setting_count", 0));

        // With premium set, four more opens show no ad and leave the open counter at 9, so the
        // counter only moves while the user has not paid.
        AppPrefs.setBoolean(TestApps.context(), "hasPremium", true);
        for (int open = 0; open < 4; open++) Robolectric.buildActivity(SetPreferenceActivity.class).setup();
        assertEquals(2, CountingStartAppAd.shown);
        assertEquals(9, AppPrefs.getInt2(TestApps.context(), "opened_setting_count", 0));
    }

    @Test
    public void eachTriggerCountsAndLoadsAtItsOwnSteps() {
        Activity thisPc = Robolectric.buildActivity(ThisPCActivity.class).get();
        List<Integer> startMenu = new ArrayList<>(), drawer = new ArrayList<>(), folder = new ArrayList<>();
        // Each round calls the three triggers in the same order and records the 0-based rounds in
        // which an interstitial load happened.
        for (int call = 0; call < 22; call++) {
            int before = CountingInterstitial.loaded;
            AdTriggers.maybeShowAdOnStartMenuOpen(thisPc, null);
            if (CountingInterstitial.loaded > before) startMenu.add(call);
            before = CountingInterstitial.loaded;
            AdTriggers.maybeShowAdOnDrawerToggle(thisPc, null);
            if (CountingInterstitial.loaded > before) drawer.add(call);
            before = CountingInterstitial.loaded;
            AdTriggers.maybeShowAdOnFolderOpen(thisPc);
            if (CountingInterstitial.loaded > before) folder.add(call);
        }
        // Start menu loads at every fourth round from round 4, the drawer at every fifth round
        // from round 5, and the folder only at rounds 14 and 21.
        assertEquals(Arrays.asList(4, 8, 12, 16, 20), startMenu);
        assertEquals(Arrays.asList(5, 10, 15, 20), drawer);
        assertEquals(Arrays.asList(14, 21), folder);
        assertEquals(2, CountingInterstitial.shown);    // the folder ads show as soon as they load

        // From the launcher the app-open trigger only counts: its ad loads for This PC alone.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).get();
        int loads = CountingInterstitial.loaded;
        // From the launcher, seven app opens raise apps_opened to 7 and cause no load.
        for (int call = 0; call < 7; call++) AdTriggers.maybeShowAdOnAppOpen(launcher);
        assertEquals(7, AppPrefs.getInt2(launcher, "apps_opened", 0));
        assertEquals(loads, CountingInterstitial.loaded);
        AdTriggers.maybeShowAdOnStartMenuOpen(launcher, null);
        // The 22 loop calls plus this one make 23, so the start-menu count still rises from the
        // launcher even though nothing loads.
        assertEquals(23, AppPrefs.getInt2(launcher, "opened_start_menu_count", 0));
        assertEquals(loads, CountingInterstitial.loaded);
    }
}
