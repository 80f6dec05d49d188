/*
 * Holds one named operation with optional argument, opacity, distance, angle, width and color,
 * decoded by OperationJsonAdapter.
 */
package com.greedygame.mystique.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Operation(

        var name: String? = null,

        val argument: Any?,

        val opacity: Float?,

        val distance: Int?,

        val angle: Int?,

        var width : Float? = null,

        var color : String? = null

)
