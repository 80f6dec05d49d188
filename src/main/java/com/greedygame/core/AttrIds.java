/*
 * Exposes two fixed integer ids as constants, assigned once in a static initializer.
 */
package com.greedygame.core;

public final class AttrIds {
    public static final int firstAttrId;
    public static final int secondAttrId;

    static {
        firstAttrId = 2130772003;
        secondAttrId = 2130772004;
    }
}
