/*
 * Two-value enum that picks between AUTO and MANUAL request modes.
 */
package com.greedygame.core.adview.modals;

public enum RequestMode {
    AUTO, MANUAL
}
