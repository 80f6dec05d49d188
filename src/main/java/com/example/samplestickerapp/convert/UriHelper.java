package com.example.samplestickerapp.convert;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/** Reads what a picked uri or path holds. */
public class UriHelper {
    /** From the resolver's MIME type, else the file extension; null when neither says. */
    public static MediaType getMediaType(Uri uri, Context context) {
        String mime = context.getContentResolver().getType(uri);
        if (mime == null) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        }
        if (mime == null) return null;
        if (mime.equals("image/gif")) return MediaType.GIF;
        if (mime.startsWith("image/")) return MediaType.IMAGE;
        if (mime.startsWith("video/")) return MediaType.VIDEO;
        return null;
    }

    public static boolean canOpenFile(String path) {
        File file = new File(path);
        return file.isFile() && file.canRead() && file.length() > 0;
    }
}
