// Stand-in for the InMobi ads SDK, which no registry here serves: an ad request's outcome.
// Only what the app calls; no ad is fetched or shown.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    private final String message;

    public InMobiAdRequestStatus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
