/*
 * Stand-in for the app's interstitial ad manager (the ads SDK is not served here). No interstitial
 * placement is enabled and no ad is ever loaded, so show does nothing and a load finishes at once.
 */
package com.example.samplestickerapp.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAdManager {
    private InterstitialAdManager() {
    }

    public static InterstitialAdManager getInstance(Context context) {
        return new InterstitialAdManager();
    }

    public static boolean isInterstitialEnabled(String placement) {
        return false;
    }

    /** A null callback is allowed. */
    public void loadAd(String placement, AdCallback callback) {
        if (callback != null) new Handler(Looper.getMainLooper()).post(callback::onFinished);
    }

    public void show(String placement) {
    }
}
