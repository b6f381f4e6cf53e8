/*
 * Keeps ad-related flags in the given SharedPreferences. A sharing counter starts at 1, is raised
 * with synchronous commits and is reported only for the SHARING ad case. An "ads_needed" flag
 * defaults to true.
 */
package app.helpers;

import android.content.SharedPreferences;

/**
 * This class contains methods for the ad related preferences
 */

public class AdPreferences {
    private static final String tag = AppLog.truncateTag("AdPreferences");

    private final SharedPreferences preferences;

    public AdPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Defaults to 1 when nothing is stored, the same value clearSharingAmount writes back.
     */
    private int getSharingAmount() {
        int amount = preferences.getInt(PREF_TOP_ICON_SHARING_AMOUNT, 1);
        AppLog.debug(tag, "ADS: getSharingAmount() returned: " + amount);
        return amount;
    }

    /**
     * Resets to 1, not 0, matching the default used when nothing is stored.
     */
    public void clearSharingAmount() {
        AppLog.debug(tag, "ADS: clearSharingAmount() called");
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PREF_TOP_ICON_SHARING_AMOUNT, 1);
        editor.commit();
    }

    /**
     * Only SHARING has a counter; every other case reports 0.
     */
    public int getSharingAmountFor (InterstitialAdHelper.AdCase adCase) {
        switch (adCase) {
            case SHARING :
                return getSharingAmount();
            default:
                return 0;
        }
    }

    public static final String PREF_TOP_ICON_SHARING_AMOUNT = "pref_top_icon_sharing_amount";

    /**
     * Reads and then writes the value, e.g. a stored 3 becomes 4; commit() writes before
     * returning.
     */
    public void incrementSharingAmount() {
        int amount = getSharingAmount();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PREF_TOP_ICON_SHARING_AMOUNT, amount + 1);
        editor.commit();
        AppLog.debug(tag, "ADS: incrementSharingAmount() called, "+(amount + 1));
    }

    public boolean isAdsNeeded(){
        // Defaults to true, so ads count as needed until setAdsNeeded(false) is stored.
        boolean isAdsNeeded = preferences.getBoolean("ads_needed", true);
        AppLog.debug(tag, "isAdsNeeded() returned: " + isAdsNeeded);
        return isAdsNeeded;
    }

    public void setAdsNeeded(boolean adsNeeded) {
        // apply() stores the value without waiting for the disk write to finish.
        preferences.edit().putBoolean("ads_needed", adsNeeded).apply();
    }
}
