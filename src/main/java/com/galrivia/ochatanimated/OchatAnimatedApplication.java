package com.galrivia.ochatanimated;

import android.content.Context;

import com.squareup.picasso.Picasso;

import app.LoggingApplication;
import app.helpers.AdPreferences;
import app.helpers.AppPreferences;
import app.helpers.InterstitialAdHelper;
import data.AppState;

public class OchatAnimatedApplication extends LoggingApplication {

    private static OchatAnimatedApplication instance;

    private AppState appState;
    private AppPreferences appPreferences;
    private InterstitialAdHelper interstitialAdHelper;
    private Picasso picasso;

    public static OchatAnimatedApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appState = new AppState();
        appPreferences = new AppPreferences(this);
        interstitialAdHelper = new InterstitialAdHelper(
                new AdPreferences(getSharedPreferences("ad_preferences", Context.MODE_PRIVATE)));
        // Built here: library manifests are not merged, so Picasso.get() has no provider to start it.
        picasso = new Picasso.Builder(this).build();
    }

    public AppState getAppState() {
        return appState;
    }

    public AppPreferences getAppPreferences() {
        return appPreferences;
    }

    public InterstitialAdHelper getInterstitialAdHelper() {
        return interstitialAdHelper;
    }

    public Picasso getPicasso() {
        return picasso;
    }

    /**
     * Returns 0 when no drawable has that name.
     */
    public int getDrawableResourceId(String name) {
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }
}
