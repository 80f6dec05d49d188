/*
 * A fixed-size ThreadPoolExecutor whose unbounded PriorityBlockingQueue releases waiting work in
 * PriorityFuture order.
 */
package app.executor;

import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import task.PriorityRunnable;

public class PriorityThreadPool extends ThreadPoolExecutor {
    PriorityThreadPool(int poolSize, ThreadFactory threadFactory) {
        // Core and maximum size are equal and the queue is unbounded, so extra work waits in the
        // queue instead of starting new threads.
        super(poolSize, poolSize, 0, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<>(), threadFactory);
    }

    @Override
    public Future submit(Runnable runnable) {
        // Any Runnable that is not a PriorityRunnable fails this cast with ClassCastException.
        PriorityFuture priorityFuture = new PriorityFuture((PriorityRunnable) runnable);
        // While fewer than poolSize threads exist, execute gives the future straight to a new
        // thread; priority order applies only to work that waits in the queue.
        execute(priorityFuture);
        return priorityFuture;
    }
}
