/*
 * Callbacks for a chosen sticker URL, a title change and a refresh request.
 */
package com.example.samplestickerapp.stickermaker.photoeditor.stickerpicker;

public interface StickerTabListener {

    void onUrlSelected(String url);

    void onTitleChanged(String title);

    void onRefresh();
}
