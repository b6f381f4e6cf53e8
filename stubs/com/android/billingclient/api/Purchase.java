// Stand-in for the billing client's purchase (Google Play's billing service is not on the host).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Arrays;

public final class Purchase {
    private final ArrayList<String> skus;

    Purchase(String... skus) {
        this.skus = new ArrayList<>(Arrays.asList(skus));
    }

    public ArrayList<String> getSkus() {
        return skus;
    }
}
