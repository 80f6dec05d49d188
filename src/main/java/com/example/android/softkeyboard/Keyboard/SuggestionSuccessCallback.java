/*
 * Handles a successful suggestion response. The body is parsed as a JSON array, and its entries
 * are stored in the request's SuggestionResult. The result is then registered with
 * SuggestionSource as the latest, shown on the strip and passed to the top view's listener. A body
 * that does not parse only ends the loading state.
 */
package com.example.android.softkeyboard.Keyboard;

import com.android.volley.Response;
import com.example.android.softkeyboard.Helpers.SuggestionSource;
import com.example.android.softkeyboard.prediction.SuggestionResult;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** The service's suggestions (a JSON array of words) go to the strip and to the keyboard. */
class SuggestionSuccessCallback implements Response.Listener<String> {

    private final TopView topView;
    private final SuggestionResult result;
    private final InputContextHandler inputContextHandler;

    SuggestionSuccessCallback(TopView topView, SuggestionResult result, InputContextHandler inputContextHandler) {
        this.topView = topView;
        this.result = result;
        this.inputContextHandler = inputContextHandler;
    }

    @Override
    public void onResponse(String response) {
        List<String> words = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) words.add(array.getString(i));
        } catch (JSONException e) {
            // On a malformed body nothing is stored or shown, so the strip keeps its previous
            // words.
            topView.setSuggestionsLoading(false);
            return;
        }
        result.setSuggestions(words);
        // The handler made for this request travels with the result, so SuggestionSource holds
        // both together.
        SuggestionSource.getInstance(topView.getContext()).setLatest(result, inputContextHandler);
        topView.setSuggestionsLoading(false);
        topView.setSuggestions(words);
        // The listener receives the same result object, which now holds the parsed words.
        if (topView.listener != null) topView.listener.onSuggestionResultReady(result);
    }
}
