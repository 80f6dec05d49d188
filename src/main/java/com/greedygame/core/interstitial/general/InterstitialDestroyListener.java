/*
 * Single-method callback that GGInterstitialAd invokes when its lifecycle owner is destroyed.
 */
package com.greedygame.core.interstitial.general;

public interface InterstitialDestroyListener {
    void onDestroy();
}
