/*
 * Stand-in for PRDownloader (com.downloader, not served here): download(url, dirPath, fileName)
 * builds a request that fetches the URL over HTTP into dirPath/fileName on a background thread and
 * reports progress, completion and errors on the main thread.
 */
package com.downloader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class PRDownloader {
    static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
