package com.example.samplestickerapp.stickermaker.photoeditor.decorations;

/**
 * Choices made in the decoration panel: a decoration image, an emoji, or closing the panel.
 */
public interface StickerListener {
    void onDecorationSelected(String decorationUrl);

    void onEmojiSelected(String emoji);

    void onDecorationPanelClosed();
}
