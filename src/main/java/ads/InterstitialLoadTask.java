package ads;

import android.content.Context;

import com.google.android.gms.internal.ads.gh0;
import com.google.android.gms.internal.ads.r90;

import q1.AdRequest;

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
            new r90(context, adUnitId).f(request.a(), callback);
        }catch(IllegalStateException e){
            gh0.c(context).a(e, "InterstitialAd.load");
        }
    }
}
