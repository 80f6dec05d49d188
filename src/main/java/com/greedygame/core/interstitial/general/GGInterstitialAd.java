/*
 * Forwards its lifecycle owner's destroy event to a settable listener once it is registered as a
 * lifecycle observer.
 */
package com.greedygame.core.interstitial.general;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public final class GGInterstitialAd implements LifecycleObserver {
    /**
     * Must be assigned before the owner is destroyed, because onDestroy calls it without a null
     * check.
     */
    public InterstitialDestroyListener destroyListener;

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestroy() {
        destroyListener.onDestroy();
    }
}
