/*
 * Stand-in for PRDownloader's OnDownloadListener (com.mindorks.android:prdownloader is not served
 * here): the outcome of a download, reported on the main thread.
 */
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
