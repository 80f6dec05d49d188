/*
 * Provides one constant integer id, set by a static initializer when the class loads.
 */
package com.greedygame.core;

public final class DrawableIds {
    public static final int resId;

    static {
        resId = 2131231225;
    }
}
