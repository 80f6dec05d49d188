/*
 * Moshi model holding a single version string under the JSON key "ver".
 */
package com.greedygame.core.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal class Admob(@Json(name = "ver") var ver: String)
