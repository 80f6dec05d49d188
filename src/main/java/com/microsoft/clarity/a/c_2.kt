/*
 * On invoke, sets the logLevel of config a to b.
 */
package com.microsoft.clarity.a

import com.microsoft.clarity.ClarityConfig
import com.microsoft.clarity.models.LogLevel

class c_2(@JvmField val a: ClarityConfig, @JvmField val b: LogLevel) : () -> Unit {
    override fun invoke() {
        a.logLevel = b
    }
}
