// Part of the stand-in for the webp_wrap / libwebp native bindings (not served): reads and writes
// the WebP RIFF container. Still frames are VP8L (lossless) bitstreams written here, or the
// VP8/VP8L/ALPH chunks of a WebP that a frame already is; animations are RIFF/VP8X/ANIM/ANMF.
package com.google.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public final class WebpContainer {
    private WebpContainer() {
    }

    /** One frame of an animation: its image chunks and where and how long it shows. */
    public static final class Frame {
        public byte[] imageChunks;
        public int width;
        public int height;
        public int offsetX;
        public int offsetY;
        public int durationMs;
        public boolean blend;
    }

    // ---- writing -------------------------------------------------------------------------

    /** A still WebP file (RIFF + VP8L) of ARGB pixels. */
    public static byte[] encodeStill(int[] argb, int width, int height) {
        return riff(chunk("VP8L", vp8l(argb, width, height)));
    }

    /**
     * The image chunks of an encoded frame: taken as they are from a WebP file, else the frame
     * (PNG, JPEG ...) is decoded and written as VP8L. Sets the frame's width and height.
     */
    public static Frame frameOf(byte[] encoded, int length) {
        Frame frame = new Frame();
        if (isWebp(encoded)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int pos = 12; pos + 8 <= length; ) {
                String tag = new String(encoded, pos, 4);
                int size = le32(encoded, pos + 4);
                int total = 8 + size + (size & 1);
                if (tag.equals("VP8 ") || tag.equals("VP8L") || tag.equals("ALPH")) {
                    out.write(encoded, pos, Math.min(total, length - pos));
                }
                pos += total;
            }
            frame.imageChunks = out.toByteArray();
            int[] size = stillSize(encoded);
            frame.width = size[0];
            frame.height = size[1];
            return frame;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(encoded, 0, length);
        if (bitmap == null) {
            throw new IllegalArgumentException("frame is not an image");
        }
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        frame.width = bitmap.getWidth();
        frame.height = bitmap.getHeight();
        frame.imageChunks = chunk("VP8L", vp8l(pixels, frame.width, frame.height));
        return frame;
    }

    /** An animated WebP: canvas as large as the largest frame, looping forever. */
    public static byte[] assemble(List<Frame> frames, int loopCount) {
        int canvasW = 1, canvasH = 1;
        for (Frame f : frames) {
            canvasW = Math.max(canvasW, f.offsetX + f.width);
            canvasH = Math.max(canvasH, f.offsetY + f.height);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] vp8x = new byte[10];
        vp8x[0] = 0x02 | 0x10; // animation, alpha
        put24(vp8x, 4, canvasW - 1);
        put24(vp8x, 7, canvasH - 1);
        body.writeBytes(chunk("VP8X", vp8x));
        byte[] anim = new byte[6];
        anim[4] = (byte) loopCount;
        anim[5] = (byte) (loopCount >> 8);
        body.writeBytes(chunk("ANIM", anim));
        for (Frame f : frames) {
            byte[] payload = new byte[16 + f.imageChunks.length];
            put24(payload, 0, f.offsetX / 2);
            put24(payload, 3, f.offsetY / 2);
            put24(payload, 6, f.width - 1);
            put24(payload, 9, f.height - 1);
            put24(payload, 12, f.durationMs);
            payload[15] = (byte) (f.blend ? 0 : 0x02);
            System.arraycopy(f.imageChunks, 0, payload, 16, f.imageChunks.length);
            body.writeBytes(chunk("ANMF", payload));
        }
        return riff(body.toByteArray());
    }

    private static byte[] riff(byte[] chunks) {
        byte[] out = new byte[12 + chunks.length];
        out[0] = 'R'; out[1] = 'I'; out[2] = 'F'; out[3] = 'F';
        put32(out, 4, 4 + chunks.length);
        out[8] = 'W'; out[9] = 'E'; out[10] = 'B'; out[11] = 'P';
        System.arraycopy(chunks, 0, out, 12, chunks.length);
        return out;
    }

    private static byte[] chunk(String tag, byte[] payload) {
        byte[] out = new byte[8 + payload.length + (payload.length & 1)];
        for (int i = 0; i < 4; i++) out[i] = (byte) tag.charAt(i);
        put32(out, 4, payload.length);
        System.arraycopy(payload, 0, out, 8, payload.length);
        return out;
    }

    /**
     * A VP8L bitstream. An image of at most 256 colours is written through a colour-indexing
     * transform (a palette, indices packed several to a pixel); otherwise the pixels are written
     * as they are. Either way runs that repeat the pixel to the left or the row above are
     * backward references, everything else literals, with one Huffman code a channel built from
     * the symbol counts, and no colour cache.
     */
    static byte[] vp8l(int[] argb, int width, int height) {
        boolean alpha = false;
        for (int p : argb) {
            if ((p >>> 24) != 0xff) {
                alpha = true;
                break;
            }
        }
        BitWriter w = new BitWriter();
        w.put(0x2f, 8);
        w.put(width - 1, 14);
        w.put(height - 1, 14);
        w.put(alpha ? 1 : 0, 1);
        w.put(0, 3);
        java.util.LinkedHashMap<Integer, Integer> palette = new java.util.LinkedHashMap<>();
        for (int p : argb) {
            if (!palette.containsKey(p)) {
                if (palette.size() == 256) {
                    palette = null;
                    break;
                }
                palette.put(p, palette.size());
            }
        }
        if (palette == null) {
            w.put(0, 1); // no transform
            writeImage(w, argb, width, true);
            return w.toByteArray();
        }
        int n = palette.size();
        int widthBits = n <= 2 ? 3 : n <= 4 ? 2 : n <= 16 ? 1 : 0;
        w.put(1, 1); // transform: colour indexing
        w.put(3, 2);
        w.put(n - 1, 8);
        int[] table = new int[n];
        int previous = 0, i = 0;
        for (int color : palette.keySet()) {
            table[i++] = subtract(color, previous);
            previous = color;
        }
        writeImage(w, table, n, false);
        int perPixel = 1 << widthBits, bits = 8 >> widthBits;
        int packedWidth = (width + perPixel - 1) / perPixel;
        int[] packed = new int[packedWidth * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = palette.get(argb[y * width + x]);
                packed[y * packedWidth + x / perPixel] |= index << (8 + bits * (x % perPixel));
            }
        }
        for (int k = 0; k < packed.length; k++) packed[k] |= 0xff000000;
        w.put(0, 1); // no further transform
        writeImage(w, packed, packedWidth, true);
        return w.toByteArray();
    }

    private static int subtract(int a, int b) {
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            out |= ((((a >>> shift) & 0xff) - ((b >>> shift) & 0xff)) & 0xff) << shift;
        }
        return out;
    }

    /** An entropy-coded image; only the main image carries the meta prefix code bit. */
    private static void writeImage(BitWriter w, int[] argb, int width, boolean main) {
        // Tokens: a literal is {0, pixel, 0}; a copy is {1, length, distance code}.
        List<int[]> tokens = new ArrayList<>();
        int[][] counts = new int[5][];
        counts[0] = new int[256 + 24];
        counts[1] = new int[256];
        counts[2] = new int[256];
        counts[3] = new int[256];
        counts[4] = new int[40];
        for (int i = 0; i < argb.length; ) {
            int left = 0, up = 0;
            if (i >= 1) while (i + left < argb.length && left < 4096 && argb[i + left] == argb[i + left - 1]) left++;
            if (i >= width) while (i + up < argb.length && up < 4096 && argb[i + up] == argb[i + up - width]) up++;
            int length = Math.max(left, up);
            if (length >= 3) {
                int planeCode = up >= left ? 1 : 2;
                tokens.add(new int[]{1, length, planeCode});
                counts[0][256 + prefix(length)[0]]++;
                counts[4][prefix(planeCode)[0]]++;
                i += length;
            } else {
                int p = argb[i];
                tokens.add(new int[]{0, p, 0});
                counts[0][(p >> 8) & 0xff]++;
                counts[1][(p >> 16) & 0xff]++;
                counts[2][p & 0xff]++;
                counts[3][p >>> 24]++;
                i++;
            }
        }
        w.put(0, 1); // no colour cache
        if (main) w.put(0, 1); // no meta prefix codes
        int[][] lengths = new int[5][];
        int[][] codes = new int[5][];
        for (int c = 0; c < 5; c++) {
            lengths[c] = huffmanLengths(counts[c], 15);
            codes[c] = canonicalCodes(lengths[c]);
            writeCode(w, lengths[c]);
        }
        for (int[] t : tokens) {
            if (t[0] == 1) {
                int[] lp = prefix(t[1]);
                w.putCode(codes[0], lengths[0], 256 + lp[0]);
                w.put(lp[2], lp[1]);
                int[] dp = prefix(t[2]);
                w.putCode(codes[4], lengths[4], dp[0]);
                w.put(dp[2], dp[1]);
            } else {
                int p = t[1];
                w.putCode(codes[0], lengths[0], (p >> 8) & 0xff);
                w.putCode(codes[1], lengths[1], (p >> 16) & 0xff);
                w.putCode(codes[2], lengths[2], p & 0xff);
                w.putCode(codes[3], lengths[3], p >>> 24);
            }
        }
    }

    /** {prefix symbol, extra bit count, extra bits} of a length or distance value (1-based). */
    private static int[] prefix(int value) {
        int d = value - 1;
        if (d < 4) return new int[]{d, 0, 0};
        int h = 31 - Integer.numberOfLeadingZeros(d);
        int second = (d >> (h - 1)) & 1;
        int extraBits = h - 1;
        return new int[]{2 * h + second, extraBits, d & ((1 << extraBits) - 1)};
    }

    /** Huffman code lengths no longer than maxLength; an unused alphabet gets none. */
    static int[] huffmanLengths(int[] counts, int maxLength) {
        int n = counts.length;
        int[] freq = counts.clone();
        while (true) {
            int[] lengths = new int[n];
            java.util.PriorityQueue<long[]> queue = new java.util.PriorityQueue<>(
                    (a, b) -> a[0] != b[0] ? Long.compare(a[0], b[0]) : Long.compare(a[1], b[1]));
            List<int[]> children = new ArrayList<>();
            for (int s = 0; s < n; s++) {
                if (freq[s] > 0) {
                    queue.add(new long[]{freq[s], children.size()});
                    children.add(new int[]{-1, -1, s});
                }
            }
            if (queue.size() <= 1) {
                if (queue.size() == 1) lengths[children.get(0)[2]] = 1;
                return lengths;
            }
            while (queue.size() > 1) {
                long[] a = queue.poll(), b = queue.poll();
                queue.add(new long[]{a[0] + b[0], children.size()});
                children.add(new int[]{(int) a[1], (int) b[1], -1});
            }
            int[] depth = new int[children.size()];
            int max = 0;
            for (int node = children.size() - 1; node >= 0; node--) {
                int[] c = children.get(node);
                if (c[2] >= 0) {
                    lengths[c[2]] = depth[node];
                    max = Math.max(max, depth[node]);
                } else {
                    depth[c[0]] = depth[node] + 1;
                    depth[c[1]] = depth[node] + 1;
                }
            }
            if (max <= maxLength) return lengths;
            for (int s = 0; s < n; s++) if (freq[s] > 0) freq[s] = Math.max(1, freq[s] >> 1);
        }
    }

    static int[] canonicalCodes(int[] lengths) {
        int[] blCount = new int[16];
        for (int l : lengths) if (l > 0) blCount[l]++;
        int[] next = new int[16];
        int code = 0;
        for (int bits = 1; bits < 16; bits++) {
            code = (code + blCount[bits - 1]) << 1;
            next[bits] = code;
        }
        int[] codes = new int[lengths.length];
        for (int s = 0; s < lengths.length; s++) if (lengths[s] > 0) codes[s] = next[lengths[s]]++;
        return codes;
    }

    private static final int[] CODE_LENGTH_ORDER = {17, 18, 0, 1, 2, 3, 4, 5, 16, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};

    /** A normal prefix code: the code lengths, each written with a code-length code. */
    private static void writeCode(BitWriter w, int[] lengths) {
        int used = 0;
        for (int l : lengths) if (l > 0) used++;
        if (used == 0) {
            w.put(1, 1); // simple code with one symbol, 0; read with no bits
            w.put(0, 1);
            w.put(0, 1);
            w.put(0, 1);
            return;
        }
        int[] clCounts = new int[19];
        for (int l : lengths) clCounts[l]++;
        int[] clLengths = huffmanLengths(clCounts, 7);
        int[] clCodes = canonicalCodes(clLengths);
        int num = 4;
        for (int i = 0; i < 19; i++) if (clLengths[CODE_LENGTH_ORDER[i]] > 0) num = Math.max(num, i + 1);
        w.put(0, 1);
        w.put(num - 4, 4);
        for (int i = 0; i < num; i++) w.put(clLengths[CODE_LENGTH_ORDER[i]], 3);
        w.put(0, 1); // max_symbol = alphabet size
        for (int l : lengths) w.putCode(clCodes, clLengths, l);
    }

    private static final class BitWriter {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private long acc;
        private int bits;

        void put(int value, int n) {
            if (n == 0) return;
            acc |= ((long) value & ((1L << n) - 1)) << bits;
            bits += n;
            while (bits >= 8) {
                out.write((int) (acc & 0xff));
                acc >>>= 8;
                bits -= 8;
            }
        }

        /** A canonical code, first bit first; a code of one used symbol takes no bits. */
        void putCode(int[] codes, int[] lengths, int symbol) {
            int len = lengths[symbol];
            if (len == 1 && codes[symbol] == 0 && !hasSecondSymbol(lengths)) return;
            put(Integer.reverse(codes[symbol]) >>> (32 - len), len);
        }

        private static boolean hasSecondSymbol(int[] lengths) {
            int n = 0;
            for (int l : lengths) if (l > 0 && ++n > 1) return true;
            return false;
        }

        byte[] toByteArray() {
            if (bits > 0) {
                out.write((int) (acc & 0xff));
                acc = 0;
                bits = 0;
            }
            return out.toByteArray();
        }
    }

    // ---- reading -------------------------------------------------------------------------

    public static boolean isWebp(byte[] data) {
        return data != null && data.length >= 12 && data[0] == 'R' && data[1] == 'I' && data[2] == 'F'
                && data[3] == 'F' && data[8] == 'W' && data[9] == 'E' && data[10] == 'B' && data[11] == 'P';
    }

    /** The ANMF frames of an animated WebP; empty when the data holds none. */
    public static List<Frame> frames(byte[] data, long length) {
        List<Frame> frames = new ArrayList<>();
        if (!isWebp(data)) return frames;
        int end = (int) Math.min(length, data.length);
        for (int pos = 12; pos + 8 <= end; ) {
            String tag = new String(data, pos, 4);
            int size = le32(data, pos + 4);
            if (tag.equals("ANMF") && size >= 16 && pos + 8 + size <= end) {
                Frame f = new Frame();
                int p = pos + 8;
                f.offsetX = le24(data, p) * 2;
                f.offsetY = le24(data, p + 3) * 2;
                f.width = le24(data, p + 6) + 1;
                f.height = le24(data, p + 9) + 1;
                f.durationMs = le24(data, p + 12);
                f.blend = (data[p + 15] & 0x02) == 0;
                f.imageChunks = new byte[size - 16];
                System.arraycopy(data, p + 16, f.imageChunks, 0, size - 16);
                frames.add(f);
            }
            pos += 8 + size + (size & 1);
        }
        return frames;
    }

    /** A frame as a still WebP file of its own. */
    public static byte[] stillOf(Frame frame) {
        boolean hasAlph = frame.imageChunks.length >= 4 && new String(frame.imageChunks, 0, 4).equals("ALPH");
        if (!hasAlph) return riff(frame.imageChunks);
        byte[] vp8x = new byte[10];
        vp8x[0] = 0x10;
        put24(vp8x, 4, frame.width - 1);
        put24(vp8x, 7, frame.height - 1);
        byte[] head = chunk("VP8X", vp8x);
        byte[] body = new byte[head.length + frame.imageChunks.length];
        System.arraycopy(head, 0, body, 0, head.length);
        System.arraycopy(frame.imageChunks, 0, body, head.length, frame.imageChunks.length);
        return riff(body);
    }

    /** Width and height of a still WebP (VP8X canvas, VP8L header or VP8 key frame). */
    static int[] stillSize(byte[] data) {
        for (int pos = 12; pos + 8 <= data.length; ) {
            String tag = new String(data, pos, 4);
            int size = le32(data, pos + 4);
            int p = pos + 8;
            if (tag.equals("VP8X")) {
                return new int[]{le24(data, p + 4) + 1, le24(data, p + 7) + 1};
            } else if (tag.equals("VP8L")) {
                int bits = le32(data, p + 1);
                return new int[]{(bits & 0x3fff) + 1, ((bits >> 14) & 0x3fff) + 1};
            } else if (tag.equals("VP8 ")) {
                return new int[]{(data[p + 6] & 0xff | (data[p + 7] & 0xff) << 8) & 0x3fff,
                        (data[p + 8] & 0xff | (data[p + 9] & 0xff) << 8) & 0x3fff};
            }
            pos += 8 + size + (size & 1);
        }
        return new int[]{0, 0};
    }

    static int le24(byte[] d, int p) {
        return (d[p] & 0xff) | (d[p + 1] & 0xff) << 8 | (d[p + 2] & 0xff) << 16;
    }

    static int le32(byte[] d, int p) {
        return le24(d, p) | (d[p + 3] & 0xff) << 24;
    }

    private static void put24(byte[] d, int p, int v) {
        d[p] = (byte) v;
        d[p + 1] = (byte) (v >> 8);
        d[p + 2] = (byte) (v >> 16);
    }

    private static void put32(byte[] d, int p, int v) {
        put24(d, p, v);
        d[p + 3] = (byte) (v >> 24);
    }
}
