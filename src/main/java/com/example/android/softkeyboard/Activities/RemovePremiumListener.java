/*
 * Called by SettingsValues.removePremium after premium is cleared. It shows a short toast and
 * recreates PremiumfeaturesActivity, so the layout is built again without premium.
 */
package com.example.android.softkeyboard.Activities;

import android.widget.Toast;

import com.example.android.softkeyboard.Helpers.SettingsValues;

class RemovePremiumListener implements SettingsValues.PremiumRemovedListener {

    private final PremiumfeaturesActivity activity;

    RemovePremiumListener(PremiumfeaturesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPremiumRemoved() {
        Toast.makeText(activity, "Premium removed", Toast.LENGTH_SHORT).show();
        activity.recreate();
    }
}
