/*
 * Callback with one no-argument method, called when some operation finishes.
 */
package com.example.samplestickerapp;

public interface OnCompleteListener {
    void onComplete();
}
