package com.greedygame.core.models;

/*******
// Contains errors that can occur during SDK initialization
*******/
public enum InitError {
    /**
     * Reasons passed to SdkInitListener.onInitFailed when initialization cannot proceed.
     */
    EMPTY_APP_ID, SDK_ALREADY_INITIALIZED, MISSING_EXTERNAL_DEPENDENCY
}
