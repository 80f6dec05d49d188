/*
 * Stand-in for PRDownloader's Error (com.mindorks.android:prdownloader is not served here): why a
 * download failed.
 */
package com.downloader;

public class Error {
    private final String message;

    Error(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "Error{" + message + "}";
    }
}
