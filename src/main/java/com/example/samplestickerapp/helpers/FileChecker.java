/*
 * FileChecker.check reads the first 30 bytes of the file and rejects anything without the
 * RIFF/WEBP signature. It takes the canvas size from the VP8X header when one is present, and
 * otherwise from a bounds-only platform decode. It then adds size and byte-length errors to a
 * Result, whose hasErrors tells the caller whether any limit was broken.
 */
package com.example.samplestickerapp.helpers;

import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks a sticker file before it goes into a pack: a 512x512 WebP, under 100 KB when still and
 * under 500 KB when animated.
 */
public class FileChecker {

    public static class Result {
        private final List<String> errors = new ArrayList<>();

        public boolean hasErrors() {
            return !errors.isEmpty();
        }
    }

    public static Result check(File file) throws IOException {
        Result result = new Result();
        // 30 bytes reach the end of the VP8X canvas height field at offset 29.
        byte[] header = new byte[30];
        int read;
        try (FileInputStream in = new FileInputStream(file)) {
            read = in.read(header);
        }
        if (read < 30 || !new String(header, 0, 4).equals("RIFF") || !new String(header, 8, 4).equals("WEBP")) {
            result.errors.add("not a WebP file");
            return result;
        }
        int width, height;
        boolean animated = false;
        if (new String(header, 12, 4).equals("VP8X")) {
            animated = (header[20] & 2) != 0;
            // The width is a 24-bit little-endian value stored minus one, so the bytes ff 01 00
            // give 0x1ff + 1 = 512.
            width = 1 + ((header[24] & 0xff) | (header[25] & 0xff) << 8 | (header[26] & 0xff) << 16);
            height = 1 + ((header[27] & 0xff) | (header[28] & 0xff) << 8 | (header[29] & 0xff) << 16);
        } else {
            // Plain VP8 or VP8L files lack this header, so animated stays false; a failed bounds
            // decode leaves outWidth at -1, which then fails the size check.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            width = options.outWidth;
            height = options.outHeight;
        }
        if (width != 512 || height != 512) {
            result.errors.add("size " + width + "x" + height + " is not 512x512");
        }
        // The limits are 512000 bytes when animated and 102400 bytes when still, and a length
        // equal to the limit already fails.
        if (file.length() >= (animated ? 500 : 100) * 1024L) {
            result.errors.add("file of " + file.length() + " bytes is too large");
        }
        return result;
    }
}
