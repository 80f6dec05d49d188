/*
 * Groups an optional position, padding defaulting to zero insets and an alignment;
 * hasFixedPosition is true only when a position exists and reports hasSize.
 */
package com.greedygame.mystique.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Placement(var position: Position? = null,
             var padding: Padding = Padding(0F, 0F, 0F, 0F),
             var alignment: Alignment = Alignment()) {
    fun hasFixedPosition(): Boolean {
        return position?.run {
            hasSize()
        } ?: false
    }
}
