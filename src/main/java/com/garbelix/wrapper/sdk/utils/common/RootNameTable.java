package com.garbelix.wrapper.sdk.utils.common;

/**
 * 各家族 (GPCSDKConstant.GPCFamily) 的根域名
 */
public class RootNameTable {

    public static String global() {
        return "family-one.example";
    }

    public static String fsy() {
        return "family-two.example";
    }

    public static String gsh() {
        return "family-gh.example";
    }

    public static String sro() {
        return "family-sro.example";
    }

    public static String lgs() {
        return "family-lgs.example";
    }

    public static String xhg() {
        return "family-xhg.example";
    }

    public static String mainlandChina() {
        return "family-cn.example";
    }

    public static String tyn() {
        return "family-tyn.example";
    }

    public static String primary() {
        return global();
    }

    public static String minor() {
        return fsy();
    }
}
