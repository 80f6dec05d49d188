/*
 * Holds four float insets, each defaulting to zero, with a Moshi-generated JSON adapter.
 */
package com.greedygame.mystique.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Padding(val left: Float = 0F,
                val right: Float = 0F,
                val top: Float = 0F,
                val bottom: Float = 0F)
