package com.garbelix.wrapper.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK 后台线程池
 */
public class GPCExcutor {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static Executor instance() {
        return EXECUTOR;
    }

    /**
     * 任务（GPCTaskManager）用的串行线程
     */
    public static class TaskExecutor {

        private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

        public static Executor instance() {
            return EXECUTOR;
        }
    }
}
