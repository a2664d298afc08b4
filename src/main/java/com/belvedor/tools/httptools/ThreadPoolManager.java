/*
 * Wraps a fixed-size thread pool that is created on demand. Adding a task first starts the pool if
 * needed. stop interrupts running tasks and drops queued ones, after which the next task builds a
 * fresh pool.
 */
package com.belvedor.tools.httptools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理: size 个线程的固定线程池
 */
public class ThreadPoolManager {

    private final int size;
    private ExecutorService pool;

    public ThreadPoolManager(int type, int size) {
        this.size = size;
    }

    public synchronized void start() {
        if (pool == null || pool.isShutdown()) {
            pool = Executors.newFixedThreadPool(size);
        }
    }

    public synchronized void addAsyncTask(Runnable task) {
        start();
        pool.execute(task);
    }

    public synchronized void stop() {
        if (pool != null) {
            pool.shutdownNow();
            pool = null;
        }
    }
}
