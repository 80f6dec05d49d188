/*
 * Creates plain threads that first set their own Android thread priority to the configured value
 * and then run the given work.
 */
package app.executor;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

public class PriorityThreadFactory implements ThreadFactory {
    private final int priority;

    PriorityThreadFactory(int priority) {
        this.priority = priority;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        Runnable wrapper = new Runnable() {

            @Override
            public void run() {
                try {
                    // Called inside the new thread because Process.setThreadPriority changes the
                    // calling thread. Any failure is swallowed, so the work still runs at the
                    // default priority.
                    Process.setThreadPriority(priority);
                }
                catch (Throwable ignored) {
                }
                runnable.run();
            }
        };
        return new Thread(wrapper);
    }
}
