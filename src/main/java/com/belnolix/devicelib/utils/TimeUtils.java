package com.belnolix.devicelib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 * Device clocks are kept in "local UTC": epoch seconds plus the zone offset (Calendar.ZONE_OFFSET,
 * no daylight saving), the same value the managers send in setUTC. Times read back from a device
 * subtract the same offset.
 */
public class TimeUtils {

    /**
     * 当前时区偏移, 单位秒 (UTC+8 为 28800)
     */
    public static int getZoneOffset() {
        return Calendar.getInstance().get(Calendar.ZONE_OFFSET) / 1000;
    }

    /**
     * 当前时区偏移, 单位秒; 与 getZoneOffset 相同
     */
    public static int getTimeZoneForSecond() {
        return getZoneOffset();
    }

    /**
     * 当前时间的本地UTC, 单位秒 (UTC秒数 + 时区偏移)
     */
    public static long getLocalUTC() {
        return System.currentTimeMillis() / 1000 + getZoneOffset();
    }

    /**
     * 当前UTC时间, 单位毫秒
     */
    public static long getNowTimeUtc() {
        return System.currentTimeMillis();
    }

    /**
     * 当前时间戳, 单位毫秒
     */
    public static long getTimeChuo() {
        return System.currentTimeMillis();
    }

    /**
     * 按格式输出当前时间
     *
     * @param format 如 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getNowTime(String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
    }

    /**
     * 当前日期 yyyy-MM-dd
     */
    public static String getStringDate() {
        return getNowTime("yyyy-MM-dd");
    }

    /**
     * 两个时间的差值 (第一个减第二个), 单位毫秒; 无法解析时返回0
     *
     * @param time1  时间1
     * @param time2  时间2
     * @param format 两个时间的格式
     */
    public static long getDurationTwoTime(String time1, String time2, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        try {
            return sdf.parse(time1).getTime() - sdf.parse(time2).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * 时间所在的周(周一到周日), 格式 yyyy.MM.dd-yyyy.MM.dd
     *
     * @param time 毫秒
     */
    public static String getFormatWeek(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Days since Monday: Monday 0 ... Sunday 6.
        int dayOfWeek = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -dayOfWeek);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        String start = sdf.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        String end = sdf.format(calendar.getTime());
        return start + "-" + end;
    }

    /**
     * 当前月份 1-12
     */
    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * 当前年份
     */
    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }
}
