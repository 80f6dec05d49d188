/*
 * Under the G.o lock, writes a to internalCore.a.v when G.a is non-null, and otherwise stores it
 * in G.j.
 */
package com.microsoft.clarity.a

class A(@JvmField val a: String) : () -> Unit {
    override operator fun invoke() {
        synchronized(G.o) {
            val internalCore = G.a
            if (internalCore != null) {
                internalCore.a.v = a
            } else {
                G.j = a
            }
        }
    }
}
