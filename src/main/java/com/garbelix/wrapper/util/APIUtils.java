package com.garbelix.wrapper.util;

import android.os.Build;

public class APIUtils {

    /**
     * Android 13 (API 33) 及以上
     */
    public static boolean isAtLeastT() {
        return Build.VERSION.SDK_INT >= 33;
    }
}
