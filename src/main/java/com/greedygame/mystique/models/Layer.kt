/*
 * Holds one layer decoded from JSON, with its type, path, placement, operations and text-fitting
 * settings, plus checks on placement and type that decide whether it can be drawn.
 */
package com.greedygame.mystique.models

import android.text.TextUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Layer(

        val type: String? = null,

        val path: String = "",

        val placement: Placement = Placement(),

        @Json(name = "operations")
        val operations: List<Operation>? = emptyList(),

        @Json(name = "ellipsize")
        val isEllipsize: Boolean = false,

        @Json(name = "min_font_size")
        val minFontSize: Float = 10f,

        @Json(name = "fallback_id")
        val fallbackId: Int = -1,

        val id: Int?
) {
    @Transient
    var dirty: Boolean = false

    /**
     * True when any operation's name equals the MARKER type's value; a null or empty list gives
     * false.
     */
    fun hasOperationOfType(): Boolean {
        if (operations != null) for (op in operations) if (op.name == OperationType.MARKER.value) return true
        return false
    }

    /**
     * Requires a fixed position and a type that is not null, empty or the literal "invalid".
     */
    fun isRenderable(): Boolean {
        return placement.hasFixedPosition() && !TextUtils.isEmpty(type) && type != "invalid"
    }
}
