// Stand-in for the ad service's error reporter (the ad SDK is served by no registry): it logs.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

public final class gh0 {
    private static final gh0 INSTANCE = new gh0();

    public static gh0 c(Context context) {
        return INSTANCE;
    }

    public void a(Throwable error, String where) {
        Log.w("Ads", where, error);
    }
}
