/*
 * Stand-in for PRDownloader's Error (com.mindorks.android:prdownloader is not served here): why a
 * download failed: the connection (isConnectionError) or an HTTP error status (isServerError).
 */
package com.downloader;

public class Error {
    private final String message;
    private final boolean connectionError;
    private final boolean serverError;

    Error(String message) {
        this(message, false, false);
    }

    Error(String message, boolean connectionError, boolean serverError) {
        this.message = message;
        this.connectionError = connectionError;
        this.serverError = serverError;
    }

    public boolean isConnectionError() {
        return connectionError;
    }

    public boolean isServerError() {
        return serverError;
    }

    @Override
    public String toString() {
        return "Error{" + message + "}";
    }
}
