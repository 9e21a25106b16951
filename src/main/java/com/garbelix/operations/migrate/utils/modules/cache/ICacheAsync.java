package com.garbelix.operations.migrate.utils.modules.cache;

import com.garbelix.operations.migrate.error.GPCException;

/**
 * A named text cache read and written on a worker thread.
 */
public interface ICacheAsync {
    void write(String name, String content, WriteCacheListener listener);

    void read(String name, ReadCacheListener listener);

    void clear(String id, ClearCacheListener listener);

    interface WriteCacheListener {
        void onComplete(GPCException exception, boolean result);
    }

    interface ReadCacheListener {
        void onComplete(GPCException exception, String content);
    }

    interface ClearCacheListener {
        void onComplete(GPCException exception);
    }
}
