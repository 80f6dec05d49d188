/*
 * Reads and writes a Tracking object as a JSON object holding three string lists: click,
 * impression and error. fromJson walks the object's names, matching each against a prebuilt
 * options table, and hands each value to a list adapter that comes from Moshi. Any of the three
 * names missing from the input leaves that field null, and unrecognised names are skipped along
 * with their values. toJson writes all three names in a fixed order.
 */
package com.greedygame.core.network.model.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class TrackingJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Tracking>() {
  /**
   * selectName returns a name's position in this table (0, 1 or 2), so reordering these strings
   * would swap which field each branch in fromJson fills.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("click", "impression", "error")

  private val nullableListOfNullableStringAdapter: JsonAdapter<List<String?>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "click")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "error")

  override fun fromJson(reader: JsonReader): Tracking {
    var click: List<String?>? = null
    var impression: List<String?>? = null
    var error: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives -1 for any name not in options, and that name and its value must both be
      // consumed before the loop continues.
      when (reader.selectName(options)) {
        0 -> click = nullableListOfNullableStringAdapter.fromJson(reader)
        1 -> impression = nullableListOfNullableStringAdapter.fromJson(reader)
        2 -> error = nullableListOfStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Tracking(
        click = click,
        impression = impression,
        error = error
    )
  }

  override fun toJson(writer: JsonWriter, value: Tracking?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("click")
    nullableListOfNullableStringAdapter.toJson(writer, value.click)
    writer.name("impression")
    nullableListOfNullableStringAdapter.toJson(writer, value.impression)
    writer.name("error")
    nullableListOfStringAdapter.toJson(writer, value.error)
    writer.endObject()
  }

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Tracking").append(')')
  }
}
