package com.greedygame.mystique2

import android.content.Context
import android.graphics.Bitmap
import android.util.TypedValue
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.greedygame.mystique2.models.ScaleType

/**
 * Image helpers of the template views.
 */
object ImageUtils {
    /** Applies a scale_type value; an unknown or null value leaves the view as it is. */
    fun applyScaleType(imageView: ImageView, type: String?) {
        when (type) {
            ScaleType.FIT_CENTER.value -> imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            ScaleType.CENTER_CROP.value -> imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            ScaleType.FIT_XY.value -> imageView.scaleType = ImageView.ScaleType.FIT_XY
        }
    }

    /** Scales to cover width x height, then crops the centre to exactly that size. */
    fun scaleBitmap(bitmap: Bitmap, width: Int, height: Int): Bitmap {
        val scale = maxOf(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        val scaled = Bitmap.createScaledBitmap(bitmap, maxOf(width, (bitmap.width * scale).toInt()),
            maxOf(height, (bitmap.height * scale).toInt()), true)
        return Bitmap.createBitmap(scaled, (scaled.width - width) / 2, (scaled.height - height) / 2, width, height)
    }

    /** A dimension in dp ("8" or "8dp") to pixels; text that is no number gives 0. */
    fun toDimension(context: Context, value: String): Float {
        val number = value.removeSuffix("dp").trim().toFloatOrNull() ?: return 0f
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, number, context.resources.displayMetrics)
    }

    fun createRoundedDrawable(bitmap: Bitmap, context: Context, radius: Float): RoundedBitmapDrawable =
        RoundedBitmapDrawableFactory.create(context.resources, bitmap).apply { cornerRadius = radius }
}
