/*
 * Stand-in for Google Mobile Ads' RewardItem (the ads SDK is not served here): what a rewarded ad
 * grants. This stand-in never grants one.
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
