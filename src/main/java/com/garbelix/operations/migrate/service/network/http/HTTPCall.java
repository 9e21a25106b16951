package com.garbelix.operations.migrate.service.network.http;

import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;

/**
 * One prepared http request: run it in the background (enqueue) or on this thread (execute).
 */
public interface HTTPCall {
    void enqueue(HTTPCallback callback);

    HTTPResponse execute() throws HTTPException;

    boolean cancel(boolean mayInterruptIfRunning);
}
