// Stand-in for the ad service's built-in switches (the ad SDK is served by no registry).
package com.google.android.gms.internal.ads;

public final class AdsSwitch {
    /** Whether background loading is enabled. */
    public static final AdsSwitch BACKGROUND_LOADING = new AdsSwitch(false);

    private final boolean value;

    private AdsSwitch(boolean value) {
        this.value = value;
    }

    public boolean get() {
        return value;
    }
}
