package com.example.android.softkeyboard.affiliate.suggestions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.animation.Animation
import com.example.android.softkeyboard.Helpers.Analytics

/** Opens a tapped link in the browser and slides the strip out. */
class LinkClickCallback(
    private val view: AffiliateSuggestionsView,
    private val context: Context
) : (AffiliateLinkItem) -> Unit {
    override fun invoke(item: AffiliateLinkItem) {
        Analytics.logEvent(context, "affiliate_link_clicked")
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(item.url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
        view.slideOut()
    }
}

/** The close button: the strip slides out and stays hidden for this field. */
class CloseClickListener(
    private val view: AffiliateSuggestionsView,
    private val context: Context
) : View.OnClickListener {
    override fun onClick(v: View?) {
        Analytics.logEvent(context, "affiliate_suggestion_closed")
        view.closeButtonClicked = true
        view.myHandler.removeCallbacksAndMessages(null)
        view.slideOut()
    }
}

/** Hides the strip once it has slid out. */
class HideCallback(private val view: AffiliateSuggestionsView) : () -> Unit {
    override fun invoke() {
        view.visibility = View.GONE
    }
}

/**
 * Made as a slide starts: the strip is shown for it (a hidden view would not animate), and onEnd
 * runs when the slide of that duration ends, after which another slide may start.
 */
class AnimationEndListener(
    private val view: AffiliateSuggestionsView,
    val duration: Long,
    private val onEnd: () -> Unit
) : Animation.AnimationListener {
    init {
        view.visibility = View.VISIBLE
    }

    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {
        view.translateAnimation = null
        onEnd()
    }

    override fun onAnimationRepeat(animation: Animation?) {}
}
