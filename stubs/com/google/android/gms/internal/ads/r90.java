// Stand-in for the ad service's interstitial loader (the ad SDK is served by no registry): every
// load succeeds with a PlainInterstitialAd, handed to the callback on the main thread.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ads.AdLoadCallback;
import q1.AdRequest;

public final class r90 {
    public r90(Context context, String adUnitId) {
    }

    public void f(AdRequest request, AdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.b(new PlainInterstitialAd()));
    }
}
