/*
 * Runs an HTTPTask either on the calling thread or on the shared network executor. For the
 * asynchronous path, the task runs inside a FutureTask. Its RequestResult is then posted through a
 * Handler to TaskEndRunnable, which hands it to the callback. The Handler is fixed at
 * construction, so results go to the constructing thread's looper, or to the main looper if that
 * thread has none. cancel has an effect only after enqueue has created the FutureTask.
 */
package com.garbelix.operations.migrate.service.network.http;

import android.os.Handler;
import android.os.Looper;

import com.garbelix.operations.migrate.service.network.NetworkExcutor;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;
import com.garbelix.operations.migrate.utils.Log;

import java.util.concurrent.FutureTask;

public class HTTPCallImpl implements HTTPCall {
    public static final String TAG = "HTTPCallImpl";
    private HTTPTask task;
    private Handler handler;

    private FutureTask futureTask;

    public HTTPCallImpl(HTTPTask task) {
        this.task = task;
        if (Looper.myLooper() != null) {
            handler = new Handler(Looper.myLooper());
        } else {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Before enqueue, or when only execute was used, there is no future to cancel and true is
        // reported.
        if (futureTask == null) {
            return true;
        }
        Log.d(TAG, "task cancel,mayInterruptIfRunning:" + mayInterruptIfRunning);
        Log.d(TAG, "HTTPCallImpl:" + this.hashCode() + ", cancel futureTask:" + futureTask.hashCode());

        return futureTask.cancel(mayInterruptIfRunning);
    }

    @Override
    public void enqueue(final HTTPCallback callback) {
        Log.d(TAG, "task enqueue");
        // The future carries a null result; all work happens in the runnable. Cancelling it before
        // the executor starts it means neither task.run nor the callback post happens. Each
        // enqueue replaces this field, so cancel reaches only the latest future.
        futureTask = new FutureTask<HTTPClientImpl.RequestResult>(new Runnable() {

            @Override
            public void run() {
                task.run();
                HTTPClientImpl.RequestResult result = task.getResult();
                TaskEndRunnable runnable = new TaskEndRunnable(result, callback);
                handler.post(runnable);
            }
        }, null);

        Log.d(TAG, "HTTPCallImpl:" + this.hashCode() + ", futureTask:" + futureTask.hashCode());

        NetworkExcutor.instance().execute(futureTask);
    }

    @Override
    public HTTPResponse execute() throws HTTPException {
        Log.d(TAG, "task execute");
        // Blocks the caller for the whole request, including any retry. Any failure recorded in
        // the result, runtime errors included, is thrown instead of being reported to a callback.
        task.run();
        HTTPClientImpl.RequestResult result = task.getResult();
        if (result.exception != null) {
            throw result.exception;
        }
        return result.response;
    }

    public static class TaskEndRunnable implements Runnable {
        public HTTPClientImpl.RequestResult result;
        public HTTPCallback callback;

        public TaskEndRunnable(HTTPClientImpl.RequestResult result, HTTPCallback callback) {
            this.result = result;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                // Runtime failures carry both runtimeError and an exception. They end up at
                // onConnectionError just like ordinary failures, but are logged as errors first.
                // With a null callback the result is silently dropped.
                if (result.runtimeError) {
                    Log.e(TAG, "Runtime exception in network thread!!!");
                    if (callback != null) {
                        callback.onConnectionError(result.request, this.result.exception);
                    }
                    return;
                }

                if (result.exception == null) {
                    if (callback != null) {
                        callback.onResponse(result.request, result.response);
                    }
                } else {
                    if (callback != null) {
                        callback.onConnectionError(result.request, result.exception);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "[Exception Catching]", e);
            }

        }

    }
}
