/*
 * Callback contract for an ad request: started, succeeded with the response string, or failed with
 * a unit id and an AdError.
 */
package com.greedygame.core.listeners;

import com.greedygame.core.adview.modals.AdError;

public interface AdRequestListener {
    void onRequestStarted();
    void onRequestSucceeded(String adResponse);
    void onRequestFailed(String unitId, AdError error);
}
