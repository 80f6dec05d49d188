/*
 * Moshi adapter for SignalResponse, which carries no fields. Reading consumes one whole JSON
 * object and discards every member. Writing emits an empty object.
 */
package com.greedygame.core.network.model.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.util.Objects

/**
 * [JsonAdapter] that reads and writes [SignalResponse] as an empty JSON object.
 */
class SignalResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SignalResponse>() {
  /**
   * No names are registered, so selectName returns -1 for every key, and the loop skips each name
   * and its value.
   */
  val options: JsonReader.Options = JsonReader.Options.of()

  override fun fromJson(reader: JsonReader): SignalResponse {
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SignalResponse()
  }

  override fun toJson(writer: JsonWriter, value: SignalResponse?) {
    // A null value throws NullPointerException here. Wrapping the adapter with nullSafe() handles
    // null before this point is reached.
    Objects.requireNonNull(value, "value was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.endObject()
  }

  override fun toString(): String =
      StringBuilder(36)
          .append("GeneratedJsonAdapter(")
          .append("SignalResponse")
          .append(')')
          .toString()
}
