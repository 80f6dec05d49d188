/*
 * Passes a caught exception to G.a tagged with ErrorType.Initialization. The companion's field a
 * is a single reusable instance.
 */
package com.microsoft.clarity.a

import com.microsoft.clarity.i.s_2
import com.microsoft.clarity.models.telemetry.ErrorType

class g_2 : (Exception) -> Unit {
    override operator fun invoke(ex: Exception) {
        val internalCore: s_2? = G.a
        G.a(ex, ErrorType.Initialization)
    }

    companion object {
        @JvmField
        val a = g_2()
    }
}
