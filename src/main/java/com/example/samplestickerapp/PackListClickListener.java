/*
 * Holds a reference to the sticker pack list activity as a pack-list adapter listener.
 */
package com.example.samplestickerapp;

public final class PackListClickListener implements StickerPackClickHandler.AdapterListener{
    public final StickerPackListActivity activity;

    public PackListClickListener(StickerPackListActivity activity){
        this.activity = activity;
    }
}
