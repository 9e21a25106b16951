package com.garbelix.wrapper.sdk.push.strategy;

/**
 * Implementations get whether the app is in the foreground and decide whether to display the
 * message.
 */
public interface GPCPushMessageFliter {
    /**
     * 是否应该展示 Push 消息
     *
     * @return true 需要展示，false 不需要展示
     */
    boolean canShow(boolean inForeground);
}
