/*
 * Exposes two separate emulator checks as static entry points, plus a global debug flag that
 * LogUtils reads before writing anything. Both checks report 1 for emulator, 0 for a real device
 * and -1 when the check threw. The native check goes through LoadX86Helper, and the client check
 * combines the property, ABI and CPU heuristics in EmuCheckUtils.
 */
package com.garbelix.jarvis.emulator;

import com.garbelix.jarvis.emulator.jni.LoadX86Helper;
import com.garbelix.jarvis.emulator.utils.EmuCheckUtils;
import com.garbelix.jarvis.emulator.utils.LogUtils;

public class EmulatorManager {
    private static final String TAG = "EmulatorManager";
    private static final String VERSION = "0.1.0";      //版本号

    /**
     * Read by LogUtils on every log call, so a change applies from the next message on.
     */
    private static boolean sDebug = false;

    /**
     * Passes on LoadX86Helper's code unchanged (1 x86, 0 arm, -1 unknown or load failure); the
     * catches keep -1 if anything escapes.
     */
    public static int isEmulatorByLoadX86() {
        int result = -1;
        try {
            LogUtils.i(TAG , "prepare to load x86");
            result = LoadX86Helper.loadX86();
            LogUtils.i(TAG , "load x86 helper success:" + result);
        } catch (Exception e){
            LogUtils.i(TAG , "load x86 helper error:" + e.getMessage());
        } catch (Throwable e1) {
            LogUtils.i(TAG , "load x86 helper error:" + e1.getMessage());
        }

        return result;
    }

    public static int isEmulatorByClient() {
        int result = -1;

        try {
            LogUtils.i(TAG , "prepare to check emulator by client");
            // The Throwable catch also covers Errors such as a failed native load inside
            // PropertyHelper, leaving result at -1.
            result = EmuCheckUtils.mayOnEmulator() ? 1 : 0;
            LogUtils.i(TAG , "check emulator by client success:" + result);
        } catch (Exception e){
            LogUtils.i(TAG , "check emulator by client error:" + e.getMessage());
        } catch (Throwable e1) {
            LogUtils.i(TAG , "check emulator by client error:" + e1.getMessage());
        }

        return result;
    }

    public static void setDebug(boolean isDebug) {
        sDebug = isDebug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static String getVersion() {
        return VERSION;
    }
}
