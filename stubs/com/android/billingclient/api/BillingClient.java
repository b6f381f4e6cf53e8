// Stand-in for the billing client (Google Play's billing service is not on the host). It sells
// nothing: every purchase flow ends unpaid (USER_CANCELED, no purchase). Only a test may record
// owned purchases, through recordOwnedSkusForTest; no app code calls it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class ConnectionState {
        public static final int DISCONNECTED = 0;
        public static final int CONNECTING = 1;
        public static final int CONNECTED = 2;
        public static final int CLOSED = 3;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private static final List<Purchase> ownedPurchases = new ArrayList<>();

    /** Test hook: replaces the owned purchases with one purchase per sku (none clears them). */
    public static synchronized void recordOwnedSkusForTest(String... skus) {
        ownedPurchases.clear();
        for (String sku : skus) ownedPurchases.add(new Purchase(sku));
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private int connectionState = ConnectionState.DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is ignored here; the real newBuilder keeps it for the client it builds.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void startConnection(BillingClientStateListener listener) {
        connectionState = ConnectionState.CONNECTING;
        handler.post(() -> {
            connectionState = ConnectionState.CONNECTED;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public void endConnection() {
        connectionState = ConnectionState.CLOSED;
    }

    /**
     * The SKU type is ignored and every recorded purchase is returned; the real client answers
     * only for the type asked.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        List<Purchase> owned;
        synchronized (BillingClient.class) {
            owned = new ArrayList<>(ownedPurchases);
        }
        handler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), owned));
    }

    public BillingResult launchBillingFlow(Activity activity, String sku) {
        handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                new BillingResult(BillingResponseCode.USER_CANCELED), null));
        return new BillingResult(BillingResponseCode.OK);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even with a null listener, unlike the real Builder, which throws without one.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
