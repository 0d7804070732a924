/*
 * Wraps a millisecond timestamp and formats it as local date-time text. toString returns the
 * formatted form, so logging a Time shows a readable date rather than a number.
 */
package com.belnolix.devicelib.scale.protocol.entity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间(毫秒)
 */
public class Time {

    /**
     * Epoch milliseconds, passed straight to java.util.Date when formatting.
     */
    private long time;

    /**
     * @param time 毫秒
     */
    public Time(long time) {
        this.time = time;
    }

    /**
     * 格式化时间 yyyy-MM-dd HH:mm:ss
     */
    public String getFormatTime() {
        // A new SimpleDateFormat is built on each call, so no formatter instance is shared between
        // threads. The default time zone decides the output; for example, 0 prints as 1970-01-01
        // 00:00:00 only in a UTC zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return getFormatTime();
    }
}
