package com.example.android.softkeyboard.prediction;

import java.util.ArrayList;
import java.util.List;

/** The word being typed, and the suggestions that came back for it. */
public class SuggestionResult {

    private final String text;
    private List<String> suggestions = new ArrayList<>();

    public SuggestionResult(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public List<String> getSuggestions() {
        return suggestions;
    }

    public void setSuggestions(List<String> suggestions) {
        this.suggestions = suggestions;
    }
}
