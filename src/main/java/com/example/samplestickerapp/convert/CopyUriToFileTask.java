package com.example.samplestickerapp.convert;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the content of a uri into a file in the cache (cache/picked_media.<ext>) off the main
 * thread, so screens that need a path (the trimmer, the GIF cropper) can read it. onPostExecute
 * gets the file, or null when the copy failed.
 */
public class CopyUriToFileTask extends AsyncTask<Void, Void, File> {
    private final Context context;
    private final Uri uri;

    public CopyUriToFileTask(Context context, Uri uri) {
        this.context = context.getApplicationContext();
        this.uri = uri;
    }

    @Override
    protected File doInBackground(Void... voids) {
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        if (ext == null) ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        File out = new File(context.getCacheDir(), "picked_media" + (ext == null || ext.isEmpty() ? "" : "." + ext));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                os.write(buffer, 0, n);
            }
            return out;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
    }
}
