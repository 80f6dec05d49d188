package com.example.samplestickerapp.stickermaker.photoeditor.model;

import com.google.gson.u.c_2;

/**
 * One sticker entry, holding its url and whether it is premium.
 */
public class StickerItem {

    @c_2("url")
    public String url;
    @c_2("is_premium")
    public boolean premium;
}
