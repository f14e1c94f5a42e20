/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing; outside code that no registry
 * serves). Only the members that GalaGoogleManager calls. It answers unpaid: nothing is sold or charged.
 */
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams {
    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        /**
         * The setters here drop their arguments and build returns empty params, while the real
         * library's builder keeps them to describe the purchase.
         */
        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
            return this;
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }

    public static final class ProductDetailsParams {
        private ProductDetailsParams() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private Builder() {
            }

            public Builder setProductDetails(ProductDetails productDetails) {
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams();
            }
        }
    }
}
