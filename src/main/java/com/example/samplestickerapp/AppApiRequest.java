package com.example.samplestickerapp;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * A request to the app's backend (AppConfig "api_base_url"); the listener gets the response body
 * as a string.
 */
public class AppApiRequest extends StringRequest {

    public AppApiRequest(Context context, int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
