package com.example.samplestickerapp;

/**
 * Holds the pack list fragment for the ItemListener role.
 */
public final class StickerPacksFragmentItemListener implements StickerPackClickHandler.ItemListener {
    public final StickerPacksFragment fragment;

    public StickerPacksFragmentItemListener(StickerPacksFragment fragment) {
        this.fragment = fragment;
    }
}
