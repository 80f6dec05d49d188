/*
 * Wraps a PriorityRunnable in a FutureTask so a PriorityBlockingQueue can order it, using the
 * wrapped task's priority and sequence fields.
 */
package app.executor;

import priority.Priority;
import task.PriorityRunnable;

import java.util.concurrent.FutureTask;

public class PriorityFuture extends FutureTask implements Comparable {

    private final PriorityRunnable task;

    PriorityFuture(PriorityRunnable runnable) {
        super(runnable, null);
        this.task = runnable;
    }

    @Override
    public int compareTo(Object arg0) {
        // Comparing with anything that is not a PriorityFuture throws ClassCastException.
        return comparePriority((PriorityFuture) arg0);
    }

    // equal priorities run in sequence order, otherwise the higher priority runs first
    public int comparePriority(PriorityFuture result) {
        Priority thisPriority = task.priority;
        Priority thatPriority = result.task.priority;
        if (thisPriority == thatPriority) {
            // A lower sequence sorts first: 3 against 5 gives -2.
            return task.sequence - result.task.sequence;
        } else {
            // Reversed subtraction puts the greater ordinal first: ordinal 2 against 0 gives -2,
            // so this future leaves the queue first.
            return thatPriority.ordinal() - thisPriority.ordinal();
        }
    }
}
