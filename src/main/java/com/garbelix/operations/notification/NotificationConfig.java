/*
 * Plain holder for the values a notification is built from, with public fields and matching
 * getters and setters. The notification classes read title, content, when, the two icon ids and
 * launchActivityName from it.
 */
package com.garbelix.operations.notification;

/**
 * 表示消息推送参数
 */
public class NotificationConfig {
    public static final String LIVE_CHAT_MESSAGE_TYPE_OFF_LINE = "3";

    public String title;
    public String channelIdentify;
    public String content;
    /**
     * Passed unchanged to NotificationCompat setWhen, which takes milliseconds since the epoch.
     */
    public long when;
    /**
     * 0 means the app's manifest icon is used instead.
     */
    public int smallIcon;//小图标
    /**
     * Used only when greater than 0; otherwise the app icon bitmap is tried.
     */
    public int largeIcon;//大图标
    public String ticketId;//工单ID
    public String liveChatMsgType;
    /**
     * Full class name of the activity to open on tap; null or empty falls back to the launcher
     * activity.
     */
    public String launchActivityName;

    public String getChannelIdentify() {
        return channelIdentify;
    }

    public String getContent() {
        return content;
    }

    public int getLargeIcon() {
        return largeIcon;
    }

    public String getLaunchActivityName() {
        return launchActivityName;
    }

    public String getLiveChatMsgType() {
        return liveChatMsgType;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public String getTicketId() {
        return ticketId;
    }

    public String getTitle() {
        return title;
    }

    public long getWhen() {
        return when;
    }

    public void setChannelIdentify(String channelIdentify) {
        this.channelIdentify = channelIdentify;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
    }

    public void setLaunchActivityName(String launchActivityName) {
        this.launchActivityName = launchActivityName;
    }

    public void setLiveChatMsgType(String liveChatMsgType) {
        this.liveChatMsgType = liveChatMsgType;
    }

    public void setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWhen(long when) {
        this.when = when;
    }
}
