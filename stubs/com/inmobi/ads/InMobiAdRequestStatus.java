// Stand-in for the InMobi ads SDK, which no registry here serves: an ad request's outcome.
// Only what the app calls; no ad is fetched or shown, so no request ever reports one.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    public String getMessage() {
        return null;
    }
}
