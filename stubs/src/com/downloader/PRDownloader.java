/*
 * Stand-in for PRDownloader (com.mindorks.android:prdownloader is not served here): downloads a
 * URL over HTTP into dirPath/fileName on a background thread (into a temporary file, renamed when
 * complete) and reports its progress and outcome on the main thread. A cancelled download reports
 * nothing.
 */
package com.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public final class PRDownloader {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Map<Integer, Future<?>> RUNNING = new ConcurrentHashMap<>();

    private PRDownloader() {
    }

    /**
     * Empty in this stub, whereas the library's initialize sets up its configuration.
     */
    public static void initialize(Context context) {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static void cancel(int downloadId) {
        Future<?> f = RUNNING.remove(downloadId);
        if (f != null) f.cancel(true);
    }

    public static final class DownloadRequestBuilder {
        private final String url;
        private final String dirPath;
        private final String fileName;

        DownloadRequestBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadRequest build() {
            return new DownloadRequest(url, new File(dirPath, fileName));
        }
    }

    public static final class DownloadRequest {
        private final String url;
        private final File target;
        private OnProgressListener progressListener;

        DownloadRequest(String url, File target) {
            this.url = url;
            this.target = target;
        }

        public DownloadRequest setOnProgressListener(OnProgressListener listener) {
            this.progressListener = listener;
            return this;
        }

        /** Starts the download and returns its id (for cancel). */
        public int start(OnDownloadListener listener) {
            // Ids here simply count up from 1, whereas the library derives a download's id from
            // its url, dirPath and fileName.
            int id = NEXT_ID.getAndIncrement();
            Handler main = new Handler(Looper.getMainLooper());
            RUNNING.put(id, EXECUTOR.submit(() -> {
                Error error = fetch(main);
                if (RUNNING.remove(id) == null) return;
                main.post(() -> {
                    if (error == null) listener.onDownloadComplete();
                    else listener.onError(error);
                });
            }));
            return id;
        }

        private Error fetch(Handler main) {
            File temp = new File(target.getPath() + ".temp");
            HttpURLConnection conn = null;
            try {
                target.getParentFile().mkdirs();
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(20000);
                int code = conn.getResponseCode();
                if (code / 100 != 2) {
                    return new Error("HTTP " + code, false, true);
                }
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buf = new byte[8192];
                    long total = conn.getContentLengthLong();
                    long done = 0;
                    for (int n; (n = in.read(buf)) > 0; ) {
                        if (Thread.currentThread().isInterrupted()) return new Error("cancelled");
                        out.write(buf, 0, n);
                        done += n;
                        if (progressListener != null) {
                            Progress progress = new Progress(done, total);
                            main.post(() -> progressListener.onProgress(progress));
                        }
                    }
                }
                if (!temp.renameTo(target)) return new Error("cannot write " + target);
                return null;
            } catch (java.io.IOException e) {
                return new Error(String.valueOf(e.getMessage()), true, false);
            } catch (Exception e) {
                return new Error(String.valueOf(e.getMessage()));
            } finally {
                // Every outcome deletes the temporary file, so a failed or cancelled download
                // always starts again from zero, unlike the library, which can pause and resume a
                // download.
                temp.delete();
                if (conn != null) conn.disconnect();
            }
        }
    }
}
