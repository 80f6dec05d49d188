/*
 * Stand-in for the app's rewarded ad manager (the ads SDK is not served here). No rewarded ad is
 * ever loaded: showing one reports "not ready" and grants no reward.
 */
package com.example.samplestickerapp.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.rewarded.RewardedAdCallback;

public final class RewardedAdManager {
    private RewardedAdManager() {
    }

    public static RewardedAdManager getInstance(Context context) {
        return new RewardedAdManager();
    }

    public void loadRewardAd(String placement) {
    }

    public void showRewardAd(Activity activity, RewardedAdCallback callback) {
        callback.onRewardedAdFailedToShow(RewardedAdCallback.ERROR_CODE_NOT_READY);
    }
}
