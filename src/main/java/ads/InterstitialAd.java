package ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.internal.ads.e20;
import com.google.android.gms.internal.ads.p00;
import com.google.android.gms.internal.ads.r90;
import com.google.android.gms.internal.ads.wn0;

import q1.AdRequest;
import q1.FullScreenContentCallback;
import q1.t_2;

import q2.Preconditions;

import x1.w_2;

public abstract class InterstitialAd{
    public static void load(final Context context, final String adUnitId, final AdRequest request, final AdLoadCallback callback){
        Preconditions.j(context, "Context cannot be null.");
        Preconditions.j(adUnitId, "AdUnitId cannot be null.");
        Preconditions.j(request, "AdRequest cannot be null.");
        Preconditions.j(callback, "LoadCallback cannot be null.");
        Preconditions.d("#008 Must be called on the main UI thread.");
        p00.c(context);
        if(((Boolean) e20.i.e()).booleanValue() && ((Boolean) w_2.c().b(p00.n9)).booleanValue()){
            wn0.b.execute(new InterstitialLoadTask(context, adUnitId, request, callback));
        }else
            new r90(context, adUnitId).f(request.a(), callback);
    }

    public abstract t_2 a();

    public abstract void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback);

    public abstract void setImmersiveMode(boolean immersiveModeEnabled);

    public abstract void show(Activity activity);
}
