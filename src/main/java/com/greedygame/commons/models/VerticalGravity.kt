package com.greedygame.commons.models

/** Vertical gravity of a template layer. */
enum class VerticalGravity { TOP, BOTTOM, CENTER }
