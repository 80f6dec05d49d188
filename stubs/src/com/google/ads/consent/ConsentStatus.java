/*
 * Stand-in for the Google Consent SDK's ConsentStatus (not served here).
 */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
