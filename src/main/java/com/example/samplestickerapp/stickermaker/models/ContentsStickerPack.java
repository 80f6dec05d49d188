/*
 * Holds one sticker pack object from contents.json as Gson maps it: each field is filled from the
 * JSON key in its SerializedName. Keys missing from the JSON leave their fields at Java defaults,
 * so strings and the list can be null and the flags false.
 */
package com.example.samplestickerapp.stickermaker.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One pack object of contents.json, under the keys StickerPackLoader reads.
 */
public class ContentsStickerPack {
  @SerializedName("identifier")
  public String identifier;

  @SerializedName("name")
  public String name;

  /**
   * The JSON key "publisher" differs from the field name. The field can be renamed, but the key
   * must stay the same.
   */
  @SerializedName("publisher")
  public String publisherName;

  @SerializedName("tray_image_file")
  public String trayImage;

  @SerializedName("publisher_email")
  public String publisherEmail;

  @SerializedName("publisher_website")
  public String publisherWebsite;

  @SerializedName("privacy_policy_website")
  public String privacyPolicyWebsite;

  @SerializedName("license_agreement_website")
  public String licenseAgreementWebsite;

  @SerializedName("image_data_version")
  public String imageDataVersion;

  @SerializedName("synced_image_data_version")
  public String syncedImageDataVersion;

  @SerializedName("experiment_group")
  public String experimentGroup;

  /**
   * An absent key reads as false, so the pack is then treated as not animated.
   */
  @SerializedName("animated_sticker_pack")
  public boolean isAnimatedPack;

  @SerializedName("view_more_publisher")
  public String viewMorePublisher;

  @SerializedName("view_more_name")
  public String viewMoreName;

  @SerializedName("publisher_full")
  public String publisherFull;

  /**
   * Like the animated flag, this is false when the key is missing.
   */
  @SerializedName("is_premium")
  public boolean isPremium;

  @SerializedName("share_url")
  public String shareUrl;

  /**
   * Null, not empty, when the key is absent from the JSON.
   */
  @SerializedName("stickers")
  public ArrayList<ContentsSticker> stickers;
}
