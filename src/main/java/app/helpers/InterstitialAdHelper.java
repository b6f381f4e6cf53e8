/*
 * Counts ad-triggering events in AdPreferences and manages a single interstitial ad instance.
 * onAdvertEventOccurred increments the stored count, and requestAdIfNeeded starts a load once the
 * count reaches the case's threshold. showAdvertisement shows a loaded ad and resets the count.
 * The stored instance and the adLoading flag are shared by these methods and by the load and
 * full-screen callbacks. Load failure, dismissal and a failed show clear the instance, so the next
 * request fetches a new one. The expected order is: record events, request, check readiness, then
 * show.
 */
package app.helpers;

import android.app.Activity;
import android.content.Context;

import com.galrivia.ochatanimated.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAdHelper {

    private static final String TAG = AppLog.truncateTag("InterstitialAdHelper");

    public enum AdCase {
        /**
         * A sharing ad becomes due once two sharing events are recorded.
         */
        SHARING(2);

        private final int requiredCount;

        AdCase(int requiredCount) {
            this.requiredCount = requiredCount;
        }

        public int getRequiredCount() {
            return requiredCount;
        }
    }

    /**
     * Null until a load succeeds; cleared again by a load failure, a dismissal or a failed show.
     */
    private ads.InterstitialAd interstitialAd;
    private final AdPreferences adPreferences;
    /**
     * True from the moment a load is requested until the load callback reports success or failure,
     * so no second load starts meanwhile.
     */
    private boolean adLoading = false;

    public InterstitialAdHelper(AdPreferences adPreferences) {
        this.adPreferences = adPreferences;
    }

    private void clearEventCount(AdCase adCase) {
        AppLog.debug(TAG, "ADS: clearEventCount() is called: ad case is " + adCase.name());
        switch (adCase) {
            case SHARING:
                adPreferences.clearSharingAmount();
                break;
        }
    }

    private void handleAdvertEvent(AdCase adCase) {
        switch (adCase) {
            case SHARING:
                adPreferences.incrementSharingAmount();
                break;
        }
    }

    private void loadAd(final Context context) {
        adLoading = true;
        ads.InterstitialAd.load(context, context.getString(R.string.ad_unit_id),
                buildAdRequest(), new ads.AdLoadCallback() {
                    @Override
                    public void onAdLoaded(ads.InterstitialAd interstitialAd) {
                        adLoading = false;
                        AppLog.debug(TAG, "onAdLoaded() called");
                        // The qualified this is needed because the callback parameter has the same
                        // name as the field.
                        InterstitialAdHelper.this.interstitialAd = interstitialAd;
                        super.onAdLoaded(interstitialAd);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        adLoading = false;
                        // There is no parameter of this name here, so this clears the helper's
                        // field.
                        interstitialAd = null;
                        AppLog.debug(TAG, "onAdFailedToLoad() called. Error: " + loadAdError);
                        super.onAdFailedToLoad(loadAdError);
                    }


                });
    }

    private AdRequest buildAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        return builder.build();
    }

    /**
     * Does nothing while the count is below the threshold. When an instance is already stored or
     * still loading, no second one is fetched.
     */
    public void requestAdIfNeeded(AdCase adCase, Context context) {
        AppLog.verbose(TAG, "ADS: checkEventCountAndRequestAdIfNeeded() called with: adCase = [" + adCase + "]");
        if (!isAdvertisementDisplayNeeded(adCase)) return;

        switch (adCase) {
            case SHARING:
                if (interstitialAd != null || adLoading) {
                    String status = adLoading ? "ADS: Interstitial is loading" :
                            "ADS: Interstitial is loaded";
                    AppLog.debug(TAG, status);
                } else {
                    adLoading = true;
                    loadAd(context);
                }
                break;
            default:
                AppLog.error(TAG, "ADS: Unknown ad event");
                break;
        }
        AppLog.debug(TAG, "ADS: checkEventCountAndRequestAdIfNeeded() returned true");
    }

    /**
     * Passes null to setFullScreenContentCallback, the call showAdvertisement uses to attach
     * FullScreenCallback. The stored instance itself is kept.
     */
    public void release() {
        if (interstitialAd != null) interstitialAd.setFullScreenContentCallback(null);
    }

    /**
     * Reads the stored preference only; none of the other methods here consult it.
     */
    public boolean isAdsEnabled() {
        return adPreferences.isAdsNeeded();
    }

    public boolean isAdvertisementDisplayNeeded(AdCase adCase) {
        // Compares the stored count with the case's threshold: for SHARING, a count of 1 gives
        // false and 2 gives true.
        boolean needed = adPreferences.getSharingAmountFor(adCase) >= adCase.getRequiredCount();
        AppLog.debug(TAG, "ADS: isAdvertisementDisplayNeeded() returned: " + needed);
        return needed;
    }

    public boolean isAdvertisementReadyToBeShown() {
        AppLog.verbose(TAG, "ADS: isAdvertisementReadyToBeShown: mAdIsLoading=" + adLoading + ", mInterstitial=" + interstitialAd);
        // Ready only when an instance is stored and no load is running.
        boolean ready = interstitialAd != null && !adLoading;
        AppLog.verbose(TAG, "ADS: isAdvertisementReadyToBeShown() returned: " + ready);
        return ready;
    }

    public void onAdvertEventOccurred(AdCase adCase) {
        AppLog.verbose(TAG, "ADS: onAdvertEventOccurred() called with: adCase = [" + adCase + "]");
        handleAdvertEvent(adCase);
    }

    public void setAdsNeeded(final boolean adsNeeded) {
        AppLog.debug(TAG, "setAdsNeeded() called with: adsNeeded = [" + adsNeeded + "]");
        adPreferences.setAdsNeeded(adsNeeded);
    }

    public interface OnDismissListener {
        void onDismissed();
    }

    /**
     * An inner class, not static, so its callbacks can clear the helper's stored instance.
     */
    private class FullScreenCallback extends FullScreenContentCallback {

        private final OnDismissListener listener;

        public FullScreenCallback(OnDismissListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // The instance is cleared before the listener runs, so a request made from onDismissed
            // starts a new load.
            interstitialAd = null;
            if (listener != null) listener.onDismissed();
            AppLog.debug(TAG, "onAdDismissedFullScreenContent() called");
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            AppLog.debug(TAG, "onAdFailedToShowFullScreenContent() called: " + adError.toString());
            // A failed show clears the instance but does not notify the dismiss listener.
            interstitialAd = null;
        }

        @Override
        public void onAdImpression() {
            AppLog.debug(TAG, "onAdImpression() called");
        }

        @Override
        public void onAdShowedFullScreenContent() {
            AppLog.debug(TAG, "onAdShowedFullScreenContent() called");
        }

    }

    public void showAdvertisement(final Activity activity, final OnDismissListener listener,
                                  final AdCase adCase) {
        AppLog.debug(TAG, "ADS: showAdvertisement() is called");
        // When no ready instance exists, nothing is shown and the event count is left as it is.
        if (interstitialAd != null && !adLoading) {
            // The callback is attached before show(activity) so it receives every event from this
            // showing.
            interstitialAd.setFullScreenContentCallback(new FullScreenCallback(listener));
            interstitialAd.show(activity);
            // The count is reset as soon as show is called, without waiting for any full-screen
            // callback.
            clearEventCount(adCase);
        }
    }

}
