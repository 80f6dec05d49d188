/*
 * Lists the nine error kinds passed to the ad-failure and request-failure callbacks.
 */
package com.greedygame.core.adview.modals;

public enum AdError {
    SDK_NOT_INTIALIZED, EMPTY_UNIT_ID, NO_FILL, INVALID_CAMPAIGN_ID,
    INVALID_AD_FILLTYPE_AFTER_PREP, AD_PREP_FAILED, INVALID_RESPONSE, REQUEST_ERROR, NO_INTERNET
}
