/*
 * On invoke, installs b as the customSignalsCallback of config a.
 */
package com.microsoft.clarity.a

import com.microsoft.clarity.ClarityConfig

class b_2(@JvmField val a: ClarityConfig, @JvmField val b: (String, String) -> Unit) : () -> Unit {
    override fun invoke() {
        a.customSignalsCallback = b
    }
}
