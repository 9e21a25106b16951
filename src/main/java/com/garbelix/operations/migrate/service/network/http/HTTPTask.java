/*
 * Adapts a TaksRunnable so that an executor can run the HTTP call and the caller can read its
 * RequestResult afterwards.
 */
package com.garbelix.operations.migrate.service.network.http;

/**
 * Runs an http request and keeps its result.
 */

public class HTTPTask implements Runnable{

    public static final String TAG = "HTTPTask";

    public static abstract class TaksRunnable implements Runnable {

        public HTTPClientImpl.RequestResult result;

        public abstract HTTPClientImpl.RequestResult httpRequest();

        @Override
        public void run() {
            // The result is stored rather than returned, because run() cannot return a value.
            result = httpRequest();
        }
    }

    private TaksRunnable runnable;
    private HTTPClientImpl.RequestResult result;

    public HTTPTask(TaksRunnable httpRunnable) {
        this.runnable = httpRunnable;
    }

    public HTTPClientImpl.RequestResult getResult() {
        return result;
    }

    @Override
    public void run() {
        runnable.run();
        // Copied only after run finishes, so getResult is null before then.
        result = runnable.result;
    }
}
