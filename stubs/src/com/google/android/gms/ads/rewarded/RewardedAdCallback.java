/*
 * Stand-in for Google Mobile Ads' RewardedAdCallback (the ads SDK is not served here): what a
 * shown rewarded ad reports.
 */
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {
    public static final int ERROR_CODE_NOT_READY = 2;

    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public void onUserEarnedReward(RewardItem reward) {
    }

    public void onRewardedAdFailedToShow(int errorCode) {
    }
}
