/*
 * Holds three shared static thread pools created when the class loads: a bounded pool reached
 * through execute and instanceExecutor, a single-thread pool from instanceExecutorService, and an
 * unbounded cached pool behind executeCache. None are shut down here, so they live as long as the
 * process.
 */
package com.garbelix.operations.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExcutorUtils {
    private static final BlockingQueue<Runnable> sPoolWorkQueue;
    private static final int CORE_POOL_SIZE = 1;
    private static final int MAXIMUM_POOL_SIZE = 2;
    private static final int KEEP_ALIVE = 1;
    private static final ThreadFactory sThreadFactory;
    private static final ThreadPoolExecutor THREAD_POOL_EXECUTOR;
    private static ExecutorService sFixedThreadPool;
    private static final ExecutorService sCachedThreadPool = Executors.newCachedThreadPool();

    static {
        sPoolWorkQueue = new LinkedBlockingQueue<>(128);
        sThreadFactory = new ThreadFactory() {
            private final AtomicInteger threadNumber = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                // Names run OPS Thread #1, #2 and so on over the pool's life.
                return new Thread(r, "OPS Thread #" + this.threadNumber.getAndIncrement());
            }
        };
        // A core size of 1 and a queue of 128 mean a second thread starts only once 128 tasks are
        // waiting. With both threads busy and the queue full, the default policy rejects the next
        // task with RejectedExecutionException. The extra thread ends after 1 second idle.
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(1, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
        // With one thread, tasks submitted here run one at a time in submission order.
        sFixedThreadPool = Executors.newFixedThreadPool(1);
    }

    public ExcutorUtils() {
    }

    public static void execute(Runnable runnable) {
        instanceExecutor().execute(runnable);
    }

    public static Executor instanceExecutor() {
        return THREAD_POOL_EXECUTOR;
    }

    public static ExecutorService instanceExecutorService() {
        return sFixedThreadPool;
    }

    public static void executeCache(Runnable runnable) {
        sCachedThreadPool.execute(runnable);
    }
}
