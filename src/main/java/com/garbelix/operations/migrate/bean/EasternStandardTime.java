package com.garbelix.operations.migrate.bean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A server time point (seconds); shown in US Eastern time.
 */
public class EasternStandardTime {
    private Long timestamp;

    public Long getTimestamp() {
        return timestamp;
    }

    public void initWithTimestampOfSecond(long timestampOfSecond) {
        this.timestamp = timestampOfSecond;
    }

    public String getStringValue() {
        if (timestamp == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("America/New_York"));
        return format.format(new Date(timestamp * 1000L));
    }
}
