/*
 * Stand-in for Google Play Billing Library 1.x (com.android.billingclient; Maven Central serves only
 * 8+, whose API differs). Billing is a Play service that is not here: see BillingClient.
 */
package com.android.billingclient.api;

public class SkuDetails {
    private final String price;

    SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
