package com.example.samplestickerapp.stickermaker.photoeditor.model;

import com.google.gson.u.c_2;

import java.util.ArrayList;

/**
 * A titled pack holding its list of sticker items.
 */
public class StickerPack2 {

    @c_2("stickers")
    public ArrayList<StickerItem> stickers;
    @c_2("title")
    public String title;
}
