/*
 * Each time this () -> Unit is invoked, it sets the applicationFramework of config a to b.
 */
package com.microsoft.clarity.a

import com.microsoft.clarity.ClarityConfig
import com.microsoft.clarity.models.ApplicationFramework

class a_2(@JvmField val a: ClarityConfig, @JvmField val b: ApplicationFramework) : () -> Unit {
    override fun invoke() {
        a.applicationFramework = b
    }
}
