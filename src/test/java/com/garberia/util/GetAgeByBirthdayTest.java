/*
 * Checks that the age counts whole years only: a birthday exactly 30 years ago gives 30, and one a
 * day later, still to come this year, gives 29.
 */
package com.garberia.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** 周岁：今年生日没到少算一岁 */
public class GetAgeByBirthdayTest {

	private static String yearsAgo(int years, int dayShift) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, -years);
		c.add(Calendar.DAY_OF_MONTH, dayShift);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	@Test
	public void ageCountsOnlyPassedBirthdays() {
		assertEquals(30, GetAgeByBirthday.getAgeByBirthday(yearsAgo(30, 0)));
		assertEquals(29, GetAgeByBirthday.getAgeByBirthday(yearsAgo(30, 1)));
	}
}
