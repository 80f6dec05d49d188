package com.greedygame.commons.models

/** Horizontal alignment of a layer in its placement. */
enum class HorizontalAlignment { LEFT, CENTER, RIGHT }
