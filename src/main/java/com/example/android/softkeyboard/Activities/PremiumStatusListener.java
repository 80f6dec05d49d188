/*
 * Listens to SettingsValues premium changes on behalf of PremiumfeaturesActivity.
 */
package com.example.android.softkeyboard.Activities;

import com.example.android.softkeyboard.Helpers.SettingsValues;

/** Shows the premium layout once premium is set. */
class PremiumStatusListener implements SettingsValues.PremiumListener {

    private final PremiumfeaturesActivity activity;

    PremiumStatusListener(PremiumfeaturesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPremiumChanged(boolean premium) {
        // Only a change to true does anything here. Losing premium is handled by
        // RemovePremiumListener, which recreates the screen.
        if (premium) activity.showPremiumLayout();
    }
}
