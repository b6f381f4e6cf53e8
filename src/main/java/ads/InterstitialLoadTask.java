/*
 * Runnable that carries the four arguments of InterstitialAd.load onto an executor thread and
 * performs the interstitial load there.
 */
package ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.internal.ads.AdsErrorReporter;
import com.google.android.gms.internal.ads.InterstitialLoader;

public final class InterstitialLoadTask implements Runnable{
    public final Context context;
    public final String adUnitId;
    public final AdRequest request;
    public final AdLoadCallback callback ;

    public InterstitialLoadTask(Context context, String adUnitId, AdRequest request, AdLoadCallback callback){
        this.context = context;
        this.adUnitId = adUnitId;
        this.request = request;
        this.callback = callback;
    }
    @Override
    public final void run(){
        Context context = this.context;
        String adUnitId = this.adUnitId;
        AdRequest request = this.request;
        AdLoadCallback callback = this.callback;
        try{
            new InterstitialLoader(context, adUnitId).load(request, callback);
        }catch(IllegalStateException e){
            // An IllegalStateException from the loader is reported under the InterstitialAd.load
            // label instead of escaping the executor thread; any other exception still propagates.
            AdsErrorReporter.getInstance(context).report(e, "InterstitialAd.load");
        }
    }
}
