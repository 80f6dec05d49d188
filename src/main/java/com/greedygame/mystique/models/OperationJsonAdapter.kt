/*
 * Converts Operation to and from JSON objects through Moshi. Reading matches each key to an index
 * in a fixed option list, hands its value to a shared nullable adapter, and clears a bit in a mask
 * for each defaulted parameter it sees. It then builds the result through Operation's defaults
 * constructor, which is found by reflection once and cached. Writing emits all seven keys in a
 * fixed order, nulls included.
 */
package com.greedygame.mystique.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OperationJsonAdapter(moshi: Moshi) : JsonAdapter<Operation>() {
  /**
   * Indices 0 to 6 follow this order and are the cases in fromJson's when, so reordering one
   * breaks the other.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "argument", "opacity",
      "distance", "angle", "width", "color")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
      "argument")

  private val nullableFloatAdapter: JsonAdapter<Float?> =
      moshi.adapter(Float::class.javaObjectType, emptySet(), "opacity")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "distance")

  @Volatile
  private var constructorRef: Constructor<Operation>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("Operation").append(')')
  }

  override fun fromJson(reader: JsonReader): Operation {
      var name: String? = null
      var argument: Any? = null
      var opacity: Float? = null
      var distance: Int? = null
      var angle: Int? = null
      var width: Float? = null
      var color: String? = null
      // Bits still set in the mask mark parameters that take their default value.
      var mask = -1
      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
          0 -> {
              name = nullableStringAdapter.fromJson(reader)
              // Clearing bit 0 means an explicit null name still overrides the default; width and
              // color clear bits 5 and 6 as the sixth and seventh parameters.
              mask = mask and 0xfffffffe.toInt()
          }
          1 -> argument = nullableAnyAdapter.fromJson(reader)
          2 -> opacity = nullableFloatAdapter.fromJson(reader)
          3 -> distance = nullableIntAdapter.fromJson(reader)
          4 -> angle = nullableIntAdapter.fromJson(reader)
          5 -> {
              width = nullableFloatAdapter.fromJson(reader)
              mask = mask and 0xffffffdf.toInt()
          }
          6 -> {
              color = nullableStringAdapter.fromJson(reader)
              mask = mask and 0xffffffbf.toInt()
          }
          -1 -> {
              // Unknown keys are dropped together with their values instead of failing the parse.
              reader.skipName()
              reader.skipValue()
          }
          }
      }
      reader.endObject()
      // The looked-up signature is the seven fields, then the int mask and Moshi's marker type;
      // the trailing null passed below fills that marker slot.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<Operation> = this.constructorRef ?:
          Operation::class.java.getDeclaredConstructor(String::class.java, Any::class.java,
          Float::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
          Float::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // With only name in the JSON, mask ends as 0xfffffffe, so width and color take their
      // defaults while the other fields stay null.
      return localConstructor.newInstance(
      name,
      argument,
      opacity,
      distance,
      angle,
      width,
      color,
      mask,
      null
      )
  }

  override fun toJson(writer: JsonWriter, value: Operation?): Unit = writer.run {
      // Null input is rejected; callers needing nullable output wrap this adapter with nullSafe().
      if (value == null) {
          throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
      }
      beginObject()
      name("name")
      nullableStringAdapter.toJson(writer, value.name)
      name("argument")
      nullableAnyAdapter.toJson(writer, value.argument)
      name("opacity")
      nullableFloatAdapter.toJson(writer, value.opacity)
      name("distance")
      nullableIntAdapter.toJson(writer, value.distance)
      name("angle")
      nullableIntAdapter.toJson(writer, value.angle)
      name("width")
      nullableFloatAdapter.toJson(writer, value.width)
      name("color")
      nullableStringAdapter.toJson(writer, value.color)
      endObject()
  }
}
