/*
 * Holds the preview ImageView of an inflated sticker item, looked up once when the holder is
 * created.
 */
package com.example.samplestickerapp;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.stickify.stickermaker.R;

public class StickerImageViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;

    StickerImageViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.sticker_preview);
    }
}
