/*
 * A clickable span in the consent text. Tapping it asks PrivacyDialogActivity to open the privacy
 * policy.
 */
package com.example.android.softkeyboard.Activities;

import android.text.style.ClickableSpan;
import android.view.View;

/** The privacy-policy link in the consent text. */
class PolicyLinkSpan extends ClickableSpan {

    private final PrivacyDialogActivity activity;

    PolicyLinkSpan(PrivacyDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        activity.openPrivacyPolicy();
    }
}
