/*
 * Models an ad impression as a Moshi-serialisable record with status "ad_imp", an optional partner
 * and AdUnitMeasurements written under "stat", and passes the session id on to BaseSignal.
 */
package com.greedygame.core.signals

import com.greedygame.core.adview.modals.AdUnitMeasurements
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Unlike AdInvalidSignal, the session id here is non-null and defaults to an empty string; the
 * timestamp and advertising id defaults are evaluated each time a signal is constructed.
 */
@JsonClass(generateAdapter = true)
internal class ImpressionSignal (

        @Json(name = "ts")
        val timestamp: Long = System.currentTimeMillis(),

        @Json(name = "session_id")
        val currentSessionId: String = "",

        @Json(name = "status")
        val status: String = "ad_imp",

        @Json(name = "advid")
        val advId: String = AdvertisingId.getAdvertisingId(),

        @Json(name = "campaign_id")
        val campaignId: String? = null,

        @Json(name = "partner")
        val partner: String? = null,

        @Json(name = "stat")
        val measurements: AdUnitMeasurements? = null

) : BaseSignal(currentSessionId) {

}
