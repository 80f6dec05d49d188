package com.greedygame.core

/**
 * The user's privacy choices the SDK honours: consent for personalised ads, COPPA, and no location.
 */
data class PrivacyConfig(
    val hasConsent: Boolean = false,
    val isCoppaEnabled: Boolean = false,
    val isDntLocationEnabled: Boolean = false
)
