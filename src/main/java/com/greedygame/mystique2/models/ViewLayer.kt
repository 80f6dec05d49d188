package com.greedygame.mystique2.models

/**
 * One view of a template, with its styles ("key:value" strings, read by StyleJsonAdapter).
 */
class ViewLayer(val type: String? = null, val styles: List<Style>? = null) {
    companion object {
        /** The first style of this type, or null. */
        fun findStyle(styleType: StyleType, styles: List<Style>?): Style? =
            styles?.firstOrNull { it.key == styleType.value }

        fun hasStyle(styleType: StyleType, styles: List<Style>?): Boolean = findStyle(styleType, styles) != null
    }
}
