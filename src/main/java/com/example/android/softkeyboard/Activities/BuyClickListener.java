/*
 * Handles the premium buy button. The click is logged first, then PremiumfeaturesActivity starts
 * the purchase flow.
 */
package com.example.android.softkeyboard.Activities;

import android.view.View;

import com.example.android.softkeyboard.Helpers.Analytics;

class BuyClickListener implements View.OnClickListener {

    private final PremiumfeaturesActivity activity;

    BuyClickListener(PremiumfeaturesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The log comes before the launch, so the click is counted whatever the flow does.
        Analytics.logEvent(activity, "premium_buy_clicked");
        activity.launchPurchaseFlow();
    }
}
