/*
 * Moshi-serializable carrier record that maps name and carrierCode to the JSON keys "name" and
 * "cr".
 */
package com.greedygame.core.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Carrier(
    @Json(name = "name")
    var name: String? = null,

    @Json(name = "cr")
    var carrierCode: String? = null
) {

}
