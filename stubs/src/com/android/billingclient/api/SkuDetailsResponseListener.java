/*
 * Stand-in for Google Play Billing Library 1.x (com.android.billingclient; Maven Central serves only
 * 8+, whose API differs). Billing is a Play service that is not here: see BillingClient.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
