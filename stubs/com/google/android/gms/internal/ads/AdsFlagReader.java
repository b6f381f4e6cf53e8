// Stand-in for the ad service's flag reader (the ad SDK is served by no registry).
package com.google.android.gms.internal.ads;

public final class AdsFlagReader {
    private static final AdsFlagReader INSTANCE = new AdsFlagReader();

    public static AdsFlagReader getInstance() {
        return INSTANCE;
    }

    /** The flag's value; the stand-in has no remote settings, so it is the default. */
    public boolean read(AdsFlag flag) {
        return flag.defaultValue;
    }
}
