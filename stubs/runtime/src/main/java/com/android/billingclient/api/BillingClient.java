/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing; outside code that no registry
 * serves). Only the members that GalaGoogleManager calls. It answers unpaid: nothing is sold or charged.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The connection comes up, but there is nothing to sell: product and SKU queries answer
 * BILLING_UNAVAILABLE, launchBillingFlow answers USER_CANCELED and nothing is ever charged,
 * queryPurchasesAsync answers the held purchases (none; only test code can add some).
 * Listeners are answered at once, on the calling thread.
 */
public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    public interface FeatureType {
        String PRODUCT_DETAILS = "fff";
    }

    /**
     * Purchases owned and not yet consumed. Package-private and never filled by this stand-in: only
     * test code placed in this package adds to it.
     */
    static final List<Purchase> heldPurchases = new ArrayList<>();

    private static final String NOTHING_TO_SELL = "billing stand-in: nothing to sell";

    private boolean ready;

    private BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, NOTHING_TO_SELL),
                new ArrayList<ProductDetails>());
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, NOTHING_TO_SELL), null);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return new BillingResult(BillingResponseCode.USER_CANCELED, "billing stand-in: nothing is charged");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases;
        synchronized (heldPurchases) {
            purchases = new ArrayList<>(heldPurchases);
        }
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        boolean owned = false;
        synchronized (heldPurchases) {
            for (Iterator<Purchase> it = heldPurchases.iterator(); it.hasNext(); ) {
                if (token.equals(it.next().getPurchaseToken())) {
                    it.remove();
                    owned = true;
                    break;
                }
            }
        }
        listener.onConsumeResponse(owned ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "billing stand-in: item not owned"), token);
    }
}
