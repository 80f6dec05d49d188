package com.greedygame.commons;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's background thread: tasks run one after another, off the caller's thread.
 */
public final class TaskExecutor {
    private static TaskExecutor instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private TaskExecutor() {
    }

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) instance = new TaskExecutor();
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
