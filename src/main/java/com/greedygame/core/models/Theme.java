package com.greedygame.core.models;

/**
 * Contains the Theme value
 *
 * @property [value] theme value. Possible values are
 *     1. only [LIGHT] = "light"
 *     2. only [DARK] = "dark"
 */
public enum Theme {
    LIGHT("light"), DARK("dark");

    /**
     * Lowercase string for each constant, e.g. DARK gives "dark", unlike name().
     */
    public final String value;

    Theme(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
