/*
 * Loads the native "arch" library and classifies the string its detect method returns as x86 (1),
 * arm (0) or neither (-1).
 */
package com.garbelix.jarvis.emulator.jni;

import com.garbelix.jarvis.emulator.utils.LogUtils;

public class LoadX86Helper {
    private static final String TAG = "LoadX86Helper";
    private static final String X86 = "x86";
    private static final String ARM = "arm";

    public static int loadX86() {
        int result = -1;
        try {
            // Library load failures are Throwables, so the outer catch turns them into the -1
            // result instead of propagating.
            System.loadLibrary("arch");
            // If detect returns null, equals throws here and the catch yields -1.
            if (detect().equals(X86)) {
                LogUtils.i(TAG, "load arch library : " + X86);
                result = 1;
            } else if (detect().equals(ARM)){
                LogUtils.i(TAG, "load arch library : " + ARM);
                result = 0;
            } else {
                LogUtils.i(TAG, "load arch library : unknown");
            }
        } catch (Throwable e) {
            LogUtils.i(TAG, "load arch library error:" + e.getMessage());
        }
        return result;
    }


    private static native String detect();
}
