package ja.burhanrashid52.photoeditor;

import android.graphics.Bitmap;

import com.example.samplestickerapp.helpers.WebpUtils;
import com.google.webp.WebpContainer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Frame helpers for re-encoding an animated WebP: reading the file, taking one frame out as a
 * still WebP, scaling and encoding frames.
 */
public class BitmapFrameUtils {

    /**
     * One frame of an animation: a still WebP of the frame, where it sits on the canvas, whether
     * it is alpha-blended over the previous frame (0) or not (1), and how long it shows in ms.
     */
    public static class FrameData {
        public byte[] data;
        public int offsetX;
        public int offsetY;
        public int blend;
        public int duration;
    }

    public static byte[] readBytes(File file) throws IOException {
        return WebpUtils.readFileBytes(file);
    }

    /**
     * Scales the bitmap so its height is the given size, keeping the aspect ratio.
     */
    public static Bitmap scaleToSize(Bitmap bitmap, int size) {
        int width = Math.max(1, Math.round(bitmap.getWidth() * (size / (float) bitmap.getHeight())));
        return Bitmap.createScaledBitmap(bitmap, width, size, true);
    }

    /**
     * Frame number index (from 1) of an animated WebP, as a still WebP.
     */
    public static FrameData getFrame(byte[] anim, int index) {
        WebpContainer.Frame frame = WebpContainer.frames(anim, anim.length).get(index - 1);
        FrameData frameData = new FrameData();
        frameData.data = WebpContainer.stillOf(frame);
        frameData.offsetX = frame.offsetX;
        frameData.offsetY = frame.offsetY;
        frameData.blend = frame.blend ? 0 : 1;
        frameData.duration = frame.durationMs;
        return frameData;
    }

    public static byte[] encodeFrame(Bitmap bitmap, int index, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.WEBP, quality, out);
        return out.toByteArray();
    }
}
