/*
 * Holds a native ad's text and media fields. A generated Moshi adapter fills it from JSON, and it
 * travels between Android components as a Parcelable. writeToParcel and ParcelCreator must handle
 * the fields in the same order. The rating goes into the parcel as a presence flag followed by its
 * value. The helper methods list the media URLs that are set and check that the fields needed for
 * display are present.
 */
package com.greedygame.core.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class NativeMediatedAsset(
    @Json(name = "cta") var cta: String? = "",
    @Json(name = "desc") var desc: String? = "",
    @Json(name = "icon") var icon: String? = "",
    @Json(name = "image") var image: String? = "",
    @Json(name = "title") var title: String? = "",
    @Json(name = "star_rating") var starRating: Double? = 0.0,
    @Json(name = "store") var store: String? = "",
    @Json(name = "price") var price: String? = "",
    @Json(name = "advertiser") var advertiser: String? = ""
) : Parcelable {

    // Not part of the JSON constructor and not written to the parcel
    var video: String? = null
    var label: String? = ""

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, the form Android looks up when unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<NativeMediatedAsset> = ParcelCreator()
    }

    /**
     * Parcelling part
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) =
        parcel.writeString(cta)
            .run { parcel.writeString(desc) }
            .run { parcel.writeString(icon) }
            .run { parcel.writeString(image) }
            .run { parcel.writeString(title) }
            .run {
                // A rating writes 1 then the double; null writes only 0, and createFromParcel
                // reads the flag first to decide whether a double follows.
                starRating?.let {
                    parcel.writeInt(1);parcel.writeDouble(it)
                } ?: parcel.writeInt(0)
            }
            .run { parcel.writeString(store) }
            .run { parcel.writeString(price) }
            .run { parcel.writeString(advertiser) }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Order is icon, image, video, and null or empty values are skipped. Icon "a", image "" and
     * video "v" give [a, v].
     */
    fun getMediaUrls(): List<String> {
        val list = ArrayList<String>()
        if (icon.isNullOrEmpty().not())
            list.add(icon!!)
        if (image.isNullOrEmpty().not())
            list.add(image!!)
        if (video.isNullOrEmpty().not())
            list.add(video!!)
        return list
    }

    /**
     * Only cta, title, icon and image are required; desc, rating and the remaining fields may be
     * empty.
     */
    fun isComplete(): Boolean =
        cta.isNullOrEmpty().not() &&
                title.isNullOrEmpty().not() &&
                icon.isNullOrEmpty().not() &&
                image.isNullOrEmpty().not()

    /**
     * Reads in exactly the order writeToParcel writes, so any change to one side must be mirrored
     * in the other.
     */
    class ParcelCreator : Parcelable.Creator<NativeMediatedAsset> {
        override fun createFromParcel(parcel: Parcel): NativeMediatedAsset {
            return NativeMediatedAsset(
                cta = parcel.readString(),
                desc = parcel.readString(),
                icon = parcel.readString(),
                image = parcel.readString(),
                title = parcel.readString(),
                starRating = if (parcel.readInt() != 0) parcel.readDouble() else null,
                store = parcel.readString(),
                price = parcel.readString(),
                advertiser = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<NativeMediatedAsset?> {
            return arrayOfNulls(size)
        }
    }

}
