package com.garbelix.operations.migrate;

public class SDKConstant {

    /**
     * 配置来源
     */
    public enum AppSource {
        REMOTE,
        LOCAL,
        RESCUE
    }

    public enum CDNType {
        STATIC_ADDRESS,
        DYNAMIC_ADDRESS,
        SND_ADDRESS
    }
}
