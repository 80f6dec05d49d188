/*
 * Stand-in for the Google Consent SDK's ConsentInformation (not served here): no consent form is
 * ever shown here, so the user's consent stays UNKNOWN.
 */
package com.google.ads.consent;

import android.content.Context;

public final class ConsentInformation {
    private ConsentInformation() {
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation();
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.UNKNOWN;
    }
}
