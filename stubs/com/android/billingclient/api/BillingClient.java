// Stand-in for Play Billing 1.2's client: connects OK, owns no purchase, gives SKU details for the SKUs asked, every purchase flow ends without a purchase; only a test's putPurchase adds one.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the real client, nothing binds to the Play Store: setup always reports OK,
 * onBillingServiceDisconnected is never called, and owned purchases sit in one static store shared
 * by every client in the process.
 */
public class BillingClient {
    public interface BillingResponse {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** Purchases owned on this machine, by SKU type: none unless a test put one in. */
    private static final Map<String, List<Purchase>> OWNED = new HashMap<>();
    private static final List<BillingClient> CONNECTED = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored, while the real build() rejects a missing one.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests only: records a purchase as owned (queryPurchases returns it) and reports it to the
     * purchase listener of every connected client, as a purchase made outside the app is reported.
     */
    public static void putPurchase(String skuType, Purchase purchase) {
        List<BillingClient> clients;
        synchronized (OWNED) {
            List<Purchase> list = OWNED.get(skuType);
            if (list == null) OWNED.put(skuType, list = new ArrayList<>());
            list.add(purchase);
            clients = new ArrayList<>(CONNECTED);
        }
        final List<Purchase> bought = new ArrayList<>();
        bought.add(purchase);
        for (final BillingClient client : clients) {
            client.main.post(() -> client.listener.onPurchasesUpdated(BillingResponse.OK, bought));
        }
    }

    /** For tests only: forgets every owned purchase. */
    public static void clearPurchases() {
        synchronized (OWNED) {
            OWNED.clear();
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        synchronized (OWNED) {
            if (!CONNECTED.contains(this)) CONNECTED.add(this);
        }
        main.post(() -> stateListener.onBillingSetupFinished(BillingResponse.OK));
    }

    public void endConnection() {
        synchronized (OWNED) {
            CONNECTED.remove(this);
        }
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (OWNED) {
            List<Purchase> list = OWNED.get(skuType);
            return new Purchase.PurchasesResult(BillingResponse.OK, list != null ? new ArrayList<>(list) : new ArrayList<Purchase>());
        }
    }

    /**
     * Every SKU asked for gets details, even one not on sale, with no price or title.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku, params.getSkuType()));
        }
        main.post(() -> responseListener.onSkuDetailsResponse(BillingResponse.OK, details));
    }

    /** Opens no purchase screen: the flow ends at once as cancelled, without a purchase. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        main.post(() -> listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null));
        return BillingResponse.OK;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(listener);
        }
    }
}
