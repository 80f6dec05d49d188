/*
 * Publishes a single constant integer id, assigned once in a static initializer at load time.
 */
package com.greedygame.core;

public final class StringIds {
    public static final int resId;

    static {
        resId = 2131886371;
    }
}
