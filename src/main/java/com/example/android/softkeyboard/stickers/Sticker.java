package com.example.android.softkeyboard.stickers;

/** A keyboard sticker: its image address, its emojis, its file name and its place in the list. */
public class Sticker {

    private String image;
    private String emojis;
    private String file;
    private int order;

    public String getImage() {
        return image;
    }

    public String getEmojis() {
        return emojis;
    }

    public String getFile() {
        return file;
    }

    public int getOrder() {
        return order;
    }
}
