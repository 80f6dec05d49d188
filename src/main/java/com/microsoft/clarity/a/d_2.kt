/*
 * On invoke, assigns b as the userId of config a.
 */
package com.microsoft.clarity.a

import com.microsoft.clarity.ClarityConfig

class d_2(@JvmField val a: ClarityConfig, @JvmField val b: String) : () -> Unit {
    override fun invoke() {
        a.userId = b
    }
}
