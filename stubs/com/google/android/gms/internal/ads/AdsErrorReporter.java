// Stand-in for the ad service's error reporter (the ad SDK is served by no registry): it logs.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

public final class AdsErrorReporter {
    private static final AdsErrorReporter INSTANCE = new AdsErrorReporter();

    public static AdsErrorReporter getInstance(Context context) {
        return INSTANCE;
    }

    public void report(Throwable error, String where) {
        Log.w("Ads", where, error);
    }
}
