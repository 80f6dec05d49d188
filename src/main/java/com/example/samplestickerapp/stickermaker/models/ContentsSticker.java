package com.example.samplestickerapp.stickermaker.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One sticker of a contents.json pack: its webp file and its emojis.
 */
public class ContentsSticker {
  @SerializedName("image_file")
  public String imageFile;

  @SerializedName("emojis")
  public ArrayList<String> emojis;
}
