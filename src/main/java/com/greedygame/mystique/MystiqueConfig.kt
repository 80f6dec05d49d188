package com.greedygame.mystique

/**
 * Template rendering settings: the factor that template dimensions are scaled by for this screen.
 */
object MystiqueConfig {
    @JvmStatic
    var scaleFactor: Float = 1f
}
