/*
 * Shows one MediaContent as a single child filling the frame: a plain image view for IMAGE, an
 * animated view for GIF, and nothing for INVALID. Assigning mediaContent builds the child and then
 * applies the scale style, so styles must be set first for radius and scale type to take effect.
 * Images with a RADIUS style get rounded drawables. When center-crop is combined with a radius, a
 * one-shot layout listener decodes the bitmap again, scales it to the laid-out size and rounds it.
 * setScaleType reapplies scaling to whichever child is present.
 */
package com.greedygame.mystique2.media

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import com.greedygame.commons.utils.BitmapUtils
import com.greedygame.mystique2.AnimatedImageView
import com.greedygame.mystique2.GifHolder
import com.greedygame.mystique2.ImageUtils
import com.greedygame.mystique2.models.ScaleType
import com.greedygame.mystique2.models.Style
import com.greedygame.mystique2.models.StyleType
import com.greedygame.mystique2.models.ViewLayer

internal class MediaView constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var contentView: View? = null

    var styles: List<Style>? = null

    var mediaContent: MediaContent? = null
        set(value) {
            field = value
            // A null value skips view creation, which keeps the non-null assertion in
            // addContentView valid.
            if (field == null) return
            addContentView()
            applyScaleStyle()
        }

    private fun findStyle(styleType: StyleType) = ViewLayer.findStyle(styleType, styles)

    private fun hasStyle(styleType: StyleType) = ViewLayer.hasStyle(styleType, styles)

    private fun applyScaleStyle() {
        if (hasStyle(StyleType.SCALE_TYPE)) {
            val style = findStyle(StyleType.SCALE_TYPE)
            applyScaleType(style?.value)
        }
    }

    private fun applyScaleType(type: String?) {
        when (contentView) {
            is ImageView -> {
                val imageView = contentView as ImageView
                ImageUtils.applyScaleType(imageView, type)

                // The rescale has to wait for layout because the view's width and height are not
                // known until then.
                if (imageView.scaleType == ImageView.ScaleType.CENTER_CROP && hasStyle(StyleType.RADIUS)) {
                    imageView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            v: View?,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                        ) {
                            // Removing the listener first makes it run once; otherwise every later
                            // layout change would decode and scale the bitmap again.
                            imageView.removeOnLayoutChangeListener(this)
                            handleOnLayoutChanged(imageView)
                        }
                    })
                }
            }
            is GifHolder -> {
                (findGifView())?.let {
                    ImageUtils.applyScaleType(it, type)
                }
            }
        }
    }

    // Rescales the bitmap to the laid-out size before applying the rounded corners
    private fun handleOnLayoutChanged(imageView: ImageView) {
        // If the first layout reports a zero size, the listener is already gone, so the drawable
        // built at creation stays.
        if (imageView.width > 0 && imageView.height > 0) {
            val bitmapHeight: Int = imageView.height
            val bitmapWidth: Int = imageView.width

            // A null uri is passed on as the text "null".
            val imageBitmap: Bitmap? = BitmapUtils.decodeBitmap(mediaContent?.uri.toString())
            val scaledBitmap = imageBitmap?.let {
                ImageUtils.scaleBitmap(it, bitmapWidth, bitmapHeight)
            }
            imageView.setImageDrawable(toRoundedDrawable(scaledBitmap))
        }
    }

    private fun addContentView() {
        // INVALID maps to null, so no child is added and later scale calls find no matching
        // branch.
        contentView = when (mediaContent!!.type) {
            MediaContent.ContentType.IMAGE -> createImageView()
            MediaContent.ContentType.GIF -> createGifView()
            else -> null
        }

        contentView?.let {
            val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            addView(it, layoutParams)
        }
    }

    private fun createImageView(): ImageView {
        val imageView = android.widget.ImageView(context)
        val imageUri = mediaContent?.uri
        val imageBitmap: Bitmap? = BitmapUtils.decodeBitmap(imageUri.toString())

        // FIT_CENTER is only the starting value; applyScaleStyle may replace it right after this
        // view is added.
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER

        // The radius check reads styles at creation time, so a RADIUS style added afterwards does
        // not round this image.
        when {
            hasStyle(StyleType.RADIUS) -> {
                imageView.setImageDrawable(toRoundedDrawable(imageBitmap))
            }
            else -> imageView.setImageBitmap(imageBitmap)
        }

        return imageView
    }

    private fun toRoundedDrawable(imageBitmap: Bitmap?): RoundedBitmapDrawable? {
        val style = findStyle(StyleType.RADIUS)
        // Without a RADIUS style the radius is the dimension of "0".
        val value = ImageUtils.toDimension(context, style?.value ?: "0")
        return imageBitmap?.let {
            ImageUtils.createRoundedDrawable(
                it,
                context,
                value
            )
        }
    }

    private fun createGifView(): AnimatedImageView {
        val animImgView: AnimatedImageView = AnimatedImageView(context, null, 0)
        animImgView.setSrc(mediaContent?.uri.toString())
        // Playback starts only if setSrc produced a drawable; otherwise the view is added without
        // animation.
        animImgView.gifDrawable?.start()
        return animImgView
    }

    fun setScaleType(scaleType: ScaleType) {
        // With no child, or a child that is neither an ImageView nor a GifHolder, this does
        // nothing.
        applyScaleType(scaleType.value)
    }

    /**
     * Returns the inner GIF view only when the current child is a GifHolder, and null otherwise.
     */
    private fun findGifView(): ImageView? = (contentView as? GifHolder)?.gifView
}
