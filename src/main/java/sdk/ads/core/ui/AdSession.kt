package sdk.ads.core.ui

import android.os.SystemClock
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One showing of an ad: whether it is on screen, and how long it has been shown.
 */
class AdSession {
    val active = AtomicBoolean(false)
    val timer: Timer? = Timer()

    class Timer {
        private var startedAt = 0L
        var elapsedMillis = 0L
            private set

        fun start() {
            startedAt = SystemClock.elapsedRealtime()
        }

        fun stop() {
            if (startedAt != 0L) elapsedMillis += SystemClock.elapsedRealtime() - startedAt
            startedAt = 0L
        }
    }
}
