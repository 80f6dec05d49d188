/* Stand-in for PRDownloader's Error (see PRDownloader): a failed connection or an HTTP error status. */
package com.downloader;

public class Error {
    private final boolean connectionError;
    private final boolean serverError;

    public Error(boolean connectionError, boolean serverError) {
        this.connectionError = connectionError;
        this.serverError = serverError;
    }

    public boolean isConnectionError() {
        return connectionError;
    }

    public boolean isServerError() {
        return serverError;
    }
}
