// Stand-in for the InMobi ads SDK, which no registry here serves: a full-screen ad.
// With no ad network here a load never completes, so the ad is never ready and never shows.
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

public class InMobiInterstitial {
    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
    }

    public void load() {
    }

    public boolean isReady() {
        return false;
    }

    public void show() {
    }
}
