/*
 * Wraps a File so it can travel in a Parcel, writing only its path string and rebuilding a File
 * from that string on the other side.
 */
package app.sticker;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class ParcelableFile implements Parcelable
{
    public File file;

    public ParcelableFile() { }

    @Override public int describeContents() { return 0; }

    /**
     * file must be set before writing, and its path is the only state carried.
     */
    @Override public void writeToParcel(Parcel out, int flags) {
        out.writeString(file.toString());
    }

    protected ParcelableFile(Parcel in) {
        file = new File(in.readString());
    }

    public static final Parcelable.Creator<ParcelableFile> CREATOR = new Parcelable.Creator<ParcelableFile>() {
        @Override public ParcelableFile createFromParcel(Parcel in) {
            return new ParcelableFile(in);
        }

        @Override public ParcelableFile[] newArray(int size) {
            return new ParcelableFile[size];
        }

    };
}
