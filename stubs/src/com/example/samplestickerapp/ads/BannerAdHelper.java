/*
 * Stand-in for the app's banner ad helper (the ads SDK is not served here): no banner is ever
 * served, so the screen's banner slot stays empty.
 */
package com.example.samplestickerapp.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdSize;

public final class BannerAdHelper {
    private BannerAdHelper() {
    }

    public static void showBanner(Activity activity, String placement, AdSize size) {
    }

    public static void loadBanner(Activity activity, String placement, AdSize size) {
    }

    public static void hideBanner(Activity activity) {
    }
}
