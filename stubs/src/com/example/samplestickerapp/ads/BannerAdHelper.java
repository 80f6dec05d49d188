// Stand-in for the app's banner ad helper over Google Mobile Ads (not served): no ad network is
// reached, so no banner ever loads.
package com.example.samplestickerapp.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdSize;

public class BannerAdHelper {
    public static void loadBanner(Activity activity, String placement, AdSize size) {
    }
}
