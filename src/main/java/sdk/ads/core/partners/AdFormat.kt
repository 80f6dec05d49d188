package sdk.ads.core.partners

/** Ad formats named by a partner's name in the ad response. */
enum class AdFormat(val key: String) {
    S2S_INTERSTITIAL("s2s_interstitial"),
    ADMOB_INTERSTITIAL("admob_interstitial")
}
