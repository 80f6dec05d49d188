/*
 * Stand-in for Google Mobile Ads' AdSize (the ads SDK is not served here): the banner sizes the app
 * asks for; no banner is shown, so nothing reads their dimensions.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
