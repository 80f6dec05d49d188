/*
 * The premium listener for HomeActivity. Any change, on or off, invalidates the options menu so it
 * is rebuilt for the new premium state.
 */
package com.example.android.softkeyboard.Activities;

import com.example.android.softkeyboard.Helpers.SettingsValues;

/** Redraws the home's menu when premium changes. */
class SettingsChangeListener implements SettingsValues.PremiumListener {

    private final HomeActivity homeActivity;

    SettingsChangeListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void onPremiumChanged(boolean premium) {
        homeActivity.invalidateOptionsMenu();
    }
}
