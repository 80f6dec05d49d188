/*
 * Reads a whole asset file into a string. It gathers the bytes in 4096-byte chunks and decodes
 * them as UTF-8 once, at the end.
 */
package com.example.android.softkeyboard.Helpers;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class Utilities {

    /** The asset's text, or "" when it can't be read. */
    public static String readFileFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            // Decoding only after every chunk is gathered keeps a multi-byte UTF-8 character that
            // straddles two reads from being split.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
