package com.garbelix.operations.migrate.service.network.http.request;

public interface HTTPRequestWriteListener {
    void onStart();

    void onProgress(long current, long total);
}
