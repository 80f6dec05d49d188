/*
 * A text view that hides itself (GONE) while its text is empty and shows itself once text appears,
 * using a watcher that updateVisibility registers.
 */
package com.greedygame.core.mediation

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

internal class GGTextView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {
    init {
        updateVisibility()
    }

    fun updateVisibility() {
        visibility = if (TextUtils.isEmpty(text)) GONE else VISIBLE

        // Each call registers another watcher; after that, every text edit reapplies the empty
        // check to the new text.
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                visibility = if (TextUtils.isEmpty(s.toString())) GONE else VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }
}
