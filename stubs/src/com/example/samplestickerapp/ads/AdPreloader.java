/*
 * Stand-in for the app's ad preloader (the ads SDK is not served here): no ad is ever served, so
 * there is nothing to preload.
 */
package com.example.samplestickerapp.ads;

import android.content.Context;

public final class AdPreloader {
    private AdPreloader() {
    }

    public static AdPreloader getInstance(Context context) {
        return new AdPreloader();
    }

    public void preload(String placement) {
    }
}
