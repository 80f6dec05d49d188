// Stand-in for webp.WebpCodec of the webp_wrap native codec (not served): still WebP from RGBA
// pixels, frame counts, and animated WebP assembly (RIFF/VP8X/ANIM/ANMF via
// com.google.webp.WebpContainer). Frame infos are held in a table keyed by the returned handle.
package webp;

import com.google.webp.WebpContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebpCodec {
    private static final Map<Long, int[][]> frameInfos = new HashMap<>();
    private static long nextHandle = 1;

    /**
     * Lossless, so quality does not change the output. rgba holds R, G, B, A bytes a pixel,
     * stride bytes a row.
     */
    public static byte[] encodeRgba(byte[] rgba, int width, int height, int stride, int quality) {
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = y * stride + x * 4;
                argb[y * width + x] = (rgba[p + 3] & 0xff) << 24 | (rgba[p] & 0xff) << 16
                        | (rgba[p + 1] & 0xff) << 8 | (rgba[p + 2] & 0xff);
            }
        }
        return WebpContainer.encodeStill(argb, width, height);
    }

    public static int getFrameCount(byte[] data, int size) {
        return WebpContainer.frames(data, size).size();
    }

    public static FrameBuffer createFrameBuffer(int n) {
        return new FrameBuffer(n);
    }

    public static FrameSizes createFrameSizes(int n) {
        return new FrameSizes(n);
    }

    public static synchronized long createFrameInfo(int n) {
        long handle = nextHandle++;
        frameInfos.put(handle, new int[n][6]);
        return handle;
    }

    public static synchronized void setFrameInfo(long handle, int index, int offsetX, int offsetY, int blend,
                                                 int duration, int dispose, int reserved) {
        frameInfos.get(handle)[index] = new int[]{offsetX, offsetY, blend, duration, dispose, reserved};
    }

    public static void putFrame(FrameBuffer buffer, int index, byte[] data, int size) {
        byte[] copy = new byte[size];
        System.arraycopy(data, 0, copy, 0, size);
        buffer.frames[index] = copy;
    }

    public static void putFrameSize(FrameSizes sizes, int index, int size) {
        sizes.sizes[index] = size;
    }

    /** Frees the frame infos of handle; offsetX[0] and offsetY[0] get the first frame's offset. */
    public static byte[] assembleAnimation(FrameBuffer buffer, FrameSizes sizes, int[] offsetX, int[] offsetY,
                                           int frameCount, long handle) {
        int[][] infos;
        synchronized (WebpCodec.class) {
            infos = frameInfos.remove(handle);
        }
        List<WebpContainer.Frame> frames = new ArrayList<>();
        for (int i = 0; i < frameCount; i++) {
            WebpContainer.Frame frame = WebpContainer.frameOf(buffer.frames[i], sizes.sizes[i]);
            if (infos != null) {
                frame.offsetX = infos[i][0];
                frame.offsetY = infos[i][1];
                frame.blend = infos[i][2] == 0;
                frame.durationMs = infos[i][3];
            }
            frames.add(frame);
        }
        if (!frames.isEmpty()) {
            if (offsetX != null && offsetX.length > 0) offsetX[0] = frames.get(0).offsetX;
            if (offsetY != null && offsetY.length > 0) offsetY[0] = frames.get(0).offsetY;
        }
        return WebpContainer.assemble(frames, 0);
    }
}
