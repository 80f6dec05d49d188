/*
 * Stand-in for the Tenor Android core SDK's ApiClient (not served here): keeps the API key the app
 * starts it with. Minimal version for the app's start; the tenor area's stand-in replaces it.
 */
package com.tenor.android.core.network;

import android.content.Context;

public final class ApiClient {
    private static String apiKey = "";

    private ApiClient() {
    }

    public static synchronized void init(Context context, ApiService.IBuilder<IApiClient> builder) {
        apiKey = builder.getApiKey();
    }

    public static synchronized String getApiKey() {
        return apiKey;
    }
}
