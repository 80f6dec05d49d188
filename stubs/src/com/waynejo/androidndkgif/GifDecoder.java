// Stand-in for com.waynejo.androidndkgif.GifDecoder (androidndkgif, a native library not served):
// a GIF87a/89a decoder in Java (LZW, local and global colour tables, interlace, transparency,
// frame delays and disposal) that gives the frames as full-canvas ARGB bitmaps.
package com.waynejo.androidndkgif;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes the whole file in Java inside this process. Reader walks the blocks, and nextFrame
 * records each graphic control extension's delay, transparency and disposal. readImage then
 * applies the previous frame's disposal, draws the LZW-decoded indices onto one shared canvas and
 * copies that canvas into a new full-size bitmap, so every frame is a full picture rather than a
 * patch.
 */
public class GifDecoder {
    private final List<GifImage> frames = new ArrayList<>();

    /** Decodes every frame; false when the file is missing or not a GIF. */
    public boolean load(String path) {
        frames.clear();
        Reader reader = Reader.open(path);
        if (reader == null) {
            return false;
        }
        for (GifImage frame = reader.nextFrame(); frame != null; frame = reader.nextFrame()) {
            frames.add(frame);
        }
        return !frames.isEmpty();
    }

    /** Null when the file is missing or not a GIF. */
    public GifImageIterator loadUsingIterator(String path) {
        Reader reader = Reader.open(path);
        if (reader == null) {
            return null;
        }
        return new GifImageIterator(reader);
    }

    public int frameNum() {
        return frames.size();
    }

    public Bitmap frame(int index) {
        return frames.get(index).bitmap;
    }

    public int delay(int index) {
        return frames.get(index).delayMs;
    }

    static final class Reader {
        private final byte[] data;
        private int pos;
        final int width;
        final int height;
        private final int[] globalTable;
        private final int backgroundIndex;
        private final int[] canvas;
        private int[] restore;
        private int delayMs;
        private int transparentIndex = -1;
        private int disposal;
        private int lastDisposal;
        private int lastX, lastY, lastW, lastH;

        private Reader(byte[] data) {
            this.data = data;
            pos = 6;
            width = u16();
            height = u16();
            int packed = u8();
            backgroundIndex = u8();
            u8();
            globalTable = (packed & 0x80) != 0 ? readTable(2 << (packed & 7)) : null;
            canvas = new int[width * height];
        }

        static Reader open(String path) {
            try (InputStream in = new FileInputStream(new File(path))) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                byte[] data = out.toByteArray();
                if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
                    return null;
                }
                Reader reader = new Reader(data);
                return reader.width > 0 && reader.height > 0 ? reader : null;
            } catch (IOException | RuntimeException e) {
                return null;
            }
        }

        private int u8() {
            return data[pos++] & 0xff;
        }

        private int u16() {
            int v = u8();
            return v | (u8() << 8);
        }

        private int[] readTable(int size) {
            int[] table = new int[size];
            for (int i = 0; i < size; i++) {
                table[i] = 0xff000000 | (u8() << 16) | (u8() << 8) | u8();
            }
            return table;
        }

        private void skipBlocks() {
            for (int size = u8(); size > 0; size = u8()) {
                pos += size;
            }
        }

        /** The next frame composed onto the canvas, or null at the end or on broken data. */
        GifImage nextFrame() {
            try {
                while (pos < data.length) {
                    int code = u8();
                    if (code == 0x21) {
                        int label = u8();
                        if (label == 0xf9) {
                            u8();
                            int packed = u8();
                            delayMs = u16() * 10;
                            int index = u8();
                            transparentIndex = (packed & 1) != 0 ? index : -1;
                            disposal = (packed >> 2) & 7;
                            u8();
                        } else {
                            skipBlocks();
                        }
                    } else if (code == 0x2c) {
                        return readImage();
                    } else {
                        return null;
                    }
                }
            } catch (RuntimeException e) {
                return null;
            }
            return null;
        }

        private GifImage readImage() {
            int x = u16(), y = u16(), w = u16(), h = u16();
            int packed = u8();
            int[] table = (packed & 0x80) != 0 ? readTable(2 << (packed & 7)) : globalTable;
            boolean interlaced = (packed & 0x40) != 0;
            byte[] indices = lzw(w * h);

            if (lastDisposal == 2) {
                clear(lastX, lastY, lastW, lastH);
            } else if (lastDisposal == 3 && restore != null) {
                System.arraycopy(restore, 0, canvas, 0, canvas.length);
            }
            restore = disposal == 3 ? canvas.clone() : null;

            int[] rows = rowOrder(h, interlaced);
            for (int i = 0; i < h; i++) {
                int cy = y + rows[i];
                if (cy >= height) continue;
                for (int j = 0; j < w; j++) {
                    int cx = x + j;
                    int index = indices[i * w + j] & 0xff;
                    if (cx >= width || index == transparentIndex || table == null || index >= table.length) continue;
                    canvas[cy * width + cx] = table[index];
                }
            }
            lastDisposal = disposal;
            lastX = x; lastY = y; lastW = w; lastH = h;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(canvas, 0, width, 0, 0, width, height);
            GifImage frame = new GifImage(bitmap, delayMs);
            transparentIndex = -1;
            disposal = 0;
            return frame;
        }

        private void clear(int x, int y, int w, int h) {
            for (int row = y; row < Math.min(height, y + h); row++) {
                for (int col = x; col < Math.min(width, x + w); col++) {
                    canvas[row * width + col] = 0;
                }
            }
        }

        private static int[] rowOrder(int h, boolean interlaced) {
            int[] rows = new int[h];
            if (!interlaced) {
                for (int i = 0; i < h; i++) rows[i] = i;
                return rows;
            }
            int n = 0;
            int[][] passes = {{0, 8}, {4, 8}, {2, 4}, {1, 2}};
            for (int[] pass : passes) {
                for (int r = pass[0]; r < h; r += pass[1]) rows[n++] = r;
            }
            return rows;
        }

        private byte[] lzw(int pixelCount) {
            int minCodeSize = u8();
            ByteArrayOutputStream packedData = new ByteArrayOutputStream();
            for (int size = u8(); size > 0; size = u8()) {
                packedData.write(data, pos, size);
                pos += size;
            }
            byte[] in = packedData.toByteArray();
            byte[] out = new byte[pixelCount];
            int clear = 1 << minCodeSize, end = clear + 1;
            short[] prefix = new short[4096];
            byte[] suffix = new byte[4096];
            byte[] stack = new byte[4097];
            int codeSize = minCodeSize + 1, next = clear + 2, old = -1, first = 0;
            int bits = 0, acc = 0, bytePos = 0, outPos = 0;
            for (int i = 0; i < clear; i++) suffix[i] = (byte) i;
            while (outPos < pixelCount) {
                while (bits < codeSize) {
                    if (bytePos >= in.length) return out;
                    acc |= (in[bytePos++] & 0xff) << bits;
                    bits += 8;
                }
                int code = acc & ((1 << codeSize) - 1);
                acc >>>= codeSize;
                bits -= codeSize;
                if (code == clear) {
                    codeSize = minCodeSize + 1;
                    next = clear + 2;
                    old = -1;
                    continue;
                }
                if (code == end) break;
                if (old == -1) {
                    out[outPos++] = suffix[code];
                    old = code;
                    first = code;
                    continue;
                }
                int in0 = code, top = 0;
                if (code >= next) {
                    stack[top++] = (byte) first;
                    code = old;
                }
                while (code >= clear) {
                    stack[top++] = suffix[code];
                    code = prefix[code];
                }
                first = suffix[code] & 0xff;
                stack[top++] = (byte) first;
                if (next < 4096) {
                    prefix[next] = (short) old;
                    suffix[next] = (byte) first;
                    next++;
                    if ((next & ((1 << codeSize) - 1)) == 0 && next < 4096) codeSize++;
                }
                old = in0;
                while (top > 0 && outPos < pixelCount) out[outPos++] = stack[--top];
            }
            return out;
        }
    }
}
