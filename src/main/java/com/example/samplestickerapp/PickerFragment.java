package com.example.samplestickerapp;

/**
 * A fragment whose result tabs (sticker packs, GIFs) tell it when their search came back empty or
 * failed. It may ignore either.
 */
public interface PickerFragment {
    default void onNoResultsFound() {
    }

    default void onGifSearchError() {
    }

    /** Shows the trending (suggestions) page of the results. */
    void showTrendingTab();

    /** Shows the search results page. */
    void showSearchResultsTab();
}
