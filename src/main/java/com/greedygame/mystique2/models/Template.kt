package com.greedygame.mystique2.models

/**
 * A native ad template: its views, and its size as a ratio or as height and width. Read by
 * TemplateJsonAdapter.
 */
data class Template(
    val views: List<ViewLayer>? = null,
    val ratio: Float? = null,
    val height: String? = null,
    val width: String? = null,
    val impression: Boolean? = null
)
