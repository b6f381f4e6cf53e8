// Stand-in for the ad service's ad request and its builder (the ad SDK is served by no registry).
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        /** Builds the request; the stand-in carries no targeting. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
