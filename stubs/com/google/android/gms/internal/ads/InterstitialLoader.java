// Stand-in for the ad service's interstitial loader (the ad SDK is served by no registry): every
// load succeeds with a PlainInterstitialAd, handed to the callback on the main thread.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;

public final class InterstitialLoader {
    public InterstitialLoader(Context context, String adUnitId) {
    }

    public void load(AdRequest request, AdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new PlainInterstitialAd()));
    }
}
