/*
 * Holds one partner entry that Moshi's generated adapter decodes from JSON, and carries it across
 * Android Parcels. writeToParcel writes the fields in a fixed order, and createFromParcel reads
 * them back in that same order.
 */
package com.greedygame.core.network.model.responses

import android.os.Parcel
import android.os.Parcelable
import com.greedygame.core.mediation.FillType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Partner(
    @Json(name = "name")
    val name: String?,
    @Json(name = "type")
    val type: FillType?,
    @Json(name = "placement_id")
    val placementId: String?,
    @Json(name = "app_id")
    val appId: String?,
    @Json(name = "banner_type")
    val bannerType: Int?
) : Parcelable {
    override fun writeToParcel(
        parcel: Parcel,
        flags: Int
    ) = parcel.run {
        writeString(name)
        // A nullable enum or Int has no null form in a Parcel, so a 1/0 presence flag is written
        // first and the value follows only after a 1. The enum is written as its constant name.
        if (type != null) {
            writeInt(1)
            writeString(type.name)
        } else writeInt(0)
        writeString(placementId)
        writeString(appId)
        if (bannerType != null) {
            writeInt(1)
            writeInt(bannerType)
        } else writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<Partner> {
        override fun createFromParcel(parcel: Parcel): Partner = parcel.run {
            // Arguments are read in exactly the write order. A flag of 0 yields null and reads no
            // value after it, so the reads stay aligned with the writes.
            Partner(
                readString(),
                if (readInt() != 0) FillType.valueOf(readString()!!) else null,
                readString(),
                readString(),
                if (readInt() != 0) readInt() else null
            )
        }

        override fun newArray(size: Int): Array<Partner?> = arrayOfNulls(size)

    }

    override fun describeContents() = 0

}
