/*
 * Moshi-serializable pair of horizontal and vertical alignments; either axis missing from the JSON
 * falls back to centered.
 */
package com.greedygame.mystique.models

import com.greedygame.commons.models.HorizontalAlignment
import com.greedygame.commons.models.VerticalAlignment
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Alignment(val horizontal: HorizontalAlignment = HorizontalAlignment.CENTER, val vertical: VerticalAlignment = VerticalAlignment.CENTER)
