// Part of the stand-in for the webp_wrap / libwebp native bindings (not served): reads and writes
// the WebP RIFF container. Still frames are lossless WebP files from libwebp's own cwebp (the build
// for this machine that scrimage-webp ships), or the VP8/VP8L/ALPH chunks of a WebP that a frame
// already is; animations are RIFF/VP8X/ANIM/ANMF.
package com.google.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sksamuel.scrimage.webp.CWebpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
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

    /** A still lossless WebP file of ARGB pixels, handed to cwebp as a PAM (RGBA) image. */
    public static byte[] encodeStill(int[] argb, int width, int height) {
        ByteArrayOutputStream pam = new ByteArrayOutputStream();
        byte[] header = ("P7\nWIDTH " + width + "\nHEIGHT " + height + "\nDEPTH 4\nMAXVAL 255\nTUPLTYPE RGB_ALPHA\nENDHDR\n")
                .getBytes(StandardCharsets.US_ASCII);
        pam.write(header, 0, header.length);
        for (int p : argb) {
            pam.write(p >> 16);
            pam.write(p >> 8);
            pam.write(p);
            pam.write(p >>> 24);
        }
        try {
            return new CWebpHandler().convert(pam.toByteArray(), -1, -1, -1, true, false, false);
        } catch (IOException e) {
            throw new IllegalStateException("cwebp", e);
        }
    }

    /**
     * The image chunks of an encoded frame: taken as they are from a WebP file, else the frame
     * (PNG, JPEG ...) is decoded and encoded as a still WebP. Sets the frame's width and height.
     */
    public static Frame frameOf(byte[] encoded, int length) {
        if (isWebp(encoded)) {
            Frame frame = new Frame();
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
        byte[] still = encodeStill(pixels, bitmap.getWidth(), bitmap.getHeight());
        return frameOf(still, still.length);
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
