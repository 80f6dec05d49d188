/*
 * Offers a single static factory that builds a BlendModeColorFilter from a color value and a
 * BlendMode.
 */
package com.example.samplestickerapp;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;

/**
 * API-29+ abstraction for coloring functionality
 */
public abstract class ColorFilters {

    public static BlendModeColorFilter createColorFilter(int color, BlendMode mode) {
        return new BlendModeColorFilter(color, mode);
    }

}
