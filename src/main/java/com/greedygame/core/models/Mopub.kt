/*
 * Holds an optional version string under the JSON key "ver".
 */
package com.greedygame.core.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Mopub(
    @Json(name = "ver") val version: String? = null
)
