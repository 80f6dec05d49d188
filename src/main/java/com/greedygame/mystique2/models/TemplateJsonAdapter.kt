/*
 * Reads and writes Template as a JSON object with five fields, handing each field to the Moshi
 * adapter for its type. fromJson records which names appeared in a bitmask. It then passes the
 * values and that mask to Template's Kotlin defaults constructor, so absent fields get Template's
 * declared defaults. That constructor is looked up by reflection on first use and cached for later
 * calls. toJson emits all five names in a fixed order.
 */
package com.greedygame.mystique2.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

class TemplateJsonAdapter(moshi: Moshi) : JsonAdapter<Template>() {
    /**
     * selectName returns the index of a name in this list, so the when branches 0 to 4 must keep
     * this order. Names not in the list give -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("views", "ratio", "height", "width", "impression")

    private val nullableListOfViewLayerAdapter: JsonAdapter<List<ViewLayer>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ViewLayer::class.java),
            emptySet(),
            "views"
        )

    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(
        Float::class.javaObjectType,
        emptySet(), "ratio"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "height"
    )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(), "impression"
    )

    /**
     * Volatile so a constructor found on one thread is seen by others. Two threads may both look
     * it up, which only repeats the work.
     */
    @Volatile
    private var constructorRef: Constructor<Template>? = null

    override fun toString(): String {
        return buildString(30) { append("GeneratedJsonAdapter(").append("Template").append(')') }
    }

    override fun fromJson(reader: JsonReader): Template {
        var views: List<ViewLayer>? = null
        var ratio: Float? = null
        var height: String? = null
        var width: String? = null
        var impression: Boolean? = null

        // Each bit cleared marks a property that was present in the JSON
        var mask = -1
        // With only views and width present, bits 0 and 3 are cleared and the mask is 0xFFFFFFF6.
        // The constructor then uses defaults for ratio, height and impression.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null still clears the bit, so the property ends up null
                    // rather than taking its default.
                    views = nullableListOfViewLayerAdapter.fromJson(reader)
                    mask = mask and 0xfffffffeL.toInt()
                }
                1 -> {
                    ratio = nullableFloatAdapter.fromJson(reader)
                    mask = mask and 0xfffffffdL.toInt()
                }
                2 -> {
                    height = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffbL.toInt()
                }
                3 -> {
                    width = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7L.toInt()
                }
                4 -> {
                    impression = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0xffffffefL.toInt()
                }
            }
        }
        reader.endObject()
        // The volatile field is read once into a local, so the null check and the later call use
        // the same reference.
        var localConstructor = constructorRef
        if (localConstructor == null) {
            // The five property types are followed by the Int mask and the marker class; together
            // they identify the defaults constructor.
            localConstructor = Template::class.java.getDeclaredConstructor(
                List::class.java, Float::class.javaObjectType, String::class.java,
                String::class.java, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            constructorRef = localConstructor
        }
        // The trailing null fills the marker parameter.
        return localConstructor.newInstance(views, ratio, height, width, impression, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: Template?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field is written, whichever ones were present when the object was read.
        writer.beginObject()
        writer.name("views")
        nullableListOfViewLayerAdapter.toJson(writer, value.views)
        writer.name("ratio")
        nullableFloatAdapter.toJson(writer, value.ratio)
        writer.name("height")
        nullableStringAdapter.toJson(writer, value.height)
        writer.name("width")
        nullableStringAdapter.toJson(writer, value.width)
        writer.name("impression")
        nullableBooleanAdapter.toJson(writer, value.impression)
        writer.endObject()
    }
}
