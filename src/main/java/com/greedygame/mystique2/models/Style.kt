/*
 * Holds one style entry: a key and an optional, nullable value.
 */
package com.greedygame.mystique2.models

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Json(name = "style")
@Keep
data class Style(val key: String, val value: String?)
