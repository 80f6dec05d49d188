/*
 * Converts Fb to and from JSON through Moshi, handling only the "ver" key. fromJson skips any
 * other names and records which parameters were read in an int mask. It then builds Fb through the
 * Kotlin synthetic defaults constructor, so any parameter that was not read gets its declared
 * default. toJson writes "ver" even when version is null.
 */
package com.greedygame.core.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class FbJsonAdapter(moshi: Moshi) : JsonAdapter<Fb>() {
    private val options: JsonReader.Options = JsonReader.Options.of("ver")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "ver"
    )

    /**
     * Volatile so that a constructor cached by one thread is seen by the others; a race between
     * threads only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Fb>? = null
    override fun toString(): String {
        return buildString(24) {
            append("GeneratedJsonAdapter(").append("Fb").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): Fb {
        var i: Int
        var version: String? = null
        // Bit mask of absent parameters; a cleared bit means the value was read
        i = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    version = nullableStringAdapter.fromJson(reader)
                    // Clears bit 0 (-1 and -2 gives -2), which marks version as supplied even when
                    // its JSON value is null.
                    i = i and -2

                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Synthetic defaults constructor, looked up once and cached
        val localConstructor: Constructor<Fb> = constructorRef ?: Fb::class.java.getDeclaredConstructor(
            String::class.java, Int::class.javaPrimitiveType,
            DefaultConstructorMarker::class.java
        ).also {
            constructorRef = it }
        // If bit 0 is still set, the synthetic constructor ignores the version passed in and uses
        // its default, null.
        return localConstructor.newInstance(version, i, null)
    }

    override fun toJson(writer: JsonWriter, value: Fb?) {
        if (value == null) {
            throw NullPointerException(
                "value was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("ver")
        nullableStringAdapter.toJson(writer, value.version)
        writer.endObject()
    }
}
