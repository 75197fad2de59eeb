/*
 * Checks two DateUtils helpers: the text that compares one period's value with the entry after it
 * in the list, and the seven Sunday-to-Saturday dates of the current week or an earlier one.
 */
package com.garberia.sport.campaign.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.garberia.sport.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/** 与上一周期的比较文字；第几周的星期日到星期六 */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

	@Test
	public void percentageChangeSaysUpOrDownOrDashesWithoutAPreviousValue() {
		Context context = RuntimeEnvironment.getApplication();
		ArrayList<String> values = new ArrayList<String>(Arrays.asList("150", "100", "200", "0"));
		// The expected text is the comparison word and the last-week label, then the up or down
		// word and the percentage.
		String cmp = context.getString(R.string.cam_bijiao) + context.getString(R.string.last_week);
		// Position p compares entry p-1 with entry p: p=1 is 150 against 100, up 50%; p=2 is 100
		// against 200, down 50%.
		assertEquals(cmp + context.getString(R.string.cam_promote) + "50%",
				DateUtils.PercentageChange(context, MacroCode.EVERY_WEEK, 1, values));
		assertEquals(cmp + context.getString(R.string.cam_decrease) + "50%",
				DateUtils.PercentageChange(context, MacroCode.EVERY_WEEK, 2, values));
		// At p=3 the earlier value is 0, so dashes replace a percentage; at p=4 there is no entry
		// after the last one, and the result is null.
		assertEquals("---------", DateUtils.PercentageChange(context, MacroCode.EVERY_WEEK, 3, values));
		assertNull(DateUtils.PercentageChange(context, MacroCode.EVERY_WEEK, 4, values));
	}

	@Test
	public void dateToweekGivesSundayToSaturdayOfThisOrAnEarlierWeek() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String today = format.format(Calendar.getInstance().getTime());
		// 1 asks for the current week and 2 for the week before.
		String[] thisWeek = DateUtils.dateToweek(1);
		String[] lastWeek = DateUtils.dateToweek(2);
		Calendar day = Calendar.getInstance();
		day.setTime(format.parse(thisWeek[0]));
		assertEquals(Calendar.SUNDAY, day.get(Calendar.DAY_OF_WEEK));
		// Today's index in the array is its DAY_OF_WEEK minus SUNDAY, so a Wednesday sits at index
		// 3.
		assertEquals(today, thisWeek[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY]);
		for (int i = 1; i < 7; i++) {
			day.add(Calendar.DATE, 1);
			assertEquals(format.format(day.getTime()), thisWeek[i]);
		}
		// day now stands on this week's Saturday, and 13 days back is the Sunday of the week
		// before.
		day.add(Calendar.DATE, -13);
		assertEquals(format.format(day.getTime()), lastWeek[0]);
	}
}
