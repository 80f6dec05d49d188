/*
 * Builds and holds three executors behind ExecutorProvider. The first is a fixed pool on
 * background-priority threads whose queue orders waiting work by priority. The second is a
 * single-thread executor that runs tasks one at a time in submission order. The third posts work
 * to the main thread.
 */
package app.executor;

import android.os.Process;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors implements ExecutorProvider {
    /**
     * Twice the core count plus one, used as both the core and the maximum pool size; on a 4-core
     * device this gives 9 threads.
     */
    private static final int poolSize = Runtime.getRuntime().availableProcessors() * 2 + 1;

    private final PriorityThreadPool priorityPool;
    private final Executor ioExecutor;
    private final Executor mainExecutor;

    AppExecutors() {
        PriorityThreadFactory priorityThreadFactory = new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND);
        priorityPool = new PriorityThreadPool(poolSize, priorityThreadFactory);

        ioExecutor = Executors.newSingleThreadExecutor();
        mainExecutor = new MainThreadExecutor();
    }

    @Override
    public Executor getIoExecutor() {
        return ioExecutor;
    }

    @Override
    public PriorityThreadPool getPriorityPool() {
        return priorityPool;
    }

    @Override
    public Executor getMainExecutor() {
        return mainExecutor;
    }
}
