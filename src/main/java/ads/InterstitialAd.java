/*
 * Starts loading a full-screen interstitial ad and declares what a loaded ad offers: response
 * details, a content callback, immersive mode and showing it over an Activity. load first checks
 * that all four arguments are non-null and that it runs on the main thread. It then either hands
 * the work to a background executor through InterstitialLoadTask or runs the loader directly on
 * the calling thread.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.ads.AdsExecutors;
import com.google.android.gms.internal.ads.AdsFlag;
import com.google.android.gms.internal.ads.AdsFlagReader;
import com.google.android.gms.internal.ads.AdsSwitch;
import com.google.android.gms.internal.ads.InterstitialLoader;

public abstract class InterstitialAd{
    public static void load(final Context context, final String adUnitId, final AdRequest request, final AdLoadCallback callback){
        Preconditions.checkNotNull(context, "Context cannot be null.");
        Preconditions.checkNotNull(adUnitId, "AdUnitId cannot be null.");
        Preconditions.checkNotNull(request, "AdRequest cannot be null.");
        Preconditions.checkNotNull(callback, "LoadCallback cannot be null.");
        Preconditions.checkMainThread("#008 Must be called on the main UI thread.");
        AdsFlag.initialize(context);
        // Background loading needs both the switch and the flag read after AdsFlag.initialize to
        // be true; if either is false, the load runs synchronously on the main thread.
        if(AdsSwitch.BACKGROUND_LOADING.get() && AdsFlagReader.getInstance().read(AdsFlag.BACKGROUND_LOADING)){
            AdsExecutors.BACKGROUND.execute(new InterstitialLoadTask(context, adUnitId, request, callback));
        }else
            new InterstitialLoader(context, adUnitId).load(request, callback);
    }

    public abstract ResponseInfo getResponseInfo();

    public abstract void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback);

    public abstract void setImmersiveMode(boolean immersiveModeEnabled);

    public abstract void show(Activity activity);
}
