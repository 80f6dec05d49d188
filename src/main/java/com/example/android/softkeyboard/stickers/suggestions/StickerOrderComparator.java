/*
 * Sorts stickers by getOrder, lowest first. Integer.compare avoids the overflow that subtracting
 * two ints could give, and equal orders compare as equal.
 */
package com.example.android.softkeyboard.stickers.suggestions;

import com.example.android.softkeyboard.stickers.Sticker;

import java.util.Comparator;

/** Stickers in their list order. */
class StickerOrderComparator implements Comparator<Sticker> {
    @Override
    public int compare(Sticker a, Sticker b) {
        return Integer.compare(a.getOrder(), b.getOrder());
    }
}
