// Stand-in for com.waynejo.androidndkgif.GifImageIterator (androidndkgif, a native library not
// served): walks the frames of a GIF one at a time, each frame composed onto the full canvas.
package com.waynejo.androidndkgif;

import android.graphics.Bitmap;

import java.util.Iterator;

public class GifImageIterator implements Iterator<GifImage> {
    private final GifDecoder.Reader reader;
    private GifImage pending;

    GifImageIterator(GifDecoder.Reader reader) {
        this.reader = reader;
        pending = reader.nextFrame();
    }

    @Override
    public boolean hasNext() {
        return pending != null;
    }

    @Override
    public GifImage next() {
        GifImage frame = pending;
        pending = frame == null ? null : reader.nextFrame();
        return frame;
    }

    public void close() {
        pending = null;
    }
}
