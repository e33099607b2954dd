// Stand-in for the InMobi ads SDK, which no registry here serves: callbacks of a full-screen ad.
package com.inmobi.ads.listeners;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

public abstract class InterstitialAdEventListener {
    public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
    }

    public void onAdLoadSucceeded(InMobiInterstitial ad) {
    }
}
