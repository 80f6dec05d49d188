/*
 * Moshi model for an asset whose JSON keys match property names; clickable and external default to
 * false.
 */
package com.greedygame.core.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Asset(val id: String?,
                 val url: String?,
                 val clickable: Boolean = false,
                 val external: Boolean = false,
                 var localPath: String? = "")
