package com.example.android.softkeyboard.Helpers;

import android.content.Context;
import android.webkit.URLUtil;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.example.samplestickerapp.StickerStoreApp;

/** The keyboard's suggestion requests, on the app's shared queue; a new request cancels the pending ones. */
public class SuggestionRequestQueue {

    private static final String TAG = "keyboard_suggestions";
    private static SuggestionRequestQueue instance;

    public static synchronized SuggestionRequestQueue getInstance(Context context) {
        if (instance == null) instance = new SuggestionRequestQueue();
        return instance;
    }

    /** A request with no service address set fails at once instead of reaching the network. */
    public void add(Request<?> request) {
        if (!URLUtil.isNetworkUrl(request.getUrl())) {
            request.deliverError(new VolleyError("no suggestion service set"));
            return;
        }
        StickerStoreApp app = StickerStoreApp.getInstance();
        app.cancelRequests(TAG);
        app.addToRequestQueue(request, TAG);
    }
}
