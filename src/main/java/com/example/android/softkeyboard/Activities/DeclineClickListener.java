/*
 * Handles the privacy dialog's decline button. It stores the refusal, records it as a user
 * property and as an event, and closes the dialog as cancelled.
 */
package com.example.android.softkeyboard.Activities;

import android.app.Activity;
import android.view.View;

import com.example.android.softkeyboard.Helpers.Analytics;
import com.example.android.softkeyboard.Helpers.SettingsValues;

/** Consent refused: stored as "no", and the caller goes no further. */
class DeclineClickListener implements View.OnClickListener {

    private final PrivacyDialogActivity activity;

    DeclineClickListener(PrivacyDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The new answer overwrites any earlier stored consent, including a prior acceptance.
        SettingsValues.getInstance(activity).setConsent(PrivacyDialogActivity.NO_ANSWER);
        Analytics.setUserProperty(activity, "new_consent", PrivacyDialogActivity.NO_ANSWER);
        Analytics.logEvent(activity, "consent_declined");
        // RESULT_CANCELED, unlike the 4 set on accept, tells the caller that consent was not
        // given.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
