package com.example.samplestickerapp.stickermaker.autobgremover;

import android.graphics.Bitmap;

/**
 * Bitmap size helpers of the outline pass.
 */
public class ImageCropper {

    /** The bitmap scaled to width x height, filtered. */
    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
    }
}
