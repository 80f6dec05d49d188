/*
 * Callback contract with three methods for shown, clicked and hidden, each receiving the View
 * concerned.
 */
package com.greedygame.core.adview.callbacks;

import android.view.View;

public interface AdViewTracker {
    void onViewShown(View adWebView);

    void onViewClicked(View adWebView);

    void onViewHidden(View adWebView);
}
