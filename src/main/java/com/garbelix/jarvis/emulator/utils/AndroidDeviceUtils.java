/*
 * Returns device identity values by reading well-known read-only Android system properties through
 * PropertyHelper, logging each one when debug is on. Each getter passes the native result straight
 * back with no default supplied, so callers such as EmuCheckUtils must handle empty or null
 * themselves. EmuCheckUtils relies on getCpuAbi for its instruction-set check.
 */
package com.garbelix.jarvis.emulator.utils;

import com.garbelix.jarvis.emulator.jni.PropertyHelper;

public class AndroidDeviceUtils {
    private static final String TAG = "AndroidDeviceUtils";



    public static String getManufacturer(){
        // Unlike the other getters, the logged value and the returned value come from two separate
        // property reads.
        LogUtils.i(TAG , "device manufacturer : " + PropertyHelper.getString("ro.product.manufacturer"));
        return PropertyHelper.getString("ro.product.manufacturer");
    }

    public static String getBrand(){
        String brand = PropertyHelper.getString("ro.product.brand");
        LogUtils.i(TAG, "device brand : " + brand);
        return brand;
    }

    public static String getModel(){
        String model = PropertyHelper.getString("ro.product.model");
        LogUtils.i(TAG, "device model : " + model);
        return model;
    }

    /**
     * Primary ABI string; isEmulatorFromAbi flags any value containing "x86", e.g. "x86_64".
     */
    public static String getCpuAbi(){
        String cpuAbi = PropertyHelper.getString("ro.product.cpu.abi");
        LogUtils.i(TAG, "device cpu abi : " + cpuAbi);
        return cpuAbi;
    }

    public static String getDevice(){
        String device = PropertyHelper.getString("ro.product.device");
        LogUtils.i(TAG, "device info : " + device);
        return device;
    }

    public static String getBoard(){
        String board = PropertyHelper.getString("ro.product.board");
        LogUtils.i(TAG, "device board : " + board);
        return board;
    }

    /**
     * Reads ro.hardware rather than a ro.product.* key, so it names the hardware platform, not the
     * product.
     */
    public static String getHardware(){
        String hardware = PropertyHelper.getString("ro.hardware");
        LogUtils.i(TAG, "device hardware : " + hardware);
        return hardware;
    }

    public static String getBootloader(){
        String bootloader = PropertyHelper.getString("ro.bootloader");
        LogUtils.i(TAG, "device bootloader : " + bootloader);
        return bootloader;
    }
}
