/*
 * Maps Style to and from one JSON string, either a bare key or key:value, split at the first
 * colon.
 */
package com.greedygame.mystique2.adapters

import com.greedygame.mystique2.models.Style
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class StyleJsonAdapter {
    @FromJson
    fun fromJson(style: String): Style {
        // A limit of 2 keeps later colons in the value, so "a:b:c" gives key a and value b:c.
        val list = style.split(":", limit = 2)
        val key = if (list.isNotEmpty()) list[0] else ""
        val value = if (list.size > 1) list[1] else null
        return Style(key, value)
    }

    @ToJson
    fun toJson(style: Style): String {
        return if (style.value == null) "${style.key}" else "${style.key}:${style.value}"
    }
}
