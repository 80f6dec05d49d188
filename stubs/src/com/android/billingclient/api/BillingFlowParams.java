/*
 * Stand-in for Google Play Billing Library 1.x (com.android.billingclient; Maven Central serves only
 * 8+, whose API differs). Billing is a Play service that is not here: see BillingClient.
 */
package com.android.billingclient.api;

public class BillingFlowParams {
    private final String sku;
    private final String skuType;

    private BillingFlowParams(String sku, String skuType) {
        this.sku = sku;
        this.skuType = skuType;
    }

    public String getSku() {
        return sku;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String sku;
        private String skuType;

        public Builder setSku(String sku) {
            this.sku = sku;
            return this;
        }

        public Builder setType(String skuType) {
            this.skuType = skuType;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(sku, skuType);
        }
    }
}
