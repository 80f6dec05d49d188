/*
 * A Volley string request whose address is the Remote Config suggestion_api_url, with the text
 * URL-encoded as the q parameter.
 */
package com.example.android.softkeyboard.Helpers;

import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/** Asks the suggestion service (Remote Config "suggestion_api_url") for suggestions on a word. */
public class SuggestionRequest extends StringRequest {

    public SuggestionRequest(int method, String text, Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
        // The address is read when the request is built, so a later Remote Config update affects
        // only new requests. With no address set, the URL starts with "?q=", which
        // SuggestionRequestQueue rejects.
        super(method, FirebaseRemoteConfig.getInstance().getString("suggestion_api_url") + "?q=" + Uri.encode(text),
                listener, errorListener);
    }
}
