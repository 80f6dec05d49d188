// Stand-in for webp.WebpCodec, the JNI binding of the native "webp_wrap" library (libwebp) that the
// photo editor uses: still RGBA encoding, frame counting, and assembling still WebP frames into an
// animated WebP (RIFF VP8X + ANIM + ANMF chunks), written in Java over Android's WebP encoder.
package webp;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class WebpCodec {

    /** Per-frame offsets, blend flag and duration of one animation, keyed by its handle. */
    private static final Map<Long, int[][]> FRAME_INFOS = new HashMap<>();
    private static long nextHandle = 1;

    public static byte[] encodeRgba(byte[] rgba, int width, int height, int stride, int quality) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(rgba, 0, stride * height));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.WEBP, quality, out);
        return out.toByteArray();
    }

    /** ANMF chunks of an animated WebP; a still WebP counts as one frame, anything else as 0. */
    public static int getFrameCount(byte[] data, long size) {
        if (size < 12 || data[8] != 'W' || data[9] != 'E' || data[10] != 'B' || data[11] != 'P') {
            return 0;
        }
        int frames = 0;
        boolean still = false;
        for (int pos = 12; pos + 8 <= size; pos += 8 + ((le(data, pos + 4, 4) + 1) & ~1)) {
            String tag = new String(data, pos, 4);
            if (tag.equals("ANMF")) {
                frames++;
            } else if (tag.startsWith("VP8 ") || tag.equals("VP8L")) {
                still = true;
            }
        }
        return frames > 0 ? frames : (still ? 1 : 0);
    }

    public static FrameBuffer createFrameBuffer(int count) {
        return new FrameBuffer(count);
    }

    public static FrameSizes createFrameSizes(int count) {
        return new FrameSizes(count);
    }

    public static synchronized long createFrameInfo(int count) {
        long handle = nextHandle++;
        FRAME_INFOS.put(handle, new int[count][]);
        return handle;
    }

    public static synchronized void setFrameInfo(long handle, int index, int offsetX, int offsetY,
                                                 int blend, int duration, int dispose, int reserved) {
        FRAME_INFOS.get(handle)[index] = new int[]{offsetX, offsetY, blend, duration, dispose};
    }

    public static void putFrame(FrameBuffer buffer, int index, byte[] frame, int size) {
        byte[] copy = new byte[size];
        System.arraycopy(frame, 0, copy, 0, size);
        buffer.frames[index] = copy;
    }

    public static void putFrameSize(FrameSizes sizes, int index, int size) {
        sizes.sizes[index] = size;
    }

    /**
     * Joins the still WebP frames into one looping animation. The canvas is the largest frame;
     * offsetX and offsetY receive the canvas width and height. The frame info handle is released.
     */
    public static synchronized byte[] assembleAnimation(FrameBuffer buffer, FrameSizes sizes, int[] offsetX,
                                                        int[] offsetY, int count, long handle) {
        int[][] infos = FRAME_INFOS.remove(handle);
        int canvasWidth = 1, canvasHeight = 1;
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        for (int i = 0; i < count; i++) {
            byte[] frame = buffer.frames[i];
            int size = sizes.sizes[i];
            int[] info = infos != null && infos[i] != null ? infos[i] : new int[]{0, 0, 0, 100, 0};
            int[] dims = stillSize(frame, size);
            canvasWidth = Math.max(canvasWidth, info[0] + dims[0]);
            canvasHeight = Math.max(canvasHeight, info[1] + dims[1]);
            ByteArrayOutputStream payload = new ByteArrayOutputStream();
            write(payload, info[0] / 2, 3);
            write(payload, info[1] / 2, 3);
            write(payload, dims[0] - 1, 3);
            write(payload, dims[1] - 1, 3);
            write(payload, info[3], 3);
            // bit 1: do not blend, bit 0: dispose to background
            payload.write((info[2] != 0 ? 0 : 2) | (info[4] != 0 ? 1 : 0));
            // the frame's image chunks (ALPH, VP8 or VP8L)
            for (int pos = 12; pos + 8 <= size; pos += 8 + ((le(frame, pos + 4, 4) + 1) & ~1)) {
                int chunkLength = 8 + ((le(frame, pos + 4, 4) + 1) & ~1);
                String tag = new String(frame, pos, 4);
                if (tag.equals("ALPH") || tag.equals("VP8 ") || tag.equals("VP8L")) {
                    payload.write(frame, pos, Math.min(chunkLength, size - pos));
                }
            }
            chunk(frames, "ANMF", payload.toByteArray());
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write('W');
        body.write('E');
        body.write('B');
        body.write('P');
        ByteArrayOutputStream vp8x = new ByteArrayOutputStream();
        vp8x.write(0x12); // animation and alpha
        write(vp8x, 0, 3);
        write(vp8x, canvasWidth - 1, 3);
        write(vp8x, canvasHeight - 1, 3);
        chunk(body, "VP8X", vp8x.toByteArray());
        ByteArrayOutputStream anim = new ByteArrayOutputStream();
        write(anim, 0, 4); // background colour
        write(anim, 0, 2); // loop forever
        chunk(body, "ANIM", anim.toByteArray());
        byte[] frameChunks = frames.toByteArray();
        body.write(frameChunks, 0, frameChunks.length);
        ByteArrayOutputStream riff = new ByteArrayOutputStream();
        chunk(riff, "RIFF", body.toByteArray());
        offsetX[0] = canvasWidth;
        offsetY[0] = canvasHeight;
        return riff.toByteArray();
    }

    /** Width and height of a still WebP, from its VP8X, VP8 or VP8L header. */
    private static int[] stillSize(byte[] data, int size) {
        for (int pos = 12; pos + 8 <= size; pos += 8 + ((le(data, pos + 4, 4) + 1) & ~1)) {
            String tag = new String(data, pos, 4);
            int p = pos + 8;
            if (tag.equals("VP8X")) {
                return new int[]{le(data, p + 4, 3) + 1, le(data, p + 7, 3) + 1};
            } else if (tag.equals("VP8 ")) {
                return new int[]{le(data, p + 6, 2) & 0x3fff, le(data, p + 8, 2) & 0x3fff};
            } else if (tag.equals("VP8L")) {
                int bits = le(data, p + 1, 4);
                return new int[]{(bits & 0x3fff) + 1, ((bits >> 14) & 0x3fff) + 1};
            }
        }
        return new int[]{1, 1};
    }

    private static int le(byte[] data, int pos, int bytes) {
        int value = 0;
        for (int i = 0; i < bytes; i++) {
            value |= (data[pos + i] & 0xff) << (8 * i);
        }
        return value;
    }

    private static void write(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((value >> (8 * i)) & 0xff);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String tag, byte[] payload) {
        out.write(tag.charAt(0));
        out.write(tag.charAt(1));
        out.write(tag.charAt(2));
        out.write(tag.charAt(3));
        write(out, payload.length, 4);
        out.write(payload, 0, payload.length);
        if ((payload.length & 1) == 1) {
            out.write(0);
        }
    }
}
