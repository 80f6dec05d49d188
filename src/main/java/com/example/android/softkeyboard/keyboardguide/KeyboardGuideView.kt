/*
 * A guide prompt that starts hidden; its text names the keyboard language and its spacebar preview
 * is styled from the keyboard theme attributes. showGuide shows the prompt only when the guide
 * setting is enabled, moves the up arrow according to whether a tutorial is running, and logs an
 * analytics event. Tapping the prompt hides it and logs a tap event. hideGuide hides it too and,
 * if it was visible, writes false through setKeyboardGuideShown.
 */
package com.example.android.softkeyboard.keyboardguide

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import com.example.android.softkeyboard.Helpers.Analytics
import com.stickify.stickermaker.R

class KeyboardGuideView(
    val cxt: Context,
    attrs: AttributeSet
) : LinearLayout(cxt, attrs) {

    init {
        View.inflate(cxt, R.layout.keyboard_guide_view, this)
        visibility = GONE
        findViewById<TextView>(com.example.android.softkeyboard.ViewIds.tvGuide).text =
            cxt.getString(R.string.keyboard_guide_info, cxt.getString(R.string.language_name))

        findViewById<ConstraintLayout>(com.example.android.softkeyboard.ViewIds.clGuide).setOnClickListener {
            visibility = View.GONE
            Analytics.logEvent(cxt, "suggestion_native_prompt_tap")
        }

        // Two attribute arrays are read from the same attrs; both are recycled only after the
        // spacebar views have been styled.
        val typedArray = getContext().obtainStyledAttributes(
            attrs,
            com.example.android.softkeyboard.StyleableIds.KeyboardIcons
        )
        val styledAttributes =
            getContext().obtainStyledAttributes(attrs, com.example.android.softkeyboard.StyleableIds.KeyboardView)

        findViewById<AppCompatImageView>(com.example.android.softkeyboard.ViewIds.ivSpacebar).apply {
            // Below Lollipop the spacebar gets a flat colour; otherwise it gets a drawable
            // resource read from the icons array.
            background = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) ColorDrawable(
                styledAttributes.getColor(
                    9, ViewCompat.MEASURED_STATE_MASK
                )
            ) else androidx.appcompat.content.res.AppCompatResources.getDrawable(
                this@KeyboardGuideView.getContext(), typedArray.getResourceId(14, 0)
            )
        }
        findViewById<TextView>(com.example.android.softkeyboard.ViewIds.tvSpacebar).apply {
            setTextColor(styledAttributes.getColor(6, ViewCompat.MEASURED_STATE_MASK))
        }
        typedArray.recycle()
        styledAttributes.recycle()
    }

    fun showGuide(isTutorialOngoing: Boolean) {
        val settingsValues = com.example.android.softkeyboard.Helpers.SettingsValues.getInstance(cxt)
        if (settingsValues.isKeyboardGuideEnabled) {
            (findViewById<AppCompatImageView>(com.example.android.softkeyboard.ViewIds.ivUpArrow).layoutParams
                    as ConstraintLayout.LayoutParams).apply {
                // With a tutorial running the arrow sits at a 64 dp left margin, otherwise at 24
                // dp. The params are reassigned so the view lays itself out again.
                leftMargin = (if (isTutorialOngoing) 64 else 24).dpToPx
                findViewById<AppCompatImageView>(com.example.android.softkeyboard.ViewIds.ivUpArrow).layoutParams = this
            }
            visibility = View.VISIBLE
            Analytics.logEvent(cxt, "suggestion_native_prompt_shown")
        }
    }

    fun hideGuide() {
        // The setting is written only when the guide was actually visible, so hiding an already
        // hidden guide leaves settings untouched.
        if (visibility == View.VISIBLE) {
            val settingsValues = com.example.android.softkeyboard.Helpers.SettingsValues.getInstance(cxt)
            settingsValues.setKeyboardGuideShown(false)
        }
        visibility = View.GONE
    }
}
