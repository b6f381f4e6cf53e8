// Stand-in for the ad service's interstitial load callback (the ad SDK is served by no registry).
package ads;

import q1.l_2;

public abstract class AdLoadCallback {
    /** Called on the main thread with the loaded interstitial. */
    public void b(InterstitialAd interstitialAd) {
    }

    /** Called on the main thread when the load fails. */
    public void a(l_2 loadAdError) {
    }
}
