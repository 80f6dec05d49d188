package com.example.samplestickerapp;

/**
 * Told when the user taps a search suggestion.
 */
public interface SearchSuggestionListener {
    void onSuggestionSelected(String suggestion);
}
