/*
 * Builds four int tables, indexed by enum ordinal, that turn HorizontalGravity and VerticalGravity
 * constants into the case numbers 1 to 3. Each table is sized to its enum's values() length and
 * filled in the static initializer, so its entries are fixed once the class loads. The two
 * horizontal tables hold the same numbers, but the two vertical tables number the same constants
 * differently.
 */
package com.greedygame.mystique;

import com.greedygame.commons.models.HorizontalGravity;
import com.greedygame.commons.models.VerticalGravity;

// Ordinal lookup tables for switches over the gravity enums
public final class GravityEnumMapping {
    /**
     * Any ordinal not assigned below keeps the array default of 0.
     */
    public static final int[] $SwitchMap$com$greedygame$commons$models$HorizontalGravity = new int[HorizontalGravity.values().length];
    public static final int[] $SwitchMap$com$greedygame$commons$models$VerticalGravity;
    public static final int[] $SwitchMap$com$greedygame$commons$models$HorizontalGravity$;
    public static final int[] $SwitchMap$com$greedygame$commons$models$VerticalGravity$;

    static {
        // These locals are reused when the second horizontal table is filled, so both tables index
        // the same ordinals.
        HorizontalGravity horizontalCenter = HorizontalGravity.CENTER;
        $SwitchMap$com$greedygame$commons$models$HorizontalGravity[horizontalCenter.ordinal()] = 1;
        HorizontalGravity left = HorizontalGravity.LEFT;
        $SwitchMap$com$greedygame$commons$models$HorizontalGravity[left.ordinal()] = 2;
        HorizontalGravity right = HorizontalGravity.RIGHT;
        $SwitchMap$com$greedygame$commons$models$HorizontalGravity[right.ordinal()] = 3;
        // First vertical numbering: TOP is 1, BOTTOM is 2, CENTER is 3.
        $SwitchMap$com$greedygame$commons$models$VerticalGravity = new int[VerticalGravity.values().length];
        VerticalGravity top = VerticalGravity.TOP;
        $SwitchMap$com$greedygame$commons$models$VerticalGravity[top.ordinal()] = 1;
        VerticalGravity bottom = VerticalGravity.BOTTOM;
        $SwitchMap$com$greedygame$commons$models$VerticalGravity[bottom.ordinal()] = 2;
        VerticalGravity verticalCenter = VerticalGravity.CENTER;
        $SwitchMap$com$greedygame$commons$models$VerticalGravity[verticalCenter.ordinal()] = 3;
        $SwitchMap$com$greedygame$commons$models$HorizontalGravity$ = new int[HorizontalGravity.values().length];
        $SwitchMap$com$greedygame$commons$models$HorizontalGravity$[horizontalCenter.ordinal()] = 1;
        $SwitchMap$com$greedygame$commons$models$HorizontalGravity$[left.ordinal()] = 2;
        $SwitchMap$com$greedygame$commons$models$HorizontalGravity$[right.ordinal()] = 3;
        // Second vertical numbering: CENTER is 1, TOP is 2, BOTTOM is 3. For example, TOP's
        // ordinal gives 1 in the first vertical table and 2 here, so a switch must read the table
        // it was written against.
        $SwitchMap$com$greedygame$commons$models$VerticalGravity$ = new int[VerticalGravity.values().length];
        $SwitchMap$com$greedygame$commons$models$VerticalGravity$[verticalCenter.ordinal()] = 1;
        $SwitchMap$com$greedygame$commons$models$VerticalGravity$[top.ordinal()] = 2;
        $SwitchMap$com$greedygame$commons$models$VerticalGravity$[bottom.ordinal()] = 3;
    }
}
