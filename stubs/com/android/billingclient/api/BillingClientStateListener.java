// Stand-in for the billing client's connection listener
// (Google Play's billing service is not on the host).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
