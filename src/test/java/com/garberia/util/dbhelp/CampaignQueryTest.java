/*
 * Checks the campaign page queries for one member by day, week, month and year, which must give
 * one row per day or month even where nothing was recorded. Before each test, setUp inserts two
 * sport records today and three sleep slots, each as eight sub-records, around last night. The
 * day, week, month and year results can then be counted and summed. Offsets count back from today:
 * day 1 is today, day 2 yesterday, month 2 last month.
 */
package com.garberia.util.dbhelp;

import static org.junit.Assert.assertEquals;

import com.garberia.sport.campaign.dao.impl.RecordCamIfcImpl;
import com.garberia.util.dao.Impl.SleepDetailIfcImpl;
import com.garberia.util.entity.SleepDetail;
import com.garberia.util.entity.SportDetail;
import com.garberia.util.entity.Sporttotal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/** 活动页按日、周、月、年的查询：每天(每月)都有一行，没有记录的时期也一样 */
@RunWith(RobolectricTestRunner.class)
public class CampaignQueryTest {

	private static final int MEMBER = 7;
	private RecordCamIfcImpl camifc;
	private SleepDetailIfcImpl sleeps;
	private String today;
	private String yesterday;

	@Before
	public void setUp() {
		camifc = new RecordCamIfcImpl(RuntimeEnvironment.getApplication());
		sleeps = new SleepDetailIfcImpl(RuntimeEnvironment.getApplication());
		// Dates are yyyy-MM-dd strings in the JVM's default zone.
		today = day(0);
		yesterday = day(1);
		sport(today, 4, 100);
		sport(today, 40, 200);
		// 昨晚 23:00 和今早 01:00 各一段睡眠，今早 05:00 醒着
		sleep(yesterday, 92, 5);
		sleep(today, 4, 12);
		sleep(today, 20, 30);
	}

	@Test
	public void dayGivesTheRecordsAndTheNightOrOnlyTheDateWhenEmpty() {
		List<SportDetail> todays = camifc.newfindSportDetailByDay(MEMBER, 1);
		assertEquals(2, todays.size());
		// Rows come in record-index order, so index 40 with 200 steps is second.
		assertEquals(200, todays.get(1).getSteps());
		assertEquals(40, todays.get(1).getRecordIndex());

		List<SportDetail> empty = camifc.newfindSportDetailByDay(MEMBER, 2);
		// A day with no records still gives one row, carrying only its date and zero steps.
		assertEquals(1, empty.size());
		assertEquals(yesterday, empty.get(0).getRecordDate());
		assertEquals(0, empty.get(0).getSteps());

		// 每个15分钟一行(8个子记录取平均)
		List<SleepDetail> night = camifc.newfindSleepByDay(MEMBER, 1);
		// The night for today starts with yesterday's 23:00 slot; its sub-records alternate 4 and
		// 6, so the average is 5.
		assertEquals(3, night.size());
		assertEquals(92, night.get(0).getRecordIndex());
		assertEquals(5, night.get(0).getSleepQuality());
		// The night for offset 3 has no slots, and unlike the sport query the sleep query gives no
		// date-only row.
		assertEquals(0, camifc.newfindSleepByDay(MEMBER, 3).size());
	}

	@Test
	public void weekGivesSevenRowsSundayToSaturday() {
		String[] dates = week();
		List<SportDetail> details = camifc.newfindSportDetailByWeek(MEMBER, dates);
		List<Sporttotal> times = camifc.newfindSportTimeByWeek(MEMBER, dates);
		List<SleepDetail> first = camifc.newfindSleepTimeByWeekFirst(MEMBER, 1);
		List<SleepDetail> last = camifc.newfindSleepTimeByWeekLast(MEMBER, 1);
		assertEquals(7, details.size());
		assertEquals(7, times.size());
		assertEquals(7, first.size());
		assertEquals(7, last.size());
		// DAY_OF_WEEK counts from SUNDAY = 1, so on a Wednesday (4) today is at position 3 of the
		// Sunday-first week.
		int todayAt = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		assertEquals(dates[0], details.get(0).getRecordDate());
		assertEquals(dates[0], first.get(0).getRecordDate());
		// 100 + 200 steps recorded today.
		assertEquals(300, details.get(todayAt).getSteps());
		// 今天这一晚：前一天晚上 1 段 + 今天早上 1 段(醒着的不算)
		assertEquals(1, first.get(todayAt).getCount());
		assertEquals(1, last.get(todayAt).getCount());

		// A week offset with no records still gives seven rows.
		assertEquals(7, camifc.newfindSleepTimeByWeekLast(MEMBER, 30).size());
	}

	@Test
	public void monthGivesEveryDayAndYearEveryMonth() {
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.set(Calendar.DAY_OF_MONTH, 1);
		lastMonth.add(Calendar.MONTH, -1);
		int days = lastMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Offset 2 is last month, so every query must give one row per day of it, for example 28
		// for a non-leap February.
		assertEquals(days, camifc.newfindSportDetailByMonth(MEMBER, 2).size());
		assertEquals(days, camifc.newfindSportTimeByMonth(MEMBER, 2).size());
		assertEquals(days, camifc.newfindSleepTimeByMonthFirst(MEMBER, 2).size());
		assertEquals(days, camifc.newfindSleepTimeByMonthLast(MEMBER, 2).size());

		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		List<SportDetail> year = camifc.newfindSportDetailByYear(MEMBER, thisYear);
		assertEquals(12, year.size());
		// Calendar.MONTH is zero-based, so it picks this month's row directly; its total is
		// today's 300 steps.
		assertEquals(300, year.get(Calendar.getInstance().get(Calendar.MONTH)).getSteps());
		assertEquals(12, camifc.newfindSportTimeByYear(MEMBER, thisYear).size());
		assertEquals(12, camifc.newfindSleepTimeByYear(MEMBER, thisYear).size());
		// 建库时日期表之外的年份也有 12 行
		assertEquals(12, camifc.newfindSportDetailByYear(MEMBER, thisYear - 20).size());
	}

	private void sport(String date, int index, int steps) {
		SportDetail detail = new SportDetail();
		detail.setMemberID(MEMBER);
		detail.setRecordDate(date);
		detail.setRecordIndex(index);
		detail.setSteps(steps);
		camifc.insert(detail);
	}

	private void sleep(String date, int index, int quality) {
		// Sub-records alternate quality - 1 and quality + 1, so the eight of them average exactly
		// the given quality.
		for (int sub = 0; sub < 8; sub++) {
			SleepDetail detail = new SleepDetail();
			detail.setMemberID(MEMBER);
			detail.setRecordDate(date);
			detail.setRecordIndex(index);
			detail.setRecordSubIndex(sub);
			detail.setSleepQuality(quality + (sub % 2 == 0 ? -1 : 1));
			sleeps.insert(detail);
		}
	}

	private static String day(int before) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -before);
		return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
	}

	/** 本周星期日到星期六，和活动页的周一样 */
	private static String[] week() {
		Calendar cal = Calendar.getInstance();
		// Goes back to this week's Sunday: on a Wednesday (DAY_OF_WEEK 4) it adds 1 - 4 = -3 days.
		cal.add(Calendar.DATE, Calendar.SUNDAY - cal.get(Calendar.DAY_OF_WEEK));
		String[] dates = new String[7];
		for (int i = 0; i < 7; i++) {
			dates[i] = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
			cal.add(Calendar.DATE, 1);
		}
		return dates;
	}
}
