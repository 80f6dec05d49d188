/*
 * Looks up the item's root view, sticker image and overlay image once per inflated view, so
 * StickerMakerAdapter.bindItem can set images, visibility and click handlers without searching the
 * layout again.
 */
package com.example.samplestickerapp.stickermaker;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.stickify.stickermaker.R;

/**
 * ViewHolder for items in the {@link StickerMakerAdapter}.
 */
public class StickerViewHolder extends RecyclerView.ViewHolder {
    ImageView stickerImage;
    ImageView rectOverlay;
    View rootView;

    public StickerViewHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        this.stickerImage = rootView.findViewById(R.id.sticker_image);
        this.rectOverlay = rootView.findViewById(R.id.rect);
    }
}
