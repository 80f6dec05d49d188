package com.greedygame.core.mediation

/**
 * Who fills an ad: the ad server (s2s), a brand campaign, a third-party network SDK ("sdk"), or
 * nobody.
 */
enum class FillType(val value: String) {
    S2S("s2s"),
    BRAND("brand"),
    THIRD_PARTY("sdk"),
    EMPTY("empty")
}
