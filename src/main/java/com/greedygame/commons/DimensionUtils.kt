package com.greedygame.commons

/**
 * Scaling of template dimensions.
 */
object DimensionUtils {
    /**
     * value times factor, rounded to the given number of decimals (a Float count, as the callers
     * pass it).
     */
    @JvmStatic
    fun scale(factor: Float, value: Float, decimals: Float): Float {
        val pow = Math.pow(10.0, decimals.toDouble())
        return (Math.round(value * factor * pow) / pow).toFloat()
    }
}
