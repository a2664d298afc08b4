package com.belvedor.tools.httptools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理: type 0 为先进先出的固定线程池
 */
public class ThreadPoolManager {

    private final int type;
    private final int size;
    private ExecutorService pool;

    public ThreadPoolManager(int type, int size) {
        this.type = type;
        this.size = size;
    }

    public synchronized void start() {
        if (pool == null || pool.isShutdown()) {
            pool = type == 0 ? Executors.newFixedThreadPool(size) : Executors.newSingleThreadExecutor();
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
