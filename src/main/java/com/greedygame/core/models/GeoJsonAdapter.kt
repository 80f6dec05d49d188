/*
 * Turns a Geo into a JSON object with four nullable float keys and back. Reading stores each known
 * key in a local, skips unknown ones, and clears one bit per key seen in an int mask. The mask
 * goes to a synthetic constructor found by reflection, which uses the Kotlin default for every
 * parameter whose bit is still set. Writing emits all four keys every time, nulls included. The
 * constructor lookup happens once and is cached for later reads.
 */
package com.greedygame.core.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [Geo]; fields missing from the JSON keep the constructor's defaults.
 */
class GeoJsonAdapter(moshi: Moshi) : JsonAdapter<Geo>() {

    /**
     * Name order here fixes the indexes 0 to 3 that fromJson matches on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("lat", "lng", "lla", "llf")

    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType, emptySet(), "lat")

    /**
     * Volatile so a constructor stored by one thread is seen by others; concurrent first reads may
     * each look it up and store the same one.
     */
    @Volatile
    private var constructorRef: Constructor<Geo>? = null

    override fun fromJson(reader: JsonReader): Geo {
        reader.beginObject()
        var lat: Float? = null
        var lng: Float? = null
        var lla: Float? = null
        var llf: Float? = null
        // All bits set means every parameter takes its default. For JSON holding only lat and llf,
        // the mask becomes -1 and ~1 and ~8 = 0xfffffff6, so lng and lla keep their defaults. An
        // explicit JSON null still clears the bit, so null replaces the default.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and its value must be consumed, or the next hasNext call would
                    // misread the stream.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> { // lat
                    lat = nullableFloatAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> { // lng
                    lng = nullableFloatAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> { // lla
                    lla = nullableFloatAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> { // llf
                    llf = nullableFloatAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        var localConstructor: Constructor<Geo>? = this.constructorRef
        if (localConstructor == null) {
            // The signature is four boxed Floats, the int mask and the marker type, matching the
            // default-arguments constructor Kotlin generates.
            localConstructor = Geo::class.java.getDeclaredConstructor(
                Float::class.javaObjectType,
                Float::class.javaObjectType,
                Float::class.javaObjectType,
                Float::class.javaObjectType,
                Int::class.javaPrimitiveType,
                com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            this.constructorRef = localConstructor
        }
        // The trailing null fills the marker parameter.
        return localConstructor.newInstance(
            lat, lng, lla, llf,
            mask0, null
        )
    }

    override fun toJson(writer: JsonWriter, value: Geo?) {
        // Null is rejected rather than written, so callers needing null output use nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("lat")
            nullableFloatAdapter.toJson(writer, value.latitude)
            name("lng")
            nullableFloatAdapter.toJson(writer, value.longitude)
            name("lla")
            nullableFloatAdapter.toJson(writer, value.latitudeAccuracy)
            name("llf")
            nullableFloatAdapter.toJson(writer, value.longitudeAccuracy)
            endObject()
        }
    }

    override fun toString(): String {
        return StringBuilder(25).apply {
            append("GeneratedJsonAdapter(")
            append("Geo")
            append(')')
        }.toString()
    }
}
