package com.example.samplestickerapp;

/**
 * A fragment whose result tabs (sticker packs, GIFs) tell it when their search came back empty or
 * failed. No sticker pack found turns to the GIF results; a GIF failure may be ignored.
 */
public interface PickerFragment {
    default void onNoResultsFound() {
        showSearchResultsTab();
    }

    default void onGifSearchError() {
    }

    /** Shows the trending (suggestions) page of the results. */
    void showTrendingTab();

    /** Shows the search results page. */
    void showSearchResultsTab();
}
