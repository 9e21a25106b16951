package com.garbelix.wrapper.util.backgroundcheck;

/**
 * 前台 Activity 计数（GPCBaseApplication 维护）
 */
public class SDKActivityStatistics {

    private static final SDKActivityStatistics INSTANCE = new SDKActivityStatistics();

    private volatile int count = 0;

    public static SDKActivityStatistics sharedInstance() {
        return INSTANCE;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
