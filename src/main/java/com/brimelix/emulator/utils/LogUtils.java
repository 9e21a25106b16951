/*
 * Sends info, debug and error messages to android.util.Log under the caller's tag. Each method
 * returns without logging unless WrapperRegisterCenter.sDebug is true, so that one flag turns all
 * three levels on or off.
 */
package com.brimelix.emulator.utils;

import android.util.Log;

import com.brimelix.emulator.WrapperRegisterCenter;

public class LogUtils {

    public static void i(String tag, String msg) {
        if (!WrapperRegisterCenter.sDebug) {
            return;
        }

        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (!WrapperRegisterCenter.sDebug) {
            return;
        }

        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (!WrapperRegisterCenter.sDebug) {
            return;
        }

        Log.e(tag, msg);
    }
}
