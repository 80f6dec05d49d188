package com.example.samplestickerapp;

/**
 * Holds the pack list fragment for the AdapterListener role.
 */
public final class StickerPacksFragmentAdapterListener implements StickerPackClickHandler.AdapterListener {
    public final StickerPacksFragment fragment;

    public StickerPacksFragmentAdapterListener(StickerPacksFragment fragment) {
        this.fragment = fragment;
    }
}
