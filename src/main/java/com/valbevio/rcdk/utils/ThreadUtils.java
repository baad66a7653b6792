package com.valbevio.rcdk.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * One background thread for work that must not run on the main thread.
 */
public class ThreadUtils {

    private static final ScheduledExecutorService sExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "ThreadUtils");
        t.setDaemon(true);
        return t;
    });

    /**
     * Runs the task on the background thread after delayMs milliseconds.
     */
    public static void schedule(Runnable task, long delayMs) {
        sExecutor.schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }
}
