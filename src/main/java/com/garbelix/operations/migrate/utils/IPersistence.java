package com.garbelix.operations.migrate.utils;

/**
 * 键值存储
 */
public interface IPersistence {

    String readString(String key);

    void writeString(String key, String value);

    void remove(String key);
}
