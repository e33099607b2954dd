// Stand-in for the StartApp ads SDK, which no registry here serves: an ad is never shown.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public final class StartAppAd {
    public static void disableSplash() {
    }

    public static boolean showAd(Context context) {
        return false;
    }
}
