package com.garbelix.operations.migrate.service.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The thread pool http calls run on.
 */
public class NetworkExcutor {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static ExecutorService instance() {
        return sExecutor;
    }
}
