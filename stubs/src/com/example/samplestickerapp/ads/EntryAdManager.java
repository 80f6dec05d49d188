/*
 * Stand-in for the app's entry (app-open) ad manager (the ads SDK is not served here). No ad is
 * ever served, so a request is finished at once, without an ad.
 */
package com.example.samplestickerapp.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class EntryAdManager {
    private EntryAdManager() {
    }

    public static EntryAdManager getInstance(Context context) {
        return new EntryAdManager();
    }

    /** Reports the placement finished (no ad to show) on the main thread. */
    public void request(String placement, AdCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onFinished);
    }

    /** The entry is over; nothing is pending here. */
    public void onEntryHandled() {
    }
}
