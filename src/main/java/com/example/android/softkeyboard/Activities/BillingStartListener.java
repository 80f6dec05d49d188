/*
 * Watches the billing client's connection for PremiumfeaturesActivity. A finished setup stores
 * whether the response was OK, and a dropped service makes the activity connect again.
 */
package com.example.android.softkeyboard.Activities;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;

/** Billing connection: notes the answer, and connects again when the service drops. */
class BillingStartListener implements BillingClientStateListener {

    private final PremiumfeaturesActivity activity;

    BillingStartListener(PremiumfeaturesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBillingSetupFinished(int responseCode) {
        // Any response other than OK, including a failed setup, leaves premiumChecked false.
        activity.premiumChecked = responseCode == BillingClient.BillingResponse.OK;
    }

    @Override
    public void onBillingServiceDisconnected() {
        activity.startBillingConnection();
    }
}
