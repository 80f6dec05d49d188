/*
 * Declares the three executors that AppExecutors supplies to callers.
 */
package app.executor;

import java.util.concurrent.Executor;

public interface ExecutorProvider {
    Executor getIoExecutor();
    PriorityThreadPool getPriorityPool();
    Executor getMainExecutor();
}
