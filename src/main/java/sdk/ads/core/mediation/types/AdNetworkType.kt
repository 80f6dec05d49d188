package sdk.ads.core.mediation.types

/** Which presenter shows an ad: the ad server's own formats, a network's, a brand's, or none. */
enum class AdNetworkType {
    S2S,
    S2S_INTERSTITIAL,
    ADMOB,
    ADMOB_BANNER,
    ADMOB_INTERSTITIAL,
    FACEBOOK,
    MOPUB,
    BRAND,
    ERROR
}
