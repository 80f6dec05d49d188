package com.greedygame.mystique2

import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * Shows an animated image (a GIF) from a file; gifDrawable is the animation when the platform
 * decodes one.
 */
class AnimatedImageView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr), GifHolder {

    override val gifView: ImageView = ImageView(context)

    var gifDrawable: Animatable? = null
        private set

    init {
        addView(gifView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setSrc(path: String) {
        val drawable: Drawable? = Drawable.createFromPath(path.removePrefix("file://"))
        gifView.setImageDrawable(drawable)
        gifDrawable = drawable as? Animatable
    }
}
