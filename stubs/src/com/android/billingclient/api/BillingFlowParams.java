/* Stand-in for Play Billing 1.x's BillingFlowParams (see BillingClient): the SKU and its type. */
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

    public String getSkuType() {
        return skuType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String sku;
        private String type;

        public Builder setSku(String sku) {
            this.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(sku, type);
        }
    }
}
