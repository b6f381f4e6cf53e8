// Stand-in for the ad service's load error (the ad SDK is served by no registry).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
