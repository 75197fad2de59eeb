/*
 * Checks the user panel opened from the side menu: name, experience, health, the experience bar,
 * the avatar's bitmap width, active days, and the best day, week and month worked out from sport
 * records. Each test creates a member with an avatar file and inserts SportDetail rows straight
 * into the local Sport.db. Only then does it open the main screen from the menu item and read the
 * texts, and the main screen is closed after every test.
 */
package com.garberia.sport.user;

import static com.garberia.sport.Screens.text;
import static org.junit.Assert.assertEquals;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.garberia.sport.R;
import com.garberia.sport.set.Member;
import com.garberia.stubserver.LocalWebService;
import com.garberia.util.dbhelp.DBHelper;
import com.garberia.util.entity.SportDetail;

/** 侧边菜单的用户一行：经验、健康、经验条、头像、活跃天数和记录里最好的一天、一周、一月 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoFragmentActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		LocalWebService.start();
	}

	@After
	public void closeMain() {
		// Runs after every test, failed ones included.
		Member.closeMain();
	}

	/**
	 * Writes one row for a member, day and record index through the same database helper, opened
	 * by the name Sport.db; LocalDate.toString stores the day as yyyy-MM-dd.
	 */
	private static void record(int member, LocalDate day, int index, int steps, int runningSteps) {
		SportDetail d = new SportDetail();
		d.setMemberID(member);
		d.setRecordDate(day.toString());
		d.setRecordIndex(index);
		d.setSteps(steps);
		d.setRunningSteps(runningSteps);
		DBHelper.getInstance(RuntimeEnvironment.getApplication(), "Sport.db").insertSportDetail(d);
	}

	@Test
	public void showsTheMemberAndItsBestDayWeekAndMonth() throws Exception {
		Member m = new Member("user_info.jpg");
		LocalDate today = LocalDate.now();
		// Two indexes today: 4000 + 1000 + 2000 + 0 = 7000 is the expected best day, week and
		// month, so totals must add steps and running steps over every index.
		record(m.id, today, 1, 4000, 1000);
		record(m.id, today, 2, 2000, 0);

		Activity main = Member.openFromMenu(R.id.main_left_user_ll).get();

		assertEquals("小红", text(main, R.id.title_tv_name));
		assertEquals("30", text(main, R.id.user_info_tv_experience));
		assertEquals("40", text(main, R.id.user_info_tv_count));
		SeekBar bar = main.findViewById(R.id.user_info_sBar);
		assertEquals(30, bar.getProgress());
		assertEquals(80, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.user_info_image)).getDrawable())
				.getBitmap().getWidth());
		assertEquals("1", text(main, R.id.user_info_tv_active_day));
		assertEquals(today.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")), text(main, R.id.user_info_tv_best_day));
		assertEquals("7000", text(main, R.id.user_info_tv_step_best_day));
		DateTimeFormatter md = DateTimeFormatter.ofPattern("MM月dd日");
		// The best week is shown as the Monday to the Sunday of the ISO week holding the record.
		assertEquals(today.with(DayOfWeek.MONDAY).format(md) + "-" + today.with(DayOfWeek.SUNDAY).format(md),
				text(main, R.id.user_info_tv_best_week));
		assertEquals("7000", text(main, R.id.user_info_tv_step_best_week));
		assertEquals(today.format(DateTimeFormatter.ofPattern("yyyy年MM月")), text(main, R.id.user_info_tv_best_mouth));
		assertEquals("7000", text(main, R.id.user_info_tv_step_best_mouth));
	}

	@Test
	public void theBestWeekOfAnEarlierYearShowsThatWeeksDates() throws Exception {
		Member m = new Member("user_week.jpg");
		// The only record is in an earlier year, so the expected range is the Monday to Sunday
		// around that day in that year.
		LocalDate lastYear = LocalDate.now().minusYears(1).withMonth(6).withDayOfMonth(10);
		record(m.id, lastYear, 1, 9000, 0);

		Activity main = Member.openFromMenu(R.id.main_left_user_ll).get();

		DateTimeFormatter md = DateTimeFormatter.ofPattern("MM月dd日");
		assertEquals(lastYear.with(DayOfWeek.MONDAY).format(md) + "-" + lastYear.with(DayOfWeek.SUNDAY).format(md),
				text(main, R.id.user_info_tv_best_week));
	}
}
