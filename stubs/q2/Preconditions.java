// Stand-in for the ad service's argument and thread checks (the ad SDK is served by no registry).
package q2;

import android.os.Looper;

public final class Preconditions {
    private Preconditions() {
    }

    /** Throws when the reference is null. */
    public static <T> T j(T reference, Object message) {
        if (reference == null) throw new NullPointerException(String.valueOf(message));
        return reference;
    }

    /** Throws unless called on the main thread. */
    public static void d(String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException(message);
    }
}
