/*
 * Moshi adapter methods turn a fill-type string into a FillType and back; any string other than
 * "s2s", "brand" or "sdk" reads as EMPTY.
 */
package com.greedygame.core.network.moshi

import com.greedygame.core.mediation.FillType
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class FillTypeAdapter {

  @FromJson
  fun fromJson(fillType: String) =
      when (fillType) {
        "s2s" -> FillType.S2S
        "brand" -> FillType.BRAND
        "sdk" -> FillType.THIRD_PARTY
        else -> FillType.EMPTY
      }

  @ToJson
  fun toJson(fillType: FillType) = fillType.value
}
