/*
 * Moshi model for app details, mapped from the short JSON keys ver, num, pkg, eng and theme; only
 * theme is optional.
 */
package com.greedygame.core.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal class App(
        @Json(name = "ver")
        var ver: String,
        @Json(name = "num")
        var number: Int,
        @Json(name = "pkg")
        var bundle: String,
        @Json(name = "eng")
        var engine: String,
        @Json(name = "theme")
        var theme: String? = null)
