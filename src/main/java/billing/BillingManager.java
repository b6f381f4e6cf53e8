package billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Connects to the billing client, reports the owned purchases once connected, and runs purchase
 * flows whose completed purchases are reported the same way.
 */
public class BillingManager {

    public interface Listener {
        void onPurchasesUpdated(List<Purchase> purchases);

        void onConnected();

        void onDisconnected();
    }

    private final Activity activity;
    private final Listener listener;
    private final BillingClient billingClient;

    public BillingManager(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
        billingClient = BillingClient.newBuilder(activity)
                .setListener((result, purchases) -> {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                        listener.onPurchasesUpdated(purchases);
                    }
                })
                .build();
    }

    /**
     * Returns the client's connection state; 0 means not connected.
     */
    public int getState() {
        return billingClient.getConnectionState();
    }

    public void connect() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
                listener.onConnected();
                billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (queryResult, purchases) -> {
                    if (queryResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        listener.onPurchasesUpdated(purchases);
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                listener.onDisconnected();
            }
        });
    }

    public void purchase(String sku) {
        billingClient.launchBillingFlow(activity, sku);
    }

    public void release() {
        billingClient.endConnection();
    }
}
