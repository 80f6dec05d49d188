/* Stand-in for PRDownloader's OnProgressListener (com.mindorks.android:prdownloader is not served here): download progress, on the main thread. */
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
