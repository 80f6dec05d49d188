package com.example.android.softkeyboard.Helpers;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** The keyboard's one request queue for suggestions; a new request cancels the pending ones. */
public class SuggestionRequestQueue {

    private static SuggestionRequestQueue instance;
    private final RequestQueue queue;

    private SuggestionRequestQueue(Context context) {
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized SuggestionRequestQueue getInstance(Context context) {
        if (instance == null) instance = new SuggestionRequestQueue(context);
        return instance;
    }

    public void add(Request<?> request) {
        queue.cancelAll(SuggestionRequestQueue.class);
        request.setTag(SuggestionRequestQueue.class);
        queue.add(request);
    }
}
