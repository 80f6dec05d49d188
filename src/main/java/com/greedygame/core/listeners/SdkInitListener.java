/*
 * Callback contract for SDK initialization: started, succeeded, or failed with an InitError.
 */
package com.greedygame.core.listeners;

import com.greedygame.core.models.InitError;

public interface SdkInitListener {
    void onInitStarted();
    void onInitSucceeded();
    void onInitFailed(InitError error);
}
