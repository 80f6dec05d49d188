package com.greedygame.commons

import android.content.Context

/**
 * Holds the application context for the SDK's parts that have none at hand.
 */
object ContextProvider {
    var context: Context? = null
        private set

    @JvmStatic
    fun setContext(context: Context?) {
        this.context = context?.applicationContext
    }
}
