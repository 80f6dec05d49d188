/*
 * Passes a caught exception to G.a tagged with ErrorType.StartNewClaritySession. The companion's
 * field a holds one reusable instance.
 */
package com.microsoft.clarity.a

import com.microsoft.clarity.i.s_2
import com.microsoft.clarity.models.telemetry.ErrorType

class D : (Exception) -> Unit {
    override operator fun invoke(ex: Exception) {
        val internalCore: s_2? = G.a
        G.a(
            ex,
            ErrorType.StartNewClaritySession
        )
    }

    companion object {
        @JvmField
        val a = D()
    }
}
