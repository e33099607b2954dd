/*
 * Decides, from per-event counters kept in AppPrefs, when to show interstitial ads to non-premium
 * users. Each public trigger reads its own counter and writes it back incremented. It then fires
 * only when the value it read passes both a minimum and a modulus test, so the first few events
 * never show an ad. InMobi ads go through two private loaders, which act only when the activity is
 * a ThisPCActivity. The settings trigger shows a StartApp ad directly instead.
 */
package com.jaldavia.wxlauncher.helpers;

import android.app.Activity;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.jaldavia.wxlauncher.thisPC.ThisPCActivity;
import com.jaldavia.wxlauncher.ui.LauncherActivity;

public class AdTriggers {

    /**
     * The value read is the count before this open, so stored values of 4, 8 and 12 load an ad on
     * the fifth, ninth and thirteenth opens. The caller's listener decides whether the ad is
     * shown.
     */
    public static void maybeShowAdOnStartMenuOpen(Activity activity, InterstitialAdEventListener interstitialAdEventListener) {
        if (!AppPrefs.grantPremium(activity)) {
            int openedStartMenuCount = AppPrefs.getInt2(activity, "opened_start_menu_count", 0);
            AppPrefs.setInt(activity, "opened_start_menu_count", openedStartMenuCount + 1);
            if (openedStartMenuCount >= 2) {
                if (openedStartMenuCount % 4 == 0) {
                    loadInMobiInterstitial(activity, interstitialAdEventListener);
                }
            }
        }
    }

    /**
     * Loads an ad when the stored toggle count is 5, 10, 15 and so on: the sixth toggle, then
     * every fifth one after it.
     */
    public static void maybeShowAdOnDrawerToggle(Activity activity, InterstitialAdEventListener interstitialAdEventListener) {
        if (!AppPrefs.grantPremium(activity)) {
            int toggledDrawerCount = AppPrefs.getInt2(activity, "toggled_start_menu_drawer_type_count", 0);
            AppPrefs.setInt(activity, "toggled_start_menu_drawer_type_count", toggledDrawerCount + 1);
            if (toggledDrawerCount >= 5) {
                if (toggledDrawerCount % 5 == 0) {
                    loadInMobiInterstitial(activity, interstitialAdEventListener);
                }
            }
        }
    }

    /**
     * Counts app launches; stored values of 6, 9 and 12 pass both tests, and the ad shows itself
     * once loaded.
     */
    public static void maybeShowAdOnAppOpen(LauncherActivity activity) {
        if (!AppPrefs.grantPremium(activity)) {
            int appsOpenedCount = AppPrefs.getInt2(activity, "apps_opened", 0);
            AppPrefs.setInt(activity, "apps_opened", appsOpenedCount + 1);
            if (appsOpenedCount >= 5) {
                if (appsOpenedCount % 3 == 0) {
                    loadInterstitialWithShowListener(activity);
                }
            }
        }
    }

    /**
     * Uses the same 4, 8, 12 schedule as the start menu, but shows a StartApp ad with no separate
     * loading step.
     */
    public static void maybeShowAdOnSettingsOpen(Activity activity) {
        if (!AppPrefs.grantPremium(activity)) {
            int count = AppPrefs.getInt2(activity, "opened_setting_count", 0);
            AppPrefs.setInt(activity, "opened_setting_count", count + 1);
            if (count >= 2) {
                if (count % 4 == 0) {
                    showStartAppAd(activity);
                }
            }
        }
    }

    private static void showStartAppAd(Activity activity) {
        StartAppAd.showAd(activity);
    }

    public static void prepareLauncher(LauncherActivity launcherActivity) {
    }

    /**
     * Stored values of 14, 21 and 28 pass both tests, so the first folder ad comes on the
     * fifteenth open.
     */
    public static void maybeShowAdOnFolderOpen(Activity activity) {
        if (!AppPrefs.grantPremium(activity)) {
            int count = AppPrefs.getInt2(activity, "folder_open_count", 0);
            AppPrefs.setInt(activity, "folder_open_count", count + 1);
            if (count >= 10) {
                if (count % 7 == 0) {
                    loadInterstitialWithShowListener(activity);
                }
            }
        }
    }

    /**
     * Only starts loading; showing the ad is left to the listener the caller passed in.
     */
    private static void loadInMobiInterstitial(Activity activity, InterstitialAdEventListener interstitialAdEventListener) {
        if (activity instanceof ThisPCActivity) {
            InMobiInterstitial interstitial = new InMobiInterstitial(activity, 1560213270705L, interstitialAdEventListener);
            interstitial.load();
        }
    }

    private static void loadInterstitialWithShowListener(Activity activity) {
        if (activity instanceof ThisPCActivity) {
            // Shows the interstitial as soon as it has loaded
            InterstitialAdEventListener adEventListener = new InterstitialAdEventListener() {
                // On a load failure this only defers to the listener's default handling, so
                // nothing is shown or retried.
                @Override
                public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                    super.onAdLoadFailed(inMobiInterstitial, inMobiAdRequestStatus);
                }

                @Override
                public void onAdLoadSucceeded(InMobiInterstitial ad) {
                    ad.show();
                }
            };
            InMobiInterstitial interstitial = new InMobiInterstitial(activity, 1558730493288L, adEventListener);
            interstitial.load();
        }
    }
}
