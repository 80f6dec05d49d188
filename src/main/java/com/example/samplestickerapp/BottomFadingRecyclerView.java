package com.example.samplestickerapp;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class BottomFadingRecyclerView extends RecyclerView {

    public BottomFadingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning 0 turns off the top fading edge, so only the bottom edge fades.
     */
    @Override
    protected float getTopFadingEdgeStrength() {
        return 0;
    }
}
