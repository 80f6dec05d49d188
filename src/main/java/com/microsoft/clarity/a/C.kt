/*
 * Under the G.o lock, hands callback a to internalCore.a.a when G.a exists. Otherwise it saves the
 * callback in G.m and sets G.l to true.
 */
package com.microsoft.clarity.a

import com.microsoft.clarity.SessionStartedCallback

class C(@JvmField val a: SessionStartedCallback) : () -> Unit {
    override operator fun invoke() {

        synchronized(G.o) {
            val internalCore = G.a
            if (internalCore != null) {
                internalCore.a.a(a)
            } else {
                G.m = a
                G.l = true
            }
        }
    }
}
