/*
 * scaleBitmap returns the same object when the size already matches, otherwise a filtered copy, so
 * callers must not assume a new bitmap.
 */
package com.example.samplestickerapp.stickermaker.autobgremover;

import android.graphics.Bitmap;

/** Resizes a bitmap to an exact size. */
public class BitmapScaler {
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
