/*
 * Runs caller-supplied SDKTaskRunnable work on one of two static thread pools and reports each
 * outcome to an optional SDKTaskResultListener. All SDKTask instances share these pools. Both
 * public methods hand off to excute, which turns the task's return value or thrown exception into
 * a GPCException result.
 */
package com.garbelix.operations.migrate.utils;

import com.garbelix.operations.migrate.error.GPCException;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Description: 为保证不同的任务不相互阻塞，创建两类任务线程池
 * 频繁任务线程池----THREAD_POOL_EXECUTOR
 * 耗时任务线程池----SINGLE_INSTANCE_EXECUTOR
 */
public class SDKTask {
    public final static String ERROR_TASK="10001";
    public final static String ERROR_EXECUTOR="10002";
    private static final String TAG="SDKTask";
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors, both pools keep 5 core threads and may grow to 9. Threads above the core
     * count end after KEEP_ALIVE idle seconds.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE = 1;

    /**
     * A ThreadPoolExecutor starts threads beyond its core count only when its queue is full. With
     * this near-unbounded queue, the time-consuming pool in practice stays at CORE_POOL_SIZE
     * threads.
     */
    private static final BlockingQueue<Runnable> sSinglePoolWorkQueue = new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE);
    /**
     * Once the core threads are busy and 10 tasks wait, the pool grows to its maximum, and later
     * submissions are rejected by the default abort policy. With 4 processors, 5 running, 10
     * queued and 4 extra threads hold 19 tasks, and the 20th is refused.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(10);

    private static final ThreadFactory sSinglePoolThreadFactory = new ThreadFactory() {
        private final AtomicInteger threadIndex = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            Log.d(TAG,"TimeConsumingTask newThread");
            return new Thread(r, "TimeConsumingTask #" + threadIndex.getAndIncrement());
        }
    };
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger threadIndex = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            Log.d(TAG,"FrequentlyTask newThread");
            return new Thread(r, "FrequentlyTask #" + threadIndex.getAndIncrement());
        }
    };

    /**
     * An {@link Executor} that can be used to execute tasks in parallel.
     */
    private static final Executor SINGLE_INSTANCE_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
        KEEP_ALIVE, TimeUnit.SECONDS, sSinglePoolWorkQueue, sSinglePoolThreadFactory);

    /**
     * An {@link Executor} that can be used to execute tasks in parallel.
     */
    private static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
        KEEP_ALIVE, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);

    public interface  SDKTaskRunnable<R>{
        public R run()throws Exception;
    }

    public interface  SDKTaskResultListener<R>{
        public void onResult(GPCException ex, R data);
    }

    public SDKTask() {
    }

    /**
     * The listener runs on the worker thread after the task, with null data on any error. A
     * rejected submission lands in the outer catch, so the listener then runs on the calling
     * thread with ERROR_EXECUTOR.
     */
    private <R> void excute(Executor executor,final SDKTaskRunnable<R> task,final SDKTaskResultListener<R> listener) {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        R data = task.run();
                        if (listener != null) {
                            listener.onResult(GPCException.noneException(),data);
                        }
                    } catch (Exception e1) {
                        Log.e(TAG,"",e1);
                        if (listener != null) {
                            listener.onResult(GPCException.exception(ERROR_TASK), null);
                        }
                    }
                }
            });
        }catch (Exception e){
            Log.e(TAG,"",e);
            if (listener != null) {
                listener.onResult(GPCException.exception(ERROR_EXECUTOR), null);
            }
        }
    }

    /**
     * 可以执行频繁的任务，但不能保证任务执行顺序
     * @param runnable 线程实现接口，执行一个任务并将结果返回
     * @param listener 该任务完成后的回调函数
     */
    public<R> void excuteForFrequently(final SDKTaskRunnable<R> runnable,final SDKTaskResultListener<R> listener){
        excute(THREAD_POOL_EXECUTOR,runnable,listener);
    }


    /**
     * 执行耗时的任务，任务队列不限长度
     * @param runnable 线程实现接口，执行一个任务并将结果返回
     * @param listener 该任务完成后的回调函数
     */
    public<R>void excuteForTimeConsuming(final SDKTaskRunnable<R> runnable,final SDKTaskResultListener<R> listener){
        excute(SINGLE_INSTANCE_EXECUTOR,runnable,listener);
    }
}
