/*
 * Converts dates between server formats, yyyy-MM-dd strings and display text. getStringSS
 * normalises server values through two regexes, the string splitters index fields by '-',
 * getDateRangeByWeekNum walks a Calendar to the first Monday, and getBetweenDay counts local
 * calendar days. Each call builds its own SimpleDateFormat, so no formatter is shared between
 * threads.
 */
package com.garberia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日期转换工具
 */
public class MyDateUtil {

	/** 默认的日期时间格式 */
	private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
	/** .NET JSON日期，例如 /Date(1404172800000+0800)/ */
	private static final Pattern NET_DATE = Pattern.compile("/?Date\\((-?\\d+)(?:[+-]\\d{4})?\\)/?");
	/** 年-月-日[ 时:分[:秒]]，分隔符可为 - 或 /，日期和时间之间可为空格或T，其后的毫秒、时区忽略 */
	private static final Pattern TEXT_DATE = Pattern
			.compile("(\\d{4})[-/](\\d{1,2})[-/](\\d{1,2})(?:[ T](\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?.*");

	/**
	 * 把服务器返回的日期时间转成本地的 "yyyy-MM-dd HH:mm:ss"。
	 * 接受 .NET JSON日期（/Date(毫秒)/，按本机时区显示）和文本日期（"2014-07-01"、"2014-7-1 8:05"、
	 * "2014-07-01T08:05:09.123+08:00" 等，按写出的年月日时分秒取值，缺的时分秒为00）。
	 * 认不出的文本原样返回。
	 * @param serverDate
	 * @return
	 */
	public static String getStringSS(String serverDate) {
		if (serverDate == null) {
			return null;
		}
		// Trimming lets padded input match, while unrecognised input is returned untrimmed.
		String str = serverDate.trim();
		Matcher net = NET_DATE.matcher(str);
		if (net.matches()) {
			SimpleDateFormat format = new SimpleDateFormat(DEFAULT_PATTERN, Locale.US);
			// Formatted in the device's default time zone.
			return format.format(new Date(Long.parseLong(net.group(1))));
		}
		Matcher text = TEXT_DATE.matcher(str);
		if (text.matches()) {
			// Month, day and time fields are zero-padded to two digits; the year is copied as its
			// four matched digits.
			return String.format(Locale.US, "%s-%02d-%02d %02d:%02d:%02d", text.group(1),
					Integer.parseInt(text.group(2)), Integer.parseInt(text.group(3)),
					toInt(text.group(4)), toInt(text.group(5)), toInt(text.group(6)));
		}
		return serverDate;
	}

	private static int toInt(String s) {
		// Optional groups that did not match come back null from Matcher.group and become 0.
		return s == null ? 0 : Integer.parseInt(s);
	}

	/**
	 * 按pattern格式化当前时间
	 * @param pattern 为null时用 "yyyy-MM-dd HH:mm:ss"
	 * @return
	 */
	public static String getDateFormatToString(String pattern) {
		if (pattern == null) {
			pattern = DEFAULT_PATTERN;
		}
		// pattern must be a valid SimpleDateFormat pattern, otherwise the constructor throws
		// IllegalArgumentException.
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		return format.format(new Date());
	}

	/**
	 * 年月日转成 "yyyy-MM-dd"，两位数的年（手环送来的14）按20yy处理
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public static String getDateStringForIntYMD(int year, int month, int day) {
		// Any value below 100, including 0 and negatives, gets 2000 added; larger years pass
		// unchanged.
		if (year < 100) {
			year = 2000 + year;
		}
		// Month is printed as given, so callers pass 1 to 12 rather than Calendar's 0-based
		// months.
		return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
	}

	/**
	 * "yyyy-MM-dd" 转成 "yyyy年MM月dd日"
	 * @param date
	 * @return
	 */
	public static String getDateStr2YMD(String date) {
		// Needs at least three '-'-separated parts, otherwise ArrayIndexOutOfBoundsException;
		// parts are copied without padding.
		String[] ymd = date.split("-");
		return ymd[0] + "年" + ymd[1] + "月" + ymd[2] + "日";
	}

	/**
	 * "yyyy-MM" 或 "yyyy-MM-dd" 转成 "yyyy年MM月"
	 * @param date
	 * @return
	 */
	public static String getDateStr2YM(String date) {
		// Only the first two parts are used, which is why a full date works too; a string without
		// '-' throws.
		String[] ym = date.split("-");
		return ym[0] + "年" + ym[1] + "月";
	}

	/**
	 * 某年第weekNum周的日期范围 "MM月dd日-MM月dd日"（周一到周日）。
	 * 周数与SQLite的strftime('%W')一致：一年中第一个星期一所在的周为第1周，之前的日子为第0周。
	 * @param year
	 * @param weekNum
	 * @return
	 */
	public static String getDateRangeByWeekNum(int year, int weekNum) {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time of day so only the fields set next count.
		calendar.clear();
		calendar.set(year, Calendar.JANUARY, 1);
		// 第一个星期一
		while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		// Week 0 moves back seven days; with the first Monday on January 5, week 0 gives
		// "12月29日-01月04日", the days before it plus the end of the prior year.
		calendar.add(Calendar.DAY_OF_MONTH, (weekNum - 1) * 7);
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日", Locale.US);
		String start = format.format(calendar.getTime());
		calendar.add(Calendar.DAY_OF_MONTH, 6);
		String end = format.format(calendar.getTime());
		return start + "-" + end;
	}

	/**
	 * 两个 "yyyy-MM-dd" 日期相差的天数：date2 - date1（date2在后为正）
	 * @param date1
	 * @param date2
	 * @return 日期格式不对时返回0
	 */
	public static int getBetweenDay(String date1, String date2) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		try {
			Calendar c1 = Calendar.getInstance();
			c1.setTime(format.parse(date1));
			Calendar c2 = Calendar.getInstance();
			c2.setTime(format.parse(date2));
			// 用UTC毫秒加上各自的时区偏移，避免夏令时让一天不是24小时
			long d1 = (c1.getTimeInMillis() + c1.get(Calendar.ZONE_OFFSET) + c1.get(Calendar.DST_OFFSET)) / 86400000L;
			long d2 = (c2.getTimeInMillis() + c2.get(Calendar.ZONE_OFFSET) + c2.get(Calendar.DST_OFFSET)) / 86400000L;
			// A date and the day after give 1; swapped they give -1.
			return (int) (d2 - d1);
		} catch (ParseException e) {
			return 0;
		}
	}
}
