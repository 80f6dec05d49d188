/*
 * Moshi model for a bid request that combines user, app, sdk, device, optional geo and session
 * details under short JSON keys.
 */
package com.greedygame.core.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlin.jvm.Transient

@JsonClass(generateAdapter = true)
internal class BidModel(
        @Json(name = "usr")
        val user: User,
        @Json(name = "app")
        val app: App,
        @Json(name = "sdk")
        val sdk: Sdk,
        @Json(name = "geo")
        val geo: Geo? = null,
        @Json(name = "dvc")
        val device: Device,
        @Json(name = "session_id")
        var sessionId: String? = null) {
    /**
     * These are transient, so the generated adapter skips adId and token; they must be assigned
     * after construction.
     */
    @Transient
    var adId: String = ""
    @Transient
    var token: String = ""
}
