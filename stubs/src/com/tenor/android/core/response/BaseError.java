/*
 * Stand-in for the Tenor Android core library's BaseError (the .aar is not served): why a call
 * failed (the network error's message, or the HTTP status).
 */
package com.tenor.android.core.response;

public class BaseError {
    private final String message;

    public BaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
