package com.greedygame.mystique2.models

/** Style keys of a view layer. */
enum class StyleType(val value: String) {
    SCALE_TYPE("scale_type"),
    RADIUS("radius")
}
