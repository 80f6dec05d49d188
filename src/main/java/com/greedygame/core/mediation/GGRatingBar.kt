/*
 * A rating bar that hides itself (GONE) while its rating is zero and shows itself otherwise.
 */
package com.greedygame.core.mediation

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRatingBar

internal class GGRatingBar(context: Context, attrs: AttributeSet) : AppCompatRatingBar(context, attrs) {
    init {
        updateVisibility()
    }

    fun updateVisibility() {
        visibility = if (rating == 0f) GONE else VISIBLE
    }

    /**
     * Every rating change rechecks visibility, so setting zero hides the bar.
     */
    override fun setRating(rating: Float) {
        super.setRating(rating)
        updateVisibility()
    }
}
