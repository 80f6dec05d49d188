/*
 * Shows a panel of affiliate link suggestions for the current editor field and slides it in or out
 * as the user types. updateForEditor reads a JSON-like string from Firebase Remote Config, takes
 * the first entry whose package matches the editor's app, and decides eligibility from hint text,
 * input type, link count and portrait orientation. It also loads the allowed links into the
 * adapter. onTextChanged then filters the adapter and, after popupDelay, slides the panel up from
 * an offset computed from the row count; blank text cancels any pending slide-in and slides the
 * panel out. animateTo starts only while translateAnimation is null, so the reset in
 * updateForEditor is what permits the next animation.
 */
package com.example.android.softkeyboard.affiliate.suggestions

import android.content.Context
import android.content.res.Configuration
import android.graphics.Region
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.animation.TranslateAnimation
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.android.softkeyboard.ViewIds
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.stickify.stickermaker.R

class AffiliateSuggestionsView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    /**
     * Doubles as a guard: once set, animateTo ignores further calls until updateForEditor clears
     * it.
     */
    var translateAnimation: TranslateAnimation? = null
    var suggestionAllowedField = false
    var closeButtonClicked = false
    /**
     * Delay in milliseconds before the slide-in starts; it is restarted on every non-blank text
     * change.
     */
    var popupDelay: Long = 1L;
    var myHandler = Handler()
    var appPackageName: String = ""
    var allowedLinks = ArrayList<AffiliateLinkItem>()

    private val suggestionAdapter = SuggestionAdapter(
        linkClickCallback = LinkClickCallback(this, context)
    )

    /**
     * Offset is rows times (row height plus two margins) plus the close button side. Example:
     * height 40px, margin 4px, close 24px, 3 rows gives 3*48+24 = 168px.
     */
    private fun calculateRowOffset(rowCount: Int): Float {
        val moveHeight = resources.getDimensionPixelSize(R.dimen.affiliate_suggestion_row_height)
        val itemMargin = resources.getDimensionPixelSize(R.dimen.affiliate_suggestion_row_margin)
        val rowHeight = moveHeight + (itemMargin * 2)
        return (rowHeight * rowCount + resources.getDimensionPixelSize(R.dimen.affiliate_suggestion_close_button_side)).toFloat()
    }

    private fun animateTo(
        from: Float,
        to: Float,
        duration: Long,
        onEnd: () -> Unit
    ) {
        // fillAfter keeps the panel at the end position after the animation finishes, instead of
        // snapping back.
        if (translateAnimation == null) {
            translateAnimation = TranslateAnimation(0F, 0F, from, to).apply {
                this.duration = duration
                this.fillAfter = true
                this.isFillEnabled = true
                this.setAnimationListener(AnimationEndListener(this@AffiliateSuggestionsView, duration, onEnd))
            }
            startAnimation(translateAnimation)
        }
    }

    /**
     * Hides the view and clears the flags and links first, so state from the previous editor does
     * not carry over. It returns whether suggestions may appear.
     */
    fun updateForEditor(editorInfo: EditorInfo): Boolean {
        this.visibility = GONE
        this.translateAnimation = null

        val list = AffiliateSuggestionConfig.parse(
            FirebaseRemoteConfig.getInstance().getString("affiliate_suggestion_config")
        )
        suggestionAllowedField = false
        closeButtonClicked = false
        allowedLinks.clear()

        // An empty config returns early, before the adapter is given new items.
        if (list.isEmpty()) return false

        appPackageName = editorInfo.packageName ?: ""

        val hintText = editorInfo.hintText ?: ""
        val lowerHintText = hintText.toString().lowercase()

        val item = list.firstOrNull { it.packageName() == appPackageName }
        if (item != null) {
            // A missing hint or input-type list in the entry means no restriction. The hint check
            // is a case-insensitive substring test: an entry hint "email" matches an editor hint
            // "Your Email".
            suggestionAllowedField =
                (item.hintText()?.run { lowerHintText.contains(this.lowercase()) }
                    ?: true) && (item.inputTypes()
                    ?.contains(editorInfo.inputType) ?: true)
            item.links()?.apply {
                allowedLinks = this as ArrayList
            }
        } else {
            suggestionAllowedField = false
        }

        // Eligibility also needs at least one link and portrait orientation.
        suggestionAllowedField =
            suggestionAllowedField && allowedLinks.isNotEmpty() && resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        suggestionAdapter.setItems(allowedLinks)
        return suggestionAllowedField
    }

    /**
     * Moves the panel from 0 down by the full row offset over 300 ms.
     */
    fun slideOut() {
        animateTo(
            0F,
            calculateRowOffset(allowedLinks.size),
            300L,
            HideCallback(this)
        )
    }

    fun onTextChanged(text: String) {
        if (text.trim().isEmpty()) {
            myHandler.removeCallbacksAndMessages(null)
            slideOut()
        } else {
            // show and filter suggestions
            suggestionAdapter.filter(text)
            // Schedules the slide-in only if the panel is not on screen, the user has not pressed
            // close, and the field is eligible.
            if (!isShown && !closeButtonClicked && suggestionAllowedField) {

                // restart the popup delay on every change
                myHandler.removeCallbacksAndMessages(null)
                myHandler.postDelayed(
                    {
                        animateTo(calculateRowOffset(allowedLinks.size), 0F, 300L) {}
                    },
                    popupDelay
                )
            }
        }
    }

    /**
     * When the panel is shown, the top edge rises by the view's height so touches on it count.
     * Example: _x 500 and height 200 give a top of 300.
     */
    fun getTouchableRegion(_x: Int, r: Int, b: Int): Region {
        val s = if (this.isShown) _x - height else _x;
        return Region(0, s, r, b)
    }

    init {
        View.inflate(context, R.layout.affiliate_suggestions_view, this)
        visibility = GONE

        findViewById<AppCompatImageView>(ViewIds.ivClose)?.apply {
            setOnClickListener(CloseClickListener(this@AffiliateSuggestionsView, context))
        }

        findViewById<RecyclerView>(ViewIds.rvAffiliateSuggestion)?.apply {
            layoutManager = LinearLayoutManager(context)
        }
        findViewById<RecyclerView>(ViewIds.rvAffiliateSuggestion)?.adapter = suggestionAdapter

        // An empty listener makes the view clickable, so taps that hit no child are consumed here.
        setOnClickListener { }
    }
}
