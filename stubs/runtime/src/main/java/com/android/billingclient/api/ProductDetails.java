/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing; outside code that no registry
 * serves). Only the members that GalaGoogleManager calls. It answers unpaid: nothing is sold or charged.
 */
package com.android.billingclient.api;

/**
 * Product details; the stand-in has nothing to sell and never creates any.
 */
public final class ProductDetails {
    private ProductDetails() {
    }

    public String getProductId() {
        return null;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return null;
    }

    public static final class OneTimePurchaseOfferDetails {
        private OneTimePurchaseOfferDetails() {
        }

        public long getPriceAmountMicros() {
            return 0;
        }

        public String getFormattedPrice() {
            return null;
        }

        public String getPriceCurrencyCode() {
            return null;
        }
    }
}
