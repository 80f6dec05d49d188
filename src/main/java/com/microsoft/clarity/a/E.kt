/*
 * Under the G.o lock, passes view a to G.a.b when G.a exists. Otherwise it records the view in G.e
 * as a weak reference, and never adds the same view twice.
 */
package com.microsoft.clarity.a

import android.view.View
import java.lang.ref.WeakReference
import java.util.Objects

class E(@JvmField val a: View) : () -> Unit {
    override operator fun invoke() {
        synchronized(
            G.o
        ) {
            val internalCore = G.a
            if (internalCore != null) {
                internalCore.b(a)
            } else {
                var exists = false
                if (Objects.nonNull(G.e) && !G.e.isEmpty()) {
                    for (v in G.e) {
                        // A cleared reference returns null from get(), so it never matches the
                        // non-null view and stays in the list.
                        if (v.get() == a) {
                            exists = true
                            break
                        }
                    }
                }
                if (!exists) {
                    G.e.add(WeakReference(a))
                }
            }
        }
    }
}
