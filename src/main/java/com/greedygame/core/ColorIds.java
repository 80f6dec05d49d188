/*
 * Exposes one fixed integer id, assigned in a static initializer when the class loads.
 */
package com.greedygame.core;

public final class ColorIds {
    public static final int resId;

    static {
        resId = 2131099869;
    }
}
