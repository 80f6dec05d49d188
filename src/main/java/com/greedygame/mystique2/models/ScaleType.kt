package com.greedygame.mystique2.models

/** Values of the scale_type style. */
enum class ScaleType(val value: String) {
    FIT_CENTER("fit_center"),
    CENTER_CROP("center_crop"),
    FIT_XY("fit_xy")
}
