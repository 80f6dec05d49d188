/*
 * Holds one sticker's file name, emojis and size, or a content Uri with a modified time, and
 * passes between components as a Parcelable. Gson maps the JSON keys named in each
 * @SerializedName.
 */
package com.example.samplestickerapp;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Sticker implements Parcelable {
    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel in) {
            return new Sticker(in);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };
    @SerializedName("imageFileName")
    private String imageFileName;
    @SerializedName("emojis")
    List<String> emojis;
    @SerializedName("size")
    long size;
    @SerializedName("stickerUri")
    private String stickerUri;

    public void setSize(long size) {
        this.size = size;
    }

    @SerializedName("stickerModifiedDate")
    private Long stickerModifiedDate;

    Sticker(String imageFileName, List<String> emojis) {
        this.imageFileName = imageFileName;
        this.emojis = emojis;
    }

    /**
     * Reads fields in the same order writeToParcel writes them. Only imageFileName, emojis and
     * size pass through a Parcel, so stickerUri and stickerModifiedDate come back null.
     */
    protected Sticker(Parcel in) {
        imageFileName = in.readString();
        emojis = in.createStringArrayList();
        size = in.readLong();
    }

    public String getImageFileName() {
        return imageFileName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Unboxes the Long, so it needs a sticker built with a modified date, as the Uri constructor
     * provides.
     */
    public long getStickerModifiedDate() {
        return stickerModifiedDate;
    }

    public Uri getStickerUri() {
        return Uri.parse(stickerUri);
    }

    public Sticker(Uri stickerUri,
                   Long stickerModifiedDate) {
        this.stickerUri = stickerUri.toString();
        this.stickerModifiedDate = stickerModifiedDate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageFileName);
        dest.writeStringList(emojis);
        dest.writeLong(size);
    }
}
