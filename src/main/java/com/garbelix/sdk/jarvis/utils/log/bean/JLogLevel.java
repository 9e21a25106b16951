package com.garbelix.sdk.jarvis.utils.log.bean;

import android.util.Log;

/**
 * 日志 等级
 */
public enum JLogLevel {
    BASIC("BASIC"),
    NORMAL("NORMAL"),
    IMPORTANT("IMPORTANT"),
    CRUCIAL("CRUCIAL");

    private final String levelName;

    JLogLevel(String levelName) {
        this.levelName = levelName;
    }

    public String getLevelName() {
        return levelName;
    }

    /**
     * android.util.Log 的等级转换
     */
    public static JLogLevel valueOf(int androidLogLevel) {
        switch (androidLogLevel) {
            case Log.VERBOSE:
            case Log.DEBUG:
                return BASIC;
            case Log.WARN:
                return IMPORTANT;
            case Log.ERROR:
            case Log.ASSERT:
                return CRUCIAL;
            default:
                return NORMAL;
        }
    }
}
