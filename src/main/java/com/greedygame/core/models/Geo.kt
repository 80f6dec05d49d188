/*
 * Moshi-serializable location with optional latitude, longitude and their accuracies, stored as
 * Floats under short JSON keys.
 */
package com.greedygame.core.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Geo(
    @Json(name = "lat")
    val latitude: Float? = null,
    @Json(name = "lng")
    val longitude: Float? = null,
    @Json(name = "lla")
    val latitudeAccuracy: Float? = null,
    @Json(name = "llf")
    val longitudeAccuracy: Float? = null
) {

}
