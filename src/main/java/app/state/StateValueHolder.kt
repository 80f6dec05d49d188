/*
 * Holds one value: reads go through a volatile field, writes run under the object's lock, and null
 * is stored as the NoValue sentinel and mapped back to null on read. Each changing write bumps a
 * sequence counter so that only one writer at a time runs the slot pass, while other writers store
 * their value and return.
 */
package app.state

import slots.BaseSlot
import slots.StateSentinels
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

internal class StateValueHolder(value: Any?) : BaseSlot(), MutableValueHolder {
    @Volatile private var `_state$volatile` = value
    private var sequence = 0

    override var value: Any?
        get() = `_state$volatile`.let { if (it === StateSentinels.NoValue) null else it }
        set(value) {
            // A null expect makes every set unconditional; setting a value equal to the current
            // one returns early with no sequence bump.
            compareAndSet(null, value ?: StateSentinels.NoValue)
        }

    private fun compareAndSet(
        expect: Any?,
        update: Any?,
    ): Boolean {
        var waiters: Array<Waiter>? = null
        var newSequence: Int
        synchronized(this) {
            val current = `_state$volatile`
            if (expect != null && current != expect) return false
            if (current == update) return true
            stateUpdater.set(this, update)
            // An odd sequence means another update is still walking the slots.
            if ((sequence and 1) != 0) {
                sequence += 2
                return true
            }
            sequence = sequence + 1
            newSequence = sequence
            waiters = allocatedSlots()
        }
        while (true) {
            waiters?.let { slots ->
                for (slot in slots) {
                }
            }
            synchronized(this) {
                // Example: a write moves sequence from 0 to 1 and a concurrent write makes it 3,
                // so the check fails and the pass reruns with fresh slots; then 3 matches and the
                // sequence ends at 4, even again.
                val current = sequence
                if (current == newSequence) {
                    sequence = newSequence + 1
                    return true
                }
                newSequence = current
                waiters = allocatedSlots()
            }
        }
    }

    companion object {
        private val stateUpdater =
            AtomicReferenceFieldUpdater.newUpdater(StateValueHolder::class.java, Any::class.java, "_state\$volatile")
    }
}
