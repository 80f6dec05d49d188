package com.example.samplestickerapp.stickermaker.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The contents.json of a pack folder, as StickerPackLoader reads it: the two store links and the
 * pack list (the loader keeps the last pack).
 */
public class StickerPackContents {
  @SerializedName("android_play_store_link")
  public String playStoreLink;

  @SerializedName("ios_app_store_link")
  public String iTunesLink;

  @SerializedName("sticker_packs")
  public ArrayList<ContentsStickerPack> stickerPacks;
}
