/*
 * Handles the privacy dialog's accept button. It saves the consent, records it as a user property
 * and as an event, then closes the dialog with result code 4.
 */
package com.example.android.softkeyboard.Activities;

import android.view.View;

import com.example.android.softkeyboard.Helpers.Analytics;
import com.example.android.softkeyboard.Helpers.SettingsValues;

/** Consent given: stored as "yes", and the caller (EasyConfig, result 4) opens the input settings. */
class AcceptClickListener implements View.OnClickListener {

    private final PrivacyDialogActivity activity;

    AcceptClickListener(PrivacyDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // apply updates the in-memory preferences at once, so anything that reads getConsent after
        // this result already sees the new answer.
        SettingsValues.getInstance(activity).setConsent(PrivacyDialogActivity.YES_ANSWER);
        Analytics.setUserProperty(activity, "new_consent", PrivacyDialogActivity.YES_ANSWER);
        Analytics.logEvent(activity, "consent_accepted");
        // Code 4 differs from the RESULT_CANCELED that the decline button sets, so the caller can
        // tell the two answers apart.
        activity.setResult(4);
        activity.finish();
    }
}
