package com.example.samplestickerapp.stickermaker.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.example.samplestickerapp.helpers.WebpUtils;
import com.waynejo.androidndkgif.GifDecoder;

/**
 * Encodes the frames of a GIF one at a time as still WebP images for an animated sticker: each
 * frame is cut to the crop area, fitted centred into a transparent square of 512 px (scaled by
 * sizePercent), masked to a circle when asked, and compressed.
 */
public class GifFrameEncoder {
    private static final int STICKER_SIZE = 512;
    private final GifDecoder decoder = new GifDecoder();
    private int lastDelay;

    public GifFrameEncoder(Context context, String filePath) {
        decoder.load(filePath);
    }

    public byte[] encodeFrame(int index, int sizePercent, int quality, Rect cropRect, boolean circle, boolean lossless) {
        lastDelay = decoder.delay(index);
        Bitmap square = fitToSticker(decoder.frame(index), cropRect, circle, Math.max(1, STICKER_SIZE * sizePercent / 100));
        return WebpUtils.compressToWebp(square, index, lossless ? 100 : quality);
    }

    /**
     * The crop area of frame (all of it when cropRect is null), fitted centred into a transparent
     * square of the given size, outside the inscribed ellipse made transparent when circle is set.
     */
    public static Bitmap fitToSticker(Bitmap frame, Rect cropRect, boolean circle, int size) {
        int w = frame.getWidth(), h = frame.getHeight();
        Rect area = cropRect == null ? new Rect(0, 0, w, h) : new Rect(cropRect);
        if (!area.intersect(0, 0, w, h)) {
            area.set(0, 0, w, h);
        }
        int[] source = new int[area.width() * area.height()];
        frame.getPixels(source, 0, area.width(), area.left, area.top, area.width(), area.height());

        float scale = (float) size / Math.max(area.width(), area.height());
        int drawnW = Math.round(area.width() * scale), drawnH = Math.round(area.height() * scale);
        int left = (size - drawnW) / 2, top = (size - drawnH) / 2;
        float cx = size / 2f, cy = size / 2f, rx = drawnW / 2f, ry = drawnH / 2f;
        int[] out = new int[size * size];
        for (int y = 0; y < drawnH; y++) {
            int sy = Math.min(area.height() - 1, (int) (y / scale));
            for (int x = 0; x < drawnW; x++) {
                if (circle) {
                    float dx = (left + x + 0.5f - cx) / rx, dy = (top + y + 0.5f - cy) / ry;
                    if (dx * dx + dy * dy > 1f) continue;
                }
                int sx = Math.min(area.width() - 1, (int) (x / scale));
                out[(top + y) * size + left + x] = source[sy * area.width() + sx];
            }
        }
        Bitmap square = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        square.setPixels(out, 0, size, 0, 0, size, size);
        return square;
    }

    /** The delay in milliseconds of the frame encoded last. */
    public int getFrameDelay() {
        return lastDelay;
    }

    public void release() {
        for (int i = 0; i < decoder.frameNum(); i++) {
            decoder.frame(i).recycle();
        }
    }
}
