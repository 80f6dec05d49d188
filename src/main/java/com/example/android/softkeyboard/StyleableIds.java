/*
 * Holds the attribute id arrays that the keyboard's views pass when reading their theme, one array
 * per kind of view. A view reads the value at index i of the array it passed, so the order here
 * fixes each index. Inserting an attribute in the middle shifts every later index, and each reader
 * must change with it.
 */
package com.example.android.softkeyboard;

import com.stickify.stickermaker.R;

/**
 * The attribute sets the keyboard's views read from their theme (res/values/keyboard_attrs.xml). The
 * views read values by position, so each array keeps its order (the attributes' ids ascend with it).
 */
public final class StyleableIds {

    /**
     * Sixteen icon attributes at indexes 0 to 15, as their names number them; the enter icon is
     * read at 5 and delete at 12.
     */
    public static final int[] KeyboardIcons = {
            R.attr.kbIcons00BottomBar,
            R.attr.kbIcons01CapsLock,
            R.attr.kbIcons02ShiftUpperFirst,
            R.attr.kbIcons03ShiftLower,
            R.attr.kbIcons04Background,
            R.attr.kbIcons05Enter,
            R.attr.kbIcons06Emoji,
            R.attr.kbIcons07Manglish,
            R.attr.kbIcons08Reserved,
            R.attr.kbIcons09Spare,
            R.attr.kbIcons10Settings,
            R.attr.kbIcons11Tab,
            R.attr.kbIcons12Delete,
            R.attr.kbIcons13Language,
            R.attr.kbIcons14MoreKeys,
            R.attr.kbIcons15Ctrl
    };

    /**
     * Ten key-view attributes at indexes 0 to 9, for example the key text size at 4.
     */
    public static final int[] KeyboardView = {
            R.attr.kbView00KeyBackground,
            R.attr.kbView01KeyPreviewLayout,
            R.attr.kbView02KeyPreviewOffset,
            R.attr.kbView03KeyPreviewHeight,
            R.attr.kbView04KeyTextSize,
            R.attr.kbView05LabelTextSize,
            R.attr.kbView06KeyTextColor,
            R.attr.kbView07VerticalCorrection,
            R.attr.kbView08PopupLayout,
            R.attr.kbView09KeyBackgroundColor
    };

    /**
     * Eight candidate-strip attributes at indexes 0 to 7.
     */
    public static final int[] CandidateView = {
            R.attr.kbCandidate00FirstItemColor,
            R.attr.kbCandidate01TextColor,
            R.attr.kbCandidate02TextSize,
            R.attr.kbCandidate03Padding,
            R.attr.kbCandidate04LoadingAnimation,
            R.attr.kbCandidate05Background,
            R.attr.kbCandidate06SeparatorWidth,
            R.attr.kbCandidate07Font
    };

    /**
     * Ten top-view attributes at indexes 0 to 9; the mic icon is at 1 and its highlighted form at
     * 0.
     */
    public static final int[] TopView = {
            R.attr.kbTop00MicHighlightedIcon,
            R.attr.kbTop01MicIcon,
            R.attr.kbTop02TextStickerNewBackground,
            R.attr.kbTop03NoVoiceIcon,
            R.attr.kbTop04SettingsIcon,
            R.attr.kbTop05StickerHighlightIcon,
            R.attr.kbTop06StickerIcon,
            R.attr.kbTop07TextStickerIcon,
            R.attr.kbTop08CandidateBackground,
            R.attr.kbTop09SeparatorColor
    };

    /**
     * Five per-key attributes at indexes 0 to 4.
     */
    public static final int[] Key = {
            R.attr.kbKey00Label,
            R.attr.kbKey01Icon,
            R.attr.kbKey02Width,
            R.attr.kbKey03Height,
            R.attr.kbKey04TextColor
    };

    /**
     * Only static arrays are held, so no instance is made.
     */
    private StyleableIds() {
    }
}
