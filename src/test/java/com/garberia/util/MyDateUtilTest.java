/*
 * Checks MyDateUtil: ISO server timestamps, short dates and the /Date(ms)/ form all become
 * yyyy-MM-dd HH:mm:ss, and two-digit wristband years become 20xx. Dates also become their 年月日
 * display texts, week numbers become Monday-to-Sunday ranges, and day differences are signed.
 */
package com.garberia.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 日期转换：服务器日期、手环日期、显示文本、周范围、相差天数 */
public class MyDateUtilTest {

	@Test
	public void serverDatesBecomeLocalDateTime() {
		assertEquals("2014-07-01 08:05:09", MyDateUtil.getStringSS("2014-07-01T08:05:09.123+08:00"));
		assertEquals("2014-07-01 00:00:00", MyDateUtil.getStringSS("2014-7-1"));
		long ms = 1404172800000L;
		// The expected text is the instant formatted in the JVM's own zone, so the +0800 suffix
		// must not shift the result.
		String local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(ms));
		assertEquals(local, MyDateUtil.getStringSS("/Date(" + ms + "+0800)/"));
	}

	@Test
	public void wristbandDateAndDisplayTexts() {
		assertEquals("2014-07-05", MyDateUtil.getDateStringForIntYMD(14, 7, 5));
		assertEquals("2014年07月05日", MyDateUtil.getDateStr2YMD("2014-07-05"));
		assertEquals("2014年07月", MyDateUtil.getDateStr2YM("2014-07"));
	}

	@Test
	public void weekRangeFollowsSqliteWeekNumbers() {
		// 2014-01-06 是2014年第一个星期一，strftime('%W') 为 01
		assertEquals("01月06日-01月12日", MyDateUtil.getDateRangeByWeekNum(2014, 1));
		// Week 0 is the days before the first Monday, so its range starts in the previous year:
		// Monday 12-30 to Sunday 01-05.
		assertEquals("12月30日-01月05日", MyDateUtil.getDateRangeByWeekNum(2014, 0));
	}

	@Test
	public void betweenDayIsSecondMinusFirst() {
		assertEquals(1, MyDateUtil.getBetweenDay("2014-02-28", "2014-03-01"));
		assertEquals(-1, MyDateUtil.getBetweenDay("2014-03-01", "2014-02-28"));
	}
}
