/*
 * Stand-in for PRDownloader's DownloadRequest (see PRDownloader): start() queues the HTTP download
 * and returns its id; the listeners are called on the main thread.
 */
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {
    private final DownloadRequestBuilder builder;
    private OnProgressListener progressListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    DownloadRequest(DownloadRequestBuilder builder) {
        this.builder = builder;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        int id = PRDownloader.NEXT_ID.getAndIncrement();
        PRDownloader.EXECUTOR.execute(() -> run(listener));
        return id;
    }

    private void run(OnDownloadListener listener) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(builder.url).openConnection();
            int code = connection.getResponseCode();
            if (code >= 400) {
                post(() -> listener.onError(new Error(false, true)));
                return;
            }
            long total = connection.getContentLengthLong();
            File dir = new File(builder.dirPath);
            dir.mkdirs();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(new File(dir, builder.fileName))) {
                byte[] buf = new byte[8192];
                long done = 0;
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    done += len;
                    if (progressListener != null) {
                        Progress progress = new Progress(done, total);
                        post(() -> progressListener.onProgress(progress));
                    }
                }
            }
            post(listener::onDownloadComplete);
        } catch (IOException e) {
            post(() -> listener.onError(new Error(true, false)));
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}
