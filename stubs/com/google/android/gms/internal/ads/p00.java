// Stand-in for the ad service's settings flags (the ad SDK is served by no registry).
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class p00 {
    /** Whether loads run on a background executor. */
    public static final p00 n9 = new p00(Boolean.FALSE);

    public final Object defaultValue;

    private p00(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    /** Loads the flags; the stand-in has no remote settings to load. */
    public static void c(Context context) {
    }
}
