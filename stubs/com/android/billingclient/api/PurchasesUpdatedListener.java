// Stand-in for the billing client's purchase-flow listener
// (Google Play's billing service is not on the host).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
