/*
 * Static helpers that parse a date string split on "-", reading the first field as the year and
 * the second as the month. monthtodays returns the month's length, using the Gregorian leap-year
 * rule for February. month_days returns the month's name from string resources. Input with fewer
 * than two fields, or with non-numeric fields, makes the split or Integer.parseInt throw.
 */
package com.garberia.sport.campaign.util;

import android.content.Context;

import com.garberia.sport.R;

public class MonthDays {
	/**
	 * 根据日期字符串得到该月的天数(28,29,30,31)
	 */
	public static int monthtodays(String date) {
		int day = 0;
		// Only the first two fields are read, so "2024-02" and "2024-02-15" give the same result.
		String[] s = date.split("-");
		int month = Integer.parseInt(s[1]);
		int year = Integer.parseInt(s[0]);
		switch (month) {
		case 1:
			day = 31;
			break;
		case 2:
			// Leap-year rule: 2024 gives 29, 1900 gives 28 (divisible by 100 but not by 400), and
			// 2000 gives 29.
			if ((((year % 4) == 0) && ((year % 100) != 0)) || ((year % 400) == 0)) {
				day = 29;
			} else {
				day = 28;
			}
			break;
		case 3:
			day = 31;
			break;
		case 4:
			day = 30;
			break;
		case 5:
			day = 31;
			break;
		case 6:
			day = 30;
			break;
		case 7:
			day = 31;
			break;
		case 8:
			day = 31;
			break;
		case 9:
			day = 30;
			break;
		case 10:
			day = 31;
			break;
		case 11:
			day = 30;
			break;
		case 12:
			day = 31;
			break;
		default:
			// A month outside 1 to 12 falls back to 31.
			day = 31;
			break;
		}
		return day;
	}

	/**
	 * 根据日期得到显示当月的字符串
	 */
	public static String month_days(Context context, String date) {
		// Stays null, and is returned as null, when the month is outside 1 to 12.
		String days = null;
		String[] s = date.split("-");
		int month = Integer.parseInt(s[1]);
		switch (month) {
		case 1:
			days = context.getString(R.string.janurary);
			break;
		case 2:
			days = context.getString(R.string.february);
			break;
		case 3:
			days = context.getString(R.string.march);
			break;
		case 4:
			days = context.getString(R.string.april);
			break;
		case 5:
			days = context.getString(R.string.may);
			break;
		case 6:
			days = context.getString(R.string.june);
			break;
		case 7:
			days = context.getString(R.string.july);
			break;
		case 8:
			days = context.getString(R.string.august);
			break;
		case 9:
			days = context.getString(R.string.september);
			break;
		case 10:
			days = context.getString(R.string.october);
			break;
		case 11:
			days = context.getString(R.string.november);
			break;
		case 12:
			days = context.getString(R.string.december);
			break;
		}
		return days;
	}

}
