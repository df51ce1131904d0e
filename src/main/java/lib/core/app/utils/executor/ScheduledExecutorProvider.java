/*
 * Shares one single-thread scheduler through a static instance; every periodic task runs on that
 * thread, one at a time.
 */
package lib.core.app.utils.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * One scheduler thread for the app's timers; times are in milliseconds.
 */
public class ScheduledExecutorProvider {
    private static final ScheduledExecutorProvider instance = new ScheduledExecutorProvider();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public static ScheduledExecutorProvider getInstance() {
        return instance;
    }

    public ScheduledFuture<?> scheduleAtFixedRate(Runnable task, long initialDelayMs, long periodMs) {
        // A run longer than the period delays the next one rather than overlapping it, and a task
        // that throws stops repeating; cancel through the returned future.
        return executor.scheduleAtFixedRate(task, initialDelayMs, periodMs, TimeUnit.MILLISECONDS);
    }
}
