/*
 * Groups the click, impression and error tracking URL lists from JSON, and moves them through a
 * Parcel as three string lists in a fixed order.
 */
package com.greedygame.core.network.model.responses

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Tracking(
    @Json(name = "click")
    val click: List<String?>?,
    @Json(name = "impression")
    val impression: List<String?>?,
    @Json(name = "error")
    val error: List<String>?
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int
    ) = parcel.run {
        // writeStringList records a null list as a length of -1, so createStringArrayList returns
        // null for it. Whether each list is null therefore survives the round trip.
        writeStringList(click)
        writeStringList(impression)
        writeStringList(error)
    }

    companion object CREATOR : Parcelable.Creator<Tracking> {
        override fun createFromParcel(parcel: Parcel): Tracking = parcel.run {
            Tracking(createStringArrayList(), createStringArrayList(), createStringArrayList())
        }

        override fun newArray(size: Int): Array<Tracking?> = arrayOfNulls(size)

    }

}
