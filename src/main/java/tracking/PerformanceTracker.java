package tracking;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Named timing traces: startTrace marks the start, stopTrace logs the time since then. A trace
 * that was never started is not logged.
 */
public class PerformanceTracker {
    private static PerformanceTracker instance;
    private final Map<String, Long> startTimes = new HashMap<>();

    public static synchronized PerformanceTracker getInstance(Context context) {
        if (instance == null) {
            instance = new PerformanceTracker();
        }
        return instance;
    }

    public synchronized void startTrace(String name) {
        startTimes.put(name, SystemClock.elapsedRealtime());
    }

    public synchronized void stopTrace(String name, Map<String, String> attributes) {
        Long start = startTimes.remove(name);
        if (start != null) {
            Log.d("PerformanceTracker", name + ": " + (SystemClock.elapsedRealtime() - start) + " ms "
                    + (attributes != null ? attributes : ""));
        }
    }
}
