package com.example.android.softkeyboard.keyboardguide

import android.content.res.Resources

/** Density-independent pixels to pixels. */
val Int.dpToPx: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()
