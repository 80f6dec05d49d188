/*
 * Pairs a template URL with its version string, and writes both to a Parcel in the order that
 * createFromParcel reads them.
 */
package com.greedygame.core.network.model.responses

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class Template(
  @Json(name = "url")
  val url: String,
  @Json(name = "version")
  val version: String
) : Parcelable {
  override fun describeContents() = 0

  override fun writeToParcel(
    parcel: Parcel,
    flags: Int
  ) = parcel.run {
    writeString(url)
    writeString(version)
  }


  companion object CREATOR : Parcelable.Creator<Template> {
    /**
     * Both fields are empty strings. This value is internal to the module.
     */
    internal val EMPTY = Template("", "")

    /**
     * Throws if either string read back is null.
     */
    override fun createFromParcel(p: Parcel): Template = p.run { Template(readString()!!, readString()!!) }

    override fun newArray(size: Int): Array<Template?> = arrayOfNulls(size)

  }

}
