/*
 * Gson model for a titled sticker pack holding its StickerItem entries under the JSON key
 * stickers.
 */
package com.example.samplestickerapp.stickermaker.photoeditor.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StickerPack2 {

    @SerializedName("stickers")
    public ArrayList<StickerItem> stickers;
    @SerializedName("title")
    public String title;
}
