/* Stand-in for PRDownloader's Progress (com.mindorks.android:prdownloader is not served here): bytes read so far and in all. */
package com.downloader;

public class Progress {
    public long currentBytes;
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
