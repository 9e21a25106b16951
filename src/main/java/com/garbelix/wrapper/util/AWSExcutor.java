package com.garbelix.wrapper.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 事件上报用的串行后台线程
 */
public class AWSExcutor {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static Executor instance() {
        return EXECUTOR;
    }
}
