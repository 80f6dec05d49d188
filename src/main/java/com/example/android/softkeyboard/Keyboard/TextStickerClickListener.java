/*
 * Toggles the top view's text-sticker preview: each tap sets it to the opposite of its current
 * shown state.
 */
package com.example.android.softkeyboard.Keyboard;

import android.view.View;

/** Turns the text-sticker preview on and off. */
class TextStickerClickListener implements View.OnClickListener {

    private final TopView topView;

    TextStickerClickListener(TopView topView) {
        this.topView = topView;
    }

    @Override
    public void onClick(View v) {
        topView.setShowTextStickerPreview(!topView.isTextStickerPreviewShown());
    }
}
