package com.example.samplestickerapp.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A store pack as the backend lists it (/explore, /home/v3): what a pack row shows, where its zip
 * is, and what a tap on it does.
 */
public class StickerPackDetail implements Serializable {
    @SerializedName("identifier")
    public String identifier;

    @SerializedName("name")
    public String name;

    @SerializedName("publisher")
    public String publisher;

    @SerializedName("stickers_count")
    public int stickersCount;

    @SerializedName("download_count")
    public String downloadCount;

    @SerializedName("is_premium")
    public boolean premium;

    @SerializedName("featured_title")
    public String featuredTitle;

    @SerializedName("share_url")
    public String shareUrl;

    @SerializedName("download_url")
    public String downloadUrl;

    @SerializedName("preview_images")
    public ArrayList<String> previewImages = new ArrayList<>();

    @SerializedName("action")
    public HomePageUIModel.Action action;

    public boolean isPremium() {
        return premium;
    }
}
