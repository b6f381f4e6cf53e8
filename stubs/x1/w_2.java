// Stand-in for the ad service's flag reader (the ad SDK is served by no registry).
package x1;

import com.google.android.gms.internal.ads.p00;

public final class w_2 {
    private static final w_2 INSTANCE = new w_2();

    public static w_2 c() {
        return INSTANCE;
    }

    /** The flag's value; the stand-in has no remote settings, so it is the default. */
    public Object b(p00 flag) {
        return flag.defaultValue;
    }
}
