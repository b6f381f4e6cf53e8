// Stand-in for the ad service's built-in switches (the ad SDK is served by no registry).
package com.google.android.gms.internal.ads;

public final class e20 {
    /** Whether background loading is enabled. */
    public static final e20 i = new e20(Boolean.FALSE);

    private final Object value;

    private e20(Object value) {
        this.value = value;
    }

    public Object e() {
        return value;
    }
}
