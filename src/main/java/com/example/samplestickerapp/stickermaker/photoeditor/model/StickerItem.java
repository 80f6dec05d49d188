/*
 * Gson model for one sticker entry, read from the JSON keys url and is_premium.
 */
package com.example.samplestickerapp.stickermaker.photoeditor.model;

import com.google.gson.annotations.SerializedName;

public class StickerItem {

    @SerializedName("url")
    public String url;
    @SerializedName("is_premium")
    public boolean premium;
}
