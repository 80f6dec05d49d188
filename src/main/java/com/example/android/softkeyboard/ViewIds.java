/*
 * Republishes view ids from the app's R class as constants here, so the keyboard's views look them
 * up as ViewIds fields. Each constant equals its R.id value from the same build.
 */
package com.example.android.softkeyboard;

import com.stickify.stickermaker.R;

/** The ids of the views the keyboard's Kotlin views look up. */
public final class ViewIds {
    public static final int tvGuide = R.id.tvGuide;
    public static final int clGuide = R.id.clGuide;
    public static final int ivSpacebar = R.id.ivSpacebar;
    public static final int tvSpacebar = R.id.tvSpacebar;
    public static final int ivUpArrow = R.id.ivUpArrow;
    public static final int rvStickerSuggestions = R.id.rvStickerSuggestions;
    public static final int ivClose = R.id.ivClose;
    public static final int rvAffiliateSuggestion = R.id.rvAffiliateSuggestion;
    public static final int lottieAnimatedEmoji = R.id.lottieAnimatedEmoji;
    public static final int stickerPromptSend = R.id.stickerPromptSend;
    public static final int emojiStickerView = R.id.emojiStickerView;

    /**
     * Only constants are held, so no instance is made.
     */
    private ViewIds() {
    }
}
