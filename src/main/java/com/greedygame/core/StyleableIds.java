/*
 * Holds fixed integer ids: four small int constants and two int arrays filled in a static
 * initializer.
 */
package com.greedygame.core;

public final class StyleableIds {
    /**
     * modeAlt and modeDefault both equal 0, so a comparison against one cannot tell it from the
     * other.
     */
    public static final int modeAlt = 0x00000000;

    public static final int modeDefault = 0x00000000;

    public static final int modeSecond = 0x00000001;

    public static final int modeThird = 0x00000002;

    public static final int[] styleableAttrs;

    public static final int[] styleableSingleAttrs;

    static {
        styleableAttrs = new int[] { 2130968622, 2130968623, 2130969505 };
        styleableSingleAttrs = new int[] { 2130968679 };
    }
}
