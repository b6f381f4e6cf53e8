// Stand-in for the billing client's owned-purchases listener
// (Google Play's billing service is not on the host).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases);
}
