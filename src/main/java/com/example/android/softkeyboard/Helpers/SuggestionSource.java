package com.example.android.softkeyboard.Helpers;

import android.content.Context;
import android.view.inputmethod.EditorInfo;

import com.example.android.softkeyboard.Keyboard.InputContextHandler;
import com.example.android.softkeyboard.prediction.SuggestionResult;

/**
 * The word being typed (set by the keyboard) and the last suggestions that came back for it; a
 * picked suggestion replaces the word.
 */
public class SuggestionSource {

    private static SuggestionSource instance;
    private String currentWord = "";
    private SuggestionResult lastResult;
    private InputContextHandler lastHandler;

    public static synchronized SuggestionSource getInstance(Context context) {
        if (instance == null) instance = new SuggestionSource();
        return instance;
    }

    public void setCurrentWord(String word) {
        currentWord = word == null ? "" : word;
    }

    /** The current word as a request, or null while no word is being typed. */
    public SuggestionResult getResult(EditorInfo info) {
        return currentWord.isEmpty() ? null : new SuggestionResult(currentWord);
    }

    public void setLatest(SuggestionResult result, InputContextHandler handler) {
        lastResult = result;
        lastHandler = handler;
    }

    public void pick(int index) {
        if (lastResult == null || lastHandler == null || index >= lastResult.getSuggestions().size()) return;
        lastHandler.replaceWord(lastResult.getText(), lastResult.getSuggestions().get(index));
        lastResult = null;
        currentWord = "";
    }
}
