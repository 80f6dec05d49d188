/*
 * Callback contract that receives one AdError value through onAdFailed.
 */
package com.greedygame.core.adview.callbacks;

import com.greedygame.core.adview.modals.AdError;

public interface AdErrorListener {
    void onAdFailed(AdError error);
}
