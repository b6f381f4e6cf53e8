// Stand-in for the ad service's loaded interstitial (the ad SDK is served by no registry): showing
// it opens a plain full-screen dialog; closing the dialog reports the dismissal.
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.app.Dialog;

import ads.InterstitialAd;
import q1.FullScreenContentCallback;
import q1.t_2;

public final class PlainInterstitialAd extends InterstitialAd {
    private final t_2 responseInfo = new t_2();
    private FullScreenContentCallback callback;

    @Override
    public t_2 a() {
        return responseInfo;
    }

    @Override
    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setImmersiveMode(boolean immersiveModeEnabled) {
    }

    @Override
    public void show(Activity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setOnShowListener(d -> {
            if (callback != null) {
                callback.e();
                callback.d();
            }
        });
        dialog.setOnDismissListener(d -> {
            if (callback != null) callback.b();
        });
        dialog.show();
    }
}
