// Stand-in for com.waynejo.androidndkgif.GifImage (androidndkgif, a native library not served):
// one decoded frame of a GIF and how long it shows.
package com.waynejo.androidndkgif;

import android.graphics.Bitmap;

public class GifImage {
    public final Bitmap bitmap;
    public final int delayMs;

    public GifImage(Bitmap bitmap, int delayMs) {
        this.bitmap = bitmap;
        this.delayMs = delayMs;
    }
}
