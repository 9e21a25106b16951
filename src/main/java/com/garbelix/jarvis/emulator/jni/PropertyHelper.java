/*
 * Reads system properties by key through the native "property" library, which is loaded once when
 * the class initializes; the two-argument form passes a default to the native side.
 */
package com.garbelix.jarvis.emulator.jni;

/**
 * 获取属性
 */
public class PropertyHelper {
    static {
        System.loadLibrary("property");
    }

    public static String getString(String key) {
        return native_get(key);
    }

    public static String getString(String key, String defaultValue) {
        return native_get(key, defaultValue);
    }

    private static native String native_get(String key);
    private static native String native_get(String key, String def);
}
