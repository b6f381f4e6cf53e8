// Stand-in for the ad service's interstitial load callback (the ad SDK is served by no registry).
package ads;

import com.google.android.gms.ads.LoadAdError;

public abstract class AdLoadCallback {
    /** Called on the main thread with the loaded interstitial. */
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    /** Called on the main thread when the load fails. */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
