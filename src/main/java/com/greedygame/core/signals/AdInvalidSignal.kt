/*
 * Models an ad-unavailable event as a Moshi-serialisable record and passes its nullable session id
 * on to BaseSignal.
 */
package com.greedygame.core.signals

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Defaults are evaluated at each construction, so the timestamp and advertising id are taken when
 * the signal is built; only error is a var, so it can be set afterwards.
 */
@JsonClass(generateAdapter = true)
internal class AdInvalidSignal(

        @Json(name = "ts")
        val timestamp: Long = System.currentTimeMillis(),

        @Json(name = "session_id")
        val sessionId: String? = null,

        @Json(name = "status")
        val status: String = "ad_unavail",

        @Json(name = "advid")
        val advId: String = AdvertisingId.getAdvertisingId(),

        @Json(name = "campaign_id")
        val campaignId: String? = null,

        @Json(name = "error")
        var error: String? = null
) : BaseSignal(sessionId)
