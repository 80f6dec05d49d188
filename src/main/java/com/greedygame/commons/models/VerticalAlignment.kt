package com.greedygame.commons.models

/** Vertical alignment of a layer in its placement. */
enum class VerticalAlignment { TOP, CENTER, BOTTOM }
