package com.example.samplestickerapp.stickermaker.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A pack folder's contents.json, as StickerPackLoader reads it.
 */
public class StickerPackContents {
    @SerializedName("android_play_store_link")
    public String playStoreLink;
    @SerializedName("ios_app_store_link")
    public String iTunesLink;
    @SerializedName("sticker_packs")
    public ArrayList<ContentsStickerPack> stickerPacks;
}
