/*
 * Describes the device OS with optional platform, version, number and API level under short JSON
 * keys.
 */
package com.greedygame.core.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Os(
    @Json(name = "pltfrm") var platform: String? = null,
    @Json(name = "ver") var version: String? = null,
    @Json(name = "num") var number: String? = null,
    @Json(name = "apilvl") var apiLevel: Int? = null
)
