/*
 * Checks how ArrayUtil folds one day's quarter-hour values into 24 hourly bars, and how it lays
 * sleep quarter-hours on a 96-slot night that begins at 18:00.
 */
package com.garberia.sport.campaign.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import java.util.Arrays;

/** 一天的柱子：15分钟序号归到小时；睡眠：96个15分钟从18:00开始 */
public class ArrayUtilTest {

	@Test
	public void quarterHoursAddUpInTheirHour() {
		int[] hours = ArrayUtil.ArrayListDay(new int[] { 5, 7, 11, 2 }, new int[] { 36, 39, 40, 95 });
		int[] expected = new int[24];
		// The hour is the slot index divided by 4: slots 36 and 39 both fall in hour 9, giving 5 +
		// 7 = 12; slot 40 starts hour 10 and slot 95 is hour 23.
		expected[9] = 12;
		expected[10] = 11;
		expected[23] = 2;
		assertArrayEquals(expected, hours);
	}

	@Test
	public void sleepSlotsStartAtSixInTheEvening() {
		// The first date's evening slots 72..95 land at 0..23, and the next date's slots 0..71
		// follow at 24..95.
		int[] slots = ArrayUtil.ArrayListSleepDay(new int[] { 1, 2, 3, 4 }, new int[] { 72, 95, 0, 71 },
				new String[] { "2014-11-10", "2014-11-10", "2014-11-11", "2014-11-11" });
		int[] expected = new int[96];
		// Slots with no record stay -1, so they differ from a recorded 0.
		Arrays.fill(expected, -1);
		expected[0] = 1; // 18:00
		expected[23] = 2; // 23:45
		expected[24] = 3; // 00:00
		expected[95] = 4; // 17:45
		assertArrayEquals(expected, slots);
	}
}
