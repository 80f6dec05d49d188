/*
 * Shows a horizontal, closable strip of static sticker suggestions matching the typed word, drawn
 * from the "all" category obtained through StickerManager. showSuggestions filters and sorts that
 * category on every call, fades the strip in or hides it, and installs a fresh
 * StickerSuggestionAdapter. A selection in the adapter is forwarded to listener as a GifskeyDetail
 * of type "sticker", so listener must be set before a sticker can be tapped.
 */
package com.example.android.softkeyboard.stickers.suggestions

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.android.softkeyboard.Helpers.Analytics
import com.example.android.softkeyboard.ViewIds
import com.example.android.softkeyboard.stickers.Sticker
import com.example.android.softkeyboard.stickers.StickerCategory
import com.example.android.softkeyboard.stickers.suggestions.StickerSelectListener
import com.example.android.softkeyboard.stickers.StickerSuggestionAdapter
import com.gifskey.GifskeyDetail
import com.gifskey.GifskeySelection
import com.stickify.stickermaker.R
import stickers.data.store.StickerManager
import java.io.File
import java.util.ArrayList

class StickerSuggestionsView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {
    /**
     * Accessed with !! on selection, so a tap while it is null throws.
     */
    var listener: GifskeySelection.OnGifskeyItemSelectionListener? = null
    private var category: StickerCategory

    init {
        inflate(context, R.layout.sticker_suggestions_view, this)

        var stickers: List<StickerCategory?> =
            if (! isMalayalam()) ArrayList() else StickerManager.getStickerCategories(context)
        // A null entry would make the !! throw; when no category has id "all", the empty
        // placeholder below is used and every showSuggestions call takes the empty branch.
        stickers = stickers.filter { it!!.id.equals("all") }
        category = if (stickers.isNotEmpty()) stickers[0]!! else StickerCategory(
            "suggestions", "Suggestions", ArrayList()
        )

        val rvStickerSuggestions: RecyclerView? = findViewById(ViewIds.rvStickerSuggestions)
        rvStickerSuggestions?.layoutManager = LinearLayoutManager(context, HORIZONTAL, false)

        fadeOut()

        val ivClose: AppCompatImageView? = findViewById(ViewIds.ivClose)
        // Closing hides at once, without the fade used elsewhere.
        ivClose?.setOnClickListener { hide() }
    }

    private fun isMalayalam(): Boolean {
        return "global" == "malayalam"
    }

    fun hide() {
        visibility = GONE
    }

    /**
     * Fades alpha to 0 over 200 ms and only then sets GONE; alpha stays 0, so showSuggestions
     * resets it before fading in.
     */
    fun fadeOut() {
        if (visibility != GONE) animate()
            .alpha(0f)
            .setDuration(200)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {}
                override fun onAnimationEnd(animation: Animator?) {
                    visibility = GONE
                }

                override fun onAnimationCancel(animation: Animator?) {}
                override fun onAnimationRepeat(animation: Animator?) {}
            })
    }

    /**
     * Returns early when the layout has no recycler. A new adapter is installed even when nothing
     * matches, which clears stickers shown for the previous word; for example, typing a word with
     * three matches shows three stickers, and a following word with none hides the strip and
     * empties the list.
     */
    fun showSuggestions(word: String) {
        val recyclerView: RecyclerView = findViewById(ViewIds.rvStickerSuggestions) ?: return
        val context = this.context
        val stickers = category.stickers.sortedWith(StickerOrderComparator()).filterTo(ArrayList()) {
            it.emojis!!.contains(word)
        }
        if (stickers.isNotEmpty()) {
            // The fade-in and the "shown" event happen only on the transition from hidden to
            // visible, not on every refresh.
            if (visibility != View.VISIBLE) {
                alpha = 0f
                visibility = View.VISIBLE
                animate()
                    .alpha(1f)
                    .setDuration(200)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .setListener(null)
                Analytics.logEvent(context, "sticker_suggestion_shown")
            }
        }
        else {
            Analytics.logEvent(context, "sticker_suggestion_empty")
            visibility = GONE
        }

        val adapter = StickerSuggestionAdapter(
            context,
            StickerCategory("suggestion", "Suggestion", stickers)
        )
        adapter.setListener(object : StickerSelectListener {
            override fun onSelect(
                sticker: Sticker,
                pack: StickerCategory,
                file: File?
            ) {
                // The sticker's image and the string form of its emojis are forwarded with the
                // type "sticker".
                listener!!.onGifskeySelected(GifskeyDetail(
                    sticker.image,
                    sticker.emojis.toString(),
                    null,
                    "sticker"))

                Analytics.logEvent(context, "sticker_suggestion_sticker_sent")
            }
        })
        recyclerView.adapter = adapter
    }
}
