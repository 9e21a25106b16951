package com.garbelix.operations.migrate.utils.modules.cache;

/**
 * A named text cache, read and written on the caller's thread.
 */
public interface ICache {
    void write(String name, String content);

    String read(String name);
}
