/*
 * Formats and parses dates with a fresh SimpleDateFormat in the US locale and the default time
 * zone. It also does week arithmetic with a Sunday-first calendar whose week 1 is the week that
 * holds January 1. Parsing accepts full date-time or date-only text, and failures become empty
 * strings or 0 instead of exceptions.
 */
package com.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期时间工具
 * 周从周日开始，一年的第一周为包含1月1日的那一周；getWeekOfYear 与 getDayOfWeekNo 用同一规则。
 */
public class DateUtils {

	private static final String DATE_PATTERN = "yyyy-MM-dd";

	private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 数字格式统一用西文数字，便于上传服务器和解析
	 */
	private static SimpleDateFormat newFormat(String pattern) {
		// A new instance on every call, because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(pattern, Locale.US);
	}

	private static Calendar newWeekCalendar() {
		Calendar calendar = Calendar.getInstance();
		calendar.setFirstDayOfWeek(Calendar.SUNDAY);
		// With a minimum of one day, the week that holds January 1 is week 1 even when only its
		// last day falls in the new year.
		calendar.setMinimalDaysInFirstWeek(1);
		return calendar;
	}

	/**
	 * 解析 "yyyy-MM-dd HH:mm:ss" 或 "yyyy-MM-dd"，失败返回null
	 */
	private static Date parse(String date) {
		if (date == null) {
			return null;
		}
		date = date.trim();
		try {
			// The date-only pattern would also parse the start of a full date-time string and
			// silently drop the time, so the full pattern is tried first.
			return newFormat(DATE_TIME_PATTERN).parse(date);
		} catch (ParseException e) {
			// 只有日期部分
		}
		try {
			return newFormat(DATE_PATTERN).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 当前时间毫秒数
	 */
	public static long getTimeInMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * 当前时间秒数
	 */
	public static long getCurrentss() {
		// Integer division truncates; for example, 1999 ms gives 1 second.
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * 当前日期 yyyy-MM-dd
	 */
	public static String getCurrentDate() {
		return getFormatCurrentTime(DATE_PATTERN);
	}

	/**
	 * 当前年份 yyyy
	 */
	public static String getCurrentYear() {
		return getFormatCurrentTime("yyyy");
	}

	/**
	 * 当前月份 MM（01~12）
	 */
	public static String getCurrentMonth() {
		return getFormatCurrentTime("MM");
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentTime() {
		return getFormatCurrentTime(DATE_TIME_PATTERN);
	}

	/**
	 * 毫秒时间转为 yyyy-MM-dd HH:mm:ss
	 */
	public static String getDateTime(long timeInMillis) {
		return newFormat(DATE_TIME_PATTERN).format(new Date(timeInMillis));
	}

	/**
	 * 按格式输出当前时间
	 */
	public static String getFormatCurrentTime(String pattern) {
		return newFormat(pattern).format(new Date());
	}

	public static String getFormatDateTime(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return newFormat(pattern).format(date);
	}

	/**
	 * 把 "yyyy-MM-dd HH:mm:ss" 或 "yyyy-MM-dd" 的日期按新格式输出，无法解析时返回""
	 */
	public static String getFormatDateTime(String date, String pattern) {
		// Both steps use the default time zone, so only the layout of the text changes.
		return getFormatDateTime(parse(date), pattern);
	}

	/**
	 * 日期（yyyy-MM-dd）是一年中的第几周，无法解析时返回0
	 */
	public static int getWeekOfYear(String date) {
		Date d = parse(date);
		if (d == null) {
			return 0;
		}
		Calendar calendar = newWeekCalendar();
		calendar.setTime(d);
		// Since week 1 holds January 1, days at the end of December that share a week with it
		// return 1.
		return calendar.get(Calendar.WEEK_OF_YEAR);
	}

	/**
	 * 某年第week周中的一天，idx为相对该周周一的天数：-1为周日（一周的第一天），0为周一，5为周六
	 * @return yyyy-MM-dd
	 */
	public static String getDayOfWeekNo(int year, int week, int idx) {
		Calendar calendar = newWeekCalendar();
		// clear() drops the current time, so only the year, week and day decide the result, at
		// midnight.
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.WEEK_OF_YEAR, week);
		calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		// Monday is set first and idx is added as days, so -1 steps back to that week's Sunday and
		// 5 reaches Saturday. An idx outside that range moves into the neighbouring weeks.
		calendar.add(Calendar.DAY_OF_MONTH, idx);
		return newFormat(DATE_PATTERN).format(calendar.getTime());
	}

	public static String getDefaultTimeZoneID() {
		return TimeZone.getDefault().getID();
	}

	/**
	 * 默认时区与UTC的偏移，毫秒
	 */
	public static int getDefaultTimeZoneRawOffset() {
		// The raw offset leaves daylight saving time out.
		return TimeZone.getDefault().getRawOffset();
	}
}
