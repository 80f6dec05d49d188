package com.example.samplestickerapp.stickermaker.photoeditor.models;

/**
 * One decoration of the remote-config list "decorations_with_premium": its image address and
 * whether it is for premium users only.
 */
public class DecorationSticker {
    public String StickerUrls;
    private boolean premium;

    public boolean isPremium() {
        return premium;
    }
}
