// Stand-in for the on-device background-removal model (a TensorFlow Lite segmentation model that
// is not available here). It separates a plain background from the subject for real: the
// background colour is the median of the border pixels, and every pixel reachable from the border
// through colours close to it is background.
package bgremoval;

import java.util.ArrayDeque;
import java.util.Arrays;

public final class SubjectSegmenter {
    /** Largest summed RGB distance from the background colour that still counts as background. */
    private static final int TOLERANCE = 60;

    private SubjectSegmenter() {
    }

    /** One entry a pixel: true for the subject. Null when no subject is found. */
    public static boolean[] segment(int[] argb, int width, int height) {
        int[] border = new int[2 * (width + height)];
        int n = 0;
        for (int x = 0; x < width; x++) {
            border[n++] = argb[x];
            border[n++] = argb[(height - 1) * width + x];
        }
        for (int y = 0; y < height; y++) {
            border[n++] = argb[y * width];
            border[n++] = argb[y * width + width - 1];
        }
        int bg = (median(border, n, 16) << 16) | (median(border, n, 8) << 8) | median(border, n, 0);

        boolean[] background = new boolean[width * height];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        for (int x = 0; x < width; x++) {
            seed(argb, background, queue, x, bg);
            seed(argb, background, queue, (height - 1) * width + x, bg);
        }
        for (int y = 0; y < height; y++) {
            seed(argb, background, queue, y * width, bg);
            seed(argb, background, queue, y * width + width - 1, bg);
        }
        while (!queue.isEmpty()) {
            int p = queue.poll();
            int x = p % width, y = p / width;
            if (x > 0) seed(argb, background, queue, p - 1, bg);
            if (x < width - 1) seed(argb, background, queue, p + 1, bg);
            if (y > 0) seed(argb, background, queue, p - width, bg);
            if (y < height - 1) seed(argb, background, queue, p + width, bg);
        }
        boolean[] subject = new boolean[width * height];
        int count = 0;
        for (int i = 0; i < subject.length; i++) {
            subject[i] = !background[i];
            if (subject[i]) count++;
        }
        return count == 0 ? null : subject;
    }

    private static void seed(int[] argb, boolean[] background, ArrayDeque<Integer> queue, int p, int bg) {
        if (background[p]) return;
        int c = argb[p];
        boolean transparent = (c >>> 24) < 16;
        int d = Math.abs(((c >> 16) & 0xff) - ((bg >> 16) & 0xff)) + Math.abs(((c >> 8) & 0xff) - ((bg >> 8) & 0xff))
                + Math.abs((c & 0xff) - (bg & 0xff));
        if (transparent || d <= TOLERANCE) {
            background[p] = true;
            queue.add(p);
        }
    }

    private static int median(int[] colors, int n, int shift) {
        int[] values = new int[n];
        for (int i = 0; i < n; i++) values[i] = (colors[i] >> shift) & 0xff;
        Arrays.sort(values);
        return values[n / 2];
    }
}
