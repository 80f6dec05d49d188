/*
 * Parcelable holder for one sticker file. It is passed between Android components by writing the
 * file's path as a single string, and CREATOR rebuilds a File from that string in the Parcel
 * constructor.
 */
package com.example.samplestickerapp.stickermaker;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class StickerTile implements Parcelable {

    public static final Creator<StickerTile> CREATOR = new Creator<StickerTile>() {
        @Override
        public StickerTile createFromParcel(final Parcel in) {
            return new StickerTile(in);
        }

        @Override
        public StickerTile[] newArray(final int size) {
            return new StickerTile[size];
        }
    };
    public File file;

    public StickerTile() {
    }

    protected StickerTile(final Parcel in) {
        this.file = new File(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // file must be set before parceling. Only one string is written, and it must match the
        // single readString in the Parcel constructor.
        dest.writeString(file.toString());
    }
}
