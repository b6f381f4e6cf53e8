// Stand-in for the ad service's settings flags (the ad SDK is served by no registry).
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class AdsFlag {
    /** Whether loads run on a background executor. */
    public static final AdsFlag BACKGROUND_LOADING = new AdsFlag(false);

    public final boolean defaultValue;

    private AdsFlag(boolean defaultValue) {
        this.defaultValue = defaultValue;
    }

    /** Loads the flags; the stand-in has no remote settings to load. */
    public static void initialize(Context context) {
    }
}
