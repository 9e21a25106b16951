package com.garbelix.operations.utils;

import java.io.Closeable;

public class IO {
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            LogUtils.e("IO", "close", e);
        }
    }
}
