package com.example.samplestickerapp.models;

/**
 * A font of the text dialog: its font resource, the string resource shown as its name, and
 * whether text in it gets the text effects.
 */
public class FontModel {
    public final int fontResourceId;
    public final int fontName;
    public final boolean shouldAddTextEffects;

    public FontModel(int fontResourceId, int fontName, boolean shouldAddTextEffects) {
        this.fontResourceId = fontResourceId;
        this.fontName = fontName;
        this.shouldAddTextEffects = shouldAddTextEffects;
    }
}
