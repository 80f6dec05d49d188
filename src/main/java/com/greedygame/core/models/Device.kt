/*
 * Moshi-serializable device description with nested Os and Screen objects, mapping each property
 * to a short JSON key.
 */
package com.greedygame.core.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * connectionType is non-null and has no default, so Moshi's generated adapter rejects JSON that
 * lacks "ct".
 */
@JsonClass(generateAdapter = true)
class Device(
    @Json(name = "os")
    var os: Os? = null,

    @Json(name = "maker")
    var maker: String? = null,

    @Json(name = "model")
    var model: String? = null,

    @Json(name = "scrn")
    var screen: Screen? = null,

    @Json(name = "locale")
    var locale: String? = null,

    @Json(name = "ct")
    var connectionType: Int,

    @Json(name = "hni")
    var homeNetworkIdentity: Int? = null
) {
}
