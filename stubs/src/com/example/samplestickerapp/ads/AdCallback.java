/*
 * Stand-in for the app's ad callback (part of the app's ad layer over the Google Mobile Ads SDK,
 * which is not served here): told when an ad placement is done, shown or not.
 */
package com.example.samplestickerapp.ads;

public interface AdCallback {
    void onFinished();
}
