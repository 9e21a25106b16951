package com.garbelix.sdk.jarvis.utils.log.bean;

import com.garbelix.sdk.jarvis.utils.JLogUtils;

import java.util.Date;

/**
 * 日志 实体
 */
public class JLogEntity implements Cloneable {

    private final String tag;
    private String msg;
    private final int level;
    private final JLogLevel logLevel;
    private final Throwable throwable;
    private final Date date = new Date();
    private final String anchor = JLogUtils.ANCHOR;
    private final String threadName = Thread.currentThread().getName();

    public JLogEntity(String tag, String msg, int level, Throwable throwable) {
        this.tag = tag;
        this.msg = msg;
        this.level = level;
        this.logLevel = JLogLevel.valueOf(level);
        this.throwable = throwable;
    }

    public String getTag() {
        return tag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * android.util.Log 的等级
     */
    public int getLevel() {
        return level;
    }

    public JLogLevel getLogLevel() {
        return logLevel;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public Date getDate() {
        return date;
    }

    public String getAnchor() {
        return anchor;
    }

    public String getThreadName() {
        return threadName;
    }

    @Override
    public JLogEntity clone() {
        try {
            return (JLogEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
