package com.garbelix.sdk.jarvis.utils;

import java.io.Closeable;

public class JIOUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
