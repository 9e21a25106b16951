/*
 * Decides whether the app may be running on an emulator by chaining four heuristics: the qemu
 * kernel property, build strings from system properties, the primary ABI and the text of
 * /proc/cpuinfo read through a shell command. mayOnEmulator stops at the first positive result.
 * The socket, pipe, kernel-value and cpuinfo getters are standalone probes that mayOnEmulator does
 * not call.
 */
package com.garbelix.jarvis.emulator.utils;

import android.text.TextUtils;

import com.garbelix.jarvis.emulator.jni.PropertyHelper;

import java.io.File;

public class EmuCheckUtils {
    private static final String TAG = "EmuCheckUtils";

    public static boolean mayOnEmulator(){
        // The cpuinfo check starts a shell process and runs only when the three property-based
        // checks were all false.
        return mayOnEmulatorViaQEMU() || isEmulatorViaBuild() || isEmulatorFromAbi() || isEmulatorFromCpu();
    }

    public static boolean isEmulatorViaBuild() {
        // Each test guards against null or empty before lowercasing, so a model such as
        // "SDK_phone" matches regardless of case.
        if (!TextUtils.isEmpty(PropertyHelper.getString("ro.product.model")) && PropertyHelper.getString("ro.product.model").toLowerCase().contains("sdk")) {
            // AndroidStudio emulator model name endWith sdk
            LogUtils.i(TAG, "设备型号名称包含异常特征值:sdk");
            return true;
        }
        // Substring match, so any manufacturer string containing "unknown" anywhere counts as an
        // emulator.
        if (!TextUtils.isEmpty(PropertyHelper.getString("ro.product.manufacturer")) && PropertyHelper.getString("ro.product.manufacturer").toLowerCase().contains("unknown")) {
            LogUtils.i(TAG, "设备型号产商名称无法识别");
            return true;
        }
        if (!TextUtils.isEmpty(PropertyHelper.getString("ro.product.device"))
                && (PropertyHelper.getString("ro.product.device").toLowerCase().contains("generic"))) {
            //  emulator shows generic name
            LogUtils.i(TAG, "设备名称包含异常特征值:generic");
            return true;
        }
        return false;
    }

    public static boolean mayOnEmulatorViaQEMU(){
        String value = PropertyHelper.getString("ro.kernel.qemu");
        LogUtils.i(TAG, "qemu 模拟器:" + value);
        // Only the exact string "1" counts; null, empty or "0" give false, and calling equals on
        // the literal avoids a null dereference.
        return "1".equals(value);
    }

    public static boolean hasQemuSocket(){
        return new File("/dev/socket/qemud").exists();
    }

    public static boolean hasQemuPipe(){
        return new File("/dev/qemu_pipe").exists();
    }

    public static String getEmulatorQEMUKernel(){
        return PropertyHelper.getString("ro.kernel.qemu");
    }

    private static boolean isEmulatorFromCpu(){
        boolean result = false;
        ShellAdbUtils.CommandResult result2 = ShellAdbUtils.execCommand("cat /proc/cpuinfo", false);
        // A null command result is treated as empty output, which makes this check report a real
        // device.
        String message = result2 == null ? "" : result2.successMsg;

        LogUtils.i(TAG, "设备 cpu 信息:" + message);

        if (!TextUtils.isEmpty(message)){
            // Case-insensitive substring match, e.g. a "model name : Intel(R) Core" line gives
            // true.
            if (message.toLowerCase().contains("intel") || message.toLowerCase().contains("amd")){
                result = true;
            }
        }

        if (result){
            LogUtils.i(TAG, "设备 cpu 信息检测不通过,cpu 信息包含 intel,amd 异常特征");
        } else {
            LogUtils.i(TAG, "设备 cpu 信息检测通过,cpu 信息无敏感特征");
        }

        return result;
    }

    private static boolean isEmulatorFromAbi() {
        boolean result = false;
        String message = AndroidDeviceUtils.getCpuAbi();

        LogUtils.i(TAG, "设备 abi(指令集) 信息:" + message);

        if (!TextUtils.isEmpty(message)){
            // Case-sensitive substring test, so both "x86" and "x86_64" match but "X86" would not.
            if (message.contains("x86")){
                result = true;
            }
        }

        if (result){
            LogUtils.i(TAG, "设备 abi 信息检测不通过,abi 信息包含 x86 异常特征");
        } else {
            LogUtils.i(TAG, "设备 abi 信息检测通过,abi 信息无敏感特征");
        }

        return result;
    }

    public static String getCpuInfo() {
        ShellAdbUtils.CommandResult result = ShellAdbUtils.execCommand("cat /proc/cpuinfo", false);
        // Same shell read as isEmulatorFromCpu, returning "" when the command result is null.
        return result == null ? "" : result.successMsg;
    }
}
