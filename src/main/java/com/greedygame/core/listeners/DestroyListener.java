/*
 * Single no-argument callback that signals a destroy notification.
 */
package com.greedygame.core.listeners;

public interface DestroyListener {
    void onDestroy();
}
