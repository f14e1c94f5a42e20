/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing; outside code that no registry
 * serves). Only the members that GalaGoogleManager calls. It answers unpaid: nothing is sold or charged.
 */
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    private QueryPurchasesParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        public Builder setProductType(String productType) {
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams();
        }
    }
}
