package com.example.samplestickerapp.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of the home feed (/home/v3): exactly one of carousel, category, sticker or banner is set.
 */
public class HomePageUIModel {
    @SerializedName("carousel")
    public ArrayList<Banner> carousel;

    @SerializedName("category")
    public Category category;

    @SerializedName("sticker")
    public StickerPackDetail sticker;

    @SerializedName("banner")
    public Banner banner;

    public enum ActionType {
        OPEN_PACK,
        OPEN_URL,
        SEARCH,
        GO_CREATE,
        GO_PERSONAL,
        GO_SEARCH,
        GO_TRENDING,
        GO_TO_PREMIUM
    }

    /** What a tap does: open a pack, a URL or a search, or go to a tab, the maker or premium. */
    public static class Action implements Serializable {
        @SerializedName("type")
        public ActionType type;

        @SerializedName("pack")
        public StickerPackDetail pack;

        @SerializedName("open_url")
        public String openUrl;

        @SerializedName("search_term")
        public String searchTerm;

        @Override
        public String toString() {
            return "Action{type=" + type + ", openUrl=" + openUrl + ", searchTerm=" + searchTerm + "}";
        }
    }

    /** A titled row of packs with a "more" action. */
    public static class Category {
        @SerializedName("title")
        public String title;

        @SerializedName("items")
        public ArrayList<StickerPackDetail> items;

        @SerializedName("action")
        public Action action;
    }

    /** An image with a background colour and an action; a carousel is a list of them. */
    public static class Banner {
        @SerializedName("image")
        public String image;

        @SerializedName("colour")
        public String colour;

        @SerializedName("action")
        public Action action;
    }
}
