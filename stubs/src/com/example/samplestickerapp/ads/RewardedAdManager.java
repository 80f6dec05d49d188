// Stand-in for the app's rewarded ad manager over Google Mobile Ads (not served): an ad counts as
// loaded only after a test calls setLoaded(true); no reward is ever earned, and a test closes the
// shown ad through getShownCallback().
package com.example.samplestickerapp.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.rewarded.RewardedAdCallback;

public class RewardedAdManager {
    private static RewardedAdManager instance;
    private boolean loaded;
    private RewardedAdCallback shownCallback;

    public static synchronized RewardedAdManager getInstance(Context context) {
        if (instance == null) instance = new RewardedAdManager();
        return instance;
    }

    public void loadRewardAd(String placement) {
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad; without one the callback hears that it failed to show. */
    public void showRewardAd(Activity activity, RewardedAdCallback callback) {
        if (!loaded) {
            callback.onRewardedAdFailedToShow(RewardedAdCallback.ERROR_CODE_NOT_READY);
            return;
        }
        loaded = false;
        shownCallback = callback;
        callback.onRewardedAdOpened();
    }

    /** The ad last shown, for a test to close or reward. */
    public RewardedAdCallback getShownCallback() {
        return shownCallback;
    }
}
