package ja.burhanrashid52.photoeditor;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Frame helpers for re-encoding an animated WebP: reading the file, taking one frame out as a
 * still WebP, scaling and encoding frames.
 */
public class BitmapFrameUtils {

    /**
     * One frame of an animation: a still WebP of the frame, where it sits on the canvas, whether
     * it is alpha-blended over the previous frame (1) or not (0), and how long it shows in ms.
     */
    public static class FrameData {
        public byte[] data;
        public int offsetX;
        public int offsetY;
        public int blend;
        public int duration;
    }

    public static byte[] readBytes(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
        }
        return bytes;
    }

    /**
     * Scales the bitmap so its height is the given size, keeping the aspect ratio.
     */
    public static Bitmap scaleToSize(Bitmap bitmap, int size) {
        int width = Math.max(1, Math.round(bitmap.getWidth() * (size / (float) bitmap.getHeight())));
        return Bitmap.createScaledBitmap(bitmap, width, size, true);
    }

    /**
     * Frame number index (from 1) of an animated WebP; a still WebP is its own frame 1.
     */
    public static FrameData getFrame(byte[] anim, int index) {
        FrameData frameData = new FrameData();
        int frame = 0;
        for (int pos = 12; pos + 8 <= anim.length; pos += 8 + ((le(anim, pos + 4, 4) + 1) & ~1)) {
            if (!new String(anim, pos, 4).equals("ANMF") || ++frame != index) {
                continue;
            }
            int p = pos + 8;
            int end = Math.min(anim.length, p + le(anim, pos + 4, 4));
            frameData.offsetX = le(anim, p, 3) * 2;
            frameData.offsetY = le(anim, p + 3, 3) * 2;
            int width = le(anim, p + 6, 3) + 1;
            int height = le(anim, p + 9, 3) + 1;
            frameData.duration = le(anim, p + 12, 3);
            frameData.blend = (anim[p + 15] & 2) == 0 ? 1 : 0;
            frameData.data = stillWebp(anim, p + 16, end, width, height);
            return frameData;
        }
        frameData.data = anim;
        frameData.blend = 1;
        frameData.duration = 100;
        return frameData;
    }

    public static byte[] encodeFrame(Bitmap bitmap, int index, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.WEBP, quality, out);
        return out.toByteArray();
    }

    /**
     * A RIFF WebP of the frame's image chunks, with a VP8X header when they carry alpha.
     */
    private static byte[] stillWebp(byte[] anim, int from, int to, int width, int height) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        writeTag(body, "WEBP");
        if (to - from >= 4 && new String(anim, from, 4).equals("ALPH")) {
            writeTag(body, "VP8X");
            writeLe(body, 10, 4);
            body.write(0x10);
            writeLe(body, 0, 3);
            writeLe(body, width - 1, 3);
            writeLe(body, height - 1, 3);
        }
        body.write(anim, from, to - from);
        ByteArrayOutputStream riff = new ByteArrayOutputStream();
        writeTag(riff, "RIFF");
        writeLe(riff, body.size(), 4);
        byte[] bytes = body.toByteArray();
        riff.write(bytes, 0, bytes.length);
        return riff.toByteArray();
    }

    private static int le(byte[] data, int pos, int bytes) {
        int value = 0;
        for (int i = 0; i < bytes; i++) {
            value |= (data[pos + i] & 0xff) << (8 * i);
        }
        return value;
    }

    private static void writeLe(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((value >> (8 * i)) & 0xff);
        }
    }

    private static void writeTag(ByteArrayOutputStream out, String tag) {
        for (int i = 0; i < 4; i++) {
            out.write(tag.charAt(i));
        }
    }
}
