/*
 * Moshi-parsed rectangle in unscaled units, whose scaled getters multiply each coordinate through
 * DimensionUtils.scale using the global MystiqueConfig factor.
 */
package com.greedygame.mystique.models;

import com.greedygame.commons.DimensionUtils;
import com.greedygame.mystique.MystiqueConfig;
import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

@JsonClass(
        generateAdapter = true
)
public final class Position {
    public final float x;
    public final float y;
    /**
     * Width and height are non-final, unlike x and y, so the size can be reassigned after parsing.
     */
    public float width;
    public float height;

    /**
     * The factor is read from MystiqueConfig on every call, so results follow any later change to
     * it; 2.0F is passed unchanged to DimensionUtils.scale.
     */
    public final float getScaledHeight() {
        return DimensionUtils.scale(MystiqueConfig.getScaleFactor(), this.height, 2.0F);
    }

    public final float getHeight() {
        return this.height;
    }

    public final float getWidth() {
        return this.width;
    }

    public final float getX() {
        return this.x;
    }

    public final float getY() {
        return this.y;
    }

    public final float getScaledWidth() {
        return DimensionUtils.scale(MystiqueConfig.getScaleFactor(), this.width, 2.0F);
    }

    public final float getScaledX() {
        return DimensionUtils.scale(MystiqueConfig.getScaleFactor(), this.x, 2.0F);
    }

    public final float getScaledY() {
        return DimensionUtils.scale(MystiqueConfig.getScaleFactor(), this.y, 2.0F);
    }

    /**
     * Returns true only when both sides are nonzero, so a negative size still counts, and NaN
     * passes because NaN != 0 is true.
     */
    public final boolean hasSize() {
        return this.width != 0.0F && this.height != 0.0F;
    }

    public Position(@Json(name = "x") float x, @Json(name = "y") float y, @Json(name = "width") float width, @Json(name = "height") float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
