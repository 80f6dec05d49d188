/* Stand-in for Firebase Performance's URL instrumentation (not served here): the connection is returned as it is. */
package com.google.firebase.perf.network;

import java.net.URLConnection;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }
}
