/*
 * Hands out one shared scheduled executor with a single thread, created on first request.
 */
package com.robot.common.manager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ThreadPoolManager {
    private static ThreadPoolManager instance;
    private ScheduledExecutorService executor;

    private ThreadPoolManager() {
    }

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    public ScheduledExecutorService getExecutor() {
        // A shut-down executor is replaced with a new one, so one caller's shutdown does not leave
        // later callers without an executor.
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newScheduledThreadPool(1);
        }
        return executor;
    }

}
