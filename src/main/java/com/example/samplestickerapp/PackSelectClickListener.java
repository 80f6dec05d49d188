package com.example.samplestickerapp;

/**
 * Holds the list activity for the ItemListener role.
 */
public final class PackSelectClickListener implements StickerPackClickHandler.ItemListener {
    public final StickerPackListActivity activity;

    public PackSelectClickListener(StickerPackListActivity activity) {
        this.activity = activity;
    }
}
