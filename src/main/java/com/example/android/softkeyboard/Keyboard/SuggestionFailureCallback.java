package com.example.android.softkeyboard.Keyboard;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** No suggestions: the strip stops loading and keeps what it showed. */
class SuggestionFailureCallback implements Response.ErrorListener {

    private final TopView topView;

    SuggestionFailureCallback(TopView topView) {
        this.topView = topView;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        topView.setSuggestionsLoading(false);
    }
}
