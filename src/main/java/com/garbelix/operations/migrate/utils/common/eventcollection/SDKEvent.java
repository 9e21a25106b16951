package com.garbelix.operations.migrate.utils.common.eventcollection;

import java.net.URL;

/**
 * A failed API call or page load, as reported by SDKEventHelper.
 */
public class SDKEvent {
    private int httpCode;
    private String url;
    private String host;
    private String msg;
    private String error;
    private Throwable exception;

    public void setHTTPCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public void setURL(URL url) {
        setURL(url == null ? null : url.toString());
    }

    public void setURL(String url) {
        this.url = url;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }

    @Override
    public String toString() {
        return "SDKEvent{httpCode=" + httpCode + ", url=" + url + ", host=" + host + ", error=" + error
                + ", exception=" + exception + ", msg=" + msg + '}';
    }
}
