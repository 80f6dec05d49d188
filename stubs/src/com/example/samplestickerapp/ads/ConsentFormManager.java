/*
 * Stand-in for the app's ad consent form manager (the Consent SDK is not served here): no consent
 * form is shown, and the consent stays UNKNOWN (ConsentInformation).
 */
package com.example.samplestickerapp.ads;

import android.app.Activity;
import android.app.Dialog;

public final class ConsentFormManager {
    public ConsentFormManager(Activity activity, Dialog dialogToKeep) {
    }

    public void requestConsent() {
    }
}
