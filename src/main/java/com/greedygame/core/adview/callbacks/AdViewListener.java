/*
 * Extends the error callback with no-argument notifications for loaded, closed, impression and
 * click events, and redeclares onAdFailed.
 */
package com.greedygame.core.adview.callbacks;

import com.greedygame.core.adview.modals.AdError;

public interface AdViewListener extends AdErrorListener{
    void onAdLoaded();
    @Override
    void onAdFailed(AdError error);
    void onAdClosed();
    void onAdImpression();
    void onAdClicked();
}
