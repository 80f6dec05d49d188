/*
 * Moshi-serializable holder for an optional version string under the JSON key "ver".
 */
package com.greedygame.core.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Fb(
    @Json(name = "ver")
    val version: String? = null
) {

}
