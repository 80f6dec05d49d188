/*
 * Holds two ordinal-indexed int tables that map HorizontalGravity and VerticalGravity constants to
 * case numbers, filled once in a static initializer.
 */
package com.greedygame.mystique;

import com.greedygame.commons.models.HorizontalGravity;
import com.greedygame.commons.models.VerticalGravity;

// Ordinal lookup tables for switches over the gravity enums
public final class GravityEnumMappingA {
    public static final int[] $SwitchMap$com$greedygame$commons$models$HorizontalGravity = new int[HorizontalGravity.values().length];
    public static final int[] $SwitchMap$com$greedygame$commons$models$VerticalGravity;

    static {
        // Horizontal numbering is CENTER 1, LEFT 2, RIGHT 3; ordinals not assigned here stay 0.
        $SwitchMap$com$greedygame$commons$models$HorizontalGravity[HorizontalGravity.CENTER.ordinal()] = 1;
        $SwitchMap$com$greedygame$commons$models$HorizontalGravity[HorizontalGravity.LEFT.ordinal()] = 2;
        $SwitchMap$com$greedygame$commons$models$HorizontalGravity[HorizontalGravity.RIGHT.ordinal()] = 3;
        $SwitchMap$com$greedygame$commons$models$VerticalGravity = new int[VerticalGravity.values().length];
        // Vertical numbering is CENTER 1, TOP 2, BOTTOM 3, which matches the second vertical table
        // of GravityEnumMapping rather than its first.
        $SwitchMap$com$greedygame$commons$models$VerticalGravity[VerticalGravity.CENTER.ordinal()] = 1;
        $SwitchMap$com$greedygame$commons$models$VerticalGravity[VerticalGravity.TOP.ordinal()] = 2;
        $SwitchMap$com$greedygame$commons$models$VerticalGravity[VerticalGravity.BOTTOM.ordinal()] = 3;
    }
}
