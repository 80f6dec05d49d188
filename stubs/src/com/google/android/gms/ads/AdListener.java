/*
 * Stand-in for Google Mobile Ads' AdListener (the ads SDK is not served here): the callbacks an
 * ad reports. Ads never load in this stand-in, so only what a caller triggers is reported.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
