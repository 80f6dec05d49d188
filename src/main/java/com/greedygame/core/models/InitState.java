package com.greedygame.core.models;

/*******
// Contains the possible states of initialization for the SDK
*******/
public enum InitState {
    /**
     * Declaration order fixes ordinals; reordering breaks any ordinal-based comparison or storage.
     */
    UNINITIALIZED, INITIALIZING, INITIALIZED
}
