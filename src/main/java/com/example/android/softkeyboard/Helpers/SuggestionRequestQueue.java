package com.example.android.softkeyboard.Helpers;

import android.content.Context;
import android.webkit.URLUtil;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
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

    /** A request with no service address set fails at once instead of reaching the network. */
    public void add(Request<?> request) {
        if (!URLUtil.isNetworkUrl(request.getUrl())) {
            request.deliverError(new VolleyError("no suggestion service set"));
            return;
        }
        queue.cancelAll(SuggestionRequestQueue.class);
        request.setTag(SuggestionRequestQueue.class);
        queue.add(request);
    }
}
