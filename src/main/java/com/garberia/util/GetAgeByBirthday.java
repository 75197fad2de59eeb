/*
 * Computes whole years since a yyyy-MM-dd birthday, measured against the device clock in the
 * default time zone.
 */
package com.garberia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class GetAgeByBirthday {

	/**
	 * 根据生日（yyyy-MM-dd）计算周岁：今年的生日还没到就少算一岁
	 * @param birthday
	 * @return 周岁；生日为空或格式不对时返回0
	 */
	public static int getAgeByBirthday(String birthday) {
		if (birthday == null) {
			return 0;
		}
		Date birth;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			// Strict parsing rejects values such as month 2 day 30 instead of rolling them
			// forward, so they give 0.
			format.setLenient(false);
			birth = format.parse(birthday);
		} catch (ParseException e) {
			return 0;
		}
		Calendar born = Calendar.getInstance();
		born.setTime(birth);
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
		int nowMonth = now.get(Calendar.MONTH);
		int bornMonth = born.get(Calendar.MONTH);
		// With a birth year 14 years back, a birthday on the 15th of this month and today the
		// 14th, age drops from 14 to 13; from the 15th on it stays 14.
		if (nowMonth < bornMonth
				|| (nowMonth == bornMonth && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		// A birthday in the future gives a negative count, reported as 0.
		return age < 0 ? 0 : age;
	}
}
