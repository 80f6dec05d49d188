/*
 * Converts Padding to and from a JSON object with left, right, top and bottom float fields.
 * fromJson reads known names and records each one seen by clearing its bit in a mask. It then
 * builds Padding through the reflected constructor that takes the four floats, the mask and a
 * marker, so absent fields keep Padding's declared defaults. That constructor is looked up once
 * and cached. toJson always writes all four fields in fixed order.
 */
package com.greedygame.mystique.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PaddingJsonAdapter(moshi: Moshi) : JsonAdapter<Padding>() {

    /**
     * Filled on the first fromJson; two threads racing here just repeat the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Padding>? = null

    /**
     * The order of these names sets the index selectName returns: left 0, right 1, top 2, bottom
     * 3.
     */
    private val options = JsonReader.Options.of("left", "right", "top", "bottom")
    private val floatAdapter = moshi.adapter<Float>(Float::class.java, setOf(), "left")



    override fun fromJson(reader: JsonReader): Padding {
        var left = 0F
        var right = 0F
        var top = 0F
        var bottom = 0F
        // Each property read clears its bit so the defaults constructor keeps the read value.
        var mask0 = -1


        reader.beginObject()
        while (reader.hasNext()) {

            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws instead of falling back to zero.
                    left = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("left", "left",reader)
                    // Example: if only left and top appear, bits 0 and 2 are cleared and bits 1
                    // and 3 stay set, so right and bottom take their defaults.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    right = floatAdapter.fromJson(reader)?: throw Util.unexpectedNull("right", "right", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    top =floatAdapter.fromJson(reader)?: throw Util.unexpectedNull("top", "top", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    bottom = floatAdapter.fromJson(reader)?: throw Util.unexpectedNull("bottom", "bottom", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
              }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<Padding> = this.constructorRef
                ?: Padding::class.java.getDeclaredConstructor(Float::class.javaPrimitiveType,
                        Float::class.javaPrimitiveType, Float::class.javaPrimitiveType,
                        Float::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The trailing null fills the marker parameter, and a set mask bit makes the constructor
        // ignore the matching float.
        return localConstructor.newInstance(left, right, top, bottom, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: Padding?) {

        // A null value is rejected, so callers needing null output must wrap the adapter.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("left")
        floatAdapter.toJson(writer, value.left)
        writer.name("right")
       floatAdapter.toJson(writer, value.right)
        writer.name("top")
       floatAdapter.toJson(writer, value.top)
        writer.name("bottom")
        floatAdapter.toJson(writer, value.bottom)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(Padding)"
    }
}
