/*
 * Tests the campaign page reached from the side menu, with the member, goals and records stored
 * through the DAOs and MainActivity built offline. Each test writes sport, sleep and total rows
 * with FirstFragmentTest's helpers and calls open. It then works the page as a user would: period
 * clicks a period button, and choose picks a metric from the popup. swipe drags the ViewPager to
 * an older page, and frames draws the window so scrolling and chart drawing finish. The checks
 * read the centre figure, unit, date label and comparison line, and chart finds the chart on the
 * visible pager page. close destroys the activity after each test.
 */
package com.garberia.sport.campaign;

import static com.garberia.sport.Screens.app;
import static com.garberia.sport.first.FirstFragmentTest.sleep;
import static com.garberia.sport.first.FirstFragmentTest.sport;
import static com.garberia.sport.first.FirstFragmentTest.total;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garberia.sport.MainActivity;
import com.garberia.sport.R;
import com.garberia.sport.Screens;
import com.garberia.sport.campaign.util.DateUtils;
import com.garberia.sport.campaign.util.DayCharView;
import com.garberia.sport.campaign.util.DaySleepCharView;
import com.garberia.sport.campaign.util.MacroCode;
import com.garberia.sport.campaign.util.MonthCharView;
import com.garberia.sport.campaign.util.WeekChartView;
import com.garberia.sport.campaign.util.YearCharView;
import com.garberia.stubserver.LocalWebService;
import com.garberia.util.SportTargetUtil;
import com.garberia.util.dao.Impl.MemberInfoIfcImpl;
import com.garberia.util.entity.MemberInfo;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

/** 我的活动：从侧边菜单打开，会员、目标和记录都经DAO存入 */
@RunWith(RobolectricTestRunner.class)
public class CampaignFragmentTest {

	/**
	 * The member id used for the login and for every stored record.
	 */
	static final int ID = 42;
	/**
	 * Dates are yyyy-MM-dd strings, computed once when the class loads by counting days back from
	 * now.
	 */
	static final String TODAY = day(0);
	static final String YESTERDAY = day(1);
	/**
	 * The current year, used for the year view's labels.
	 */
	static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);
	/**
	 * Set by open; close uses it.
	 */
	ActivityController<MainActivity> controller;
	MainActivity main;
	CampaignFragment page;

	@BeforeClass
	public static void server() throws Exception {
		LocalWebService.start();
	}

	/** 页面是FragmentControlCenter缓存的同一个实例，下一个测试前要随活动一起关掉 */
	@After
	public void close() {
		controller.pause().stop().destroy();
	}

	@Test
	public void opensOnTodaysStepsWithTheComparisonWithYesterday() {
		// Two slots today hold 700 + 500 = 1300 steps and yesterday holds 1000, so the comparison
		// reads up 30%, from (1300 − 1000) / 1000.
		sport(ID, TODAY, 36, 700, 100, 0, 0);
		sport(ID, TODAY, 37, 500, 0, 0, 0);
		sport(ID, YESTERDAY, 40, 1000, 0, 0, 0);
		open();

		assertEquals(R.id.day, ((RadioGroup) view(R.id.daysGroup)).getCheckedRadioButtonId());
		assertEquals(str(R.string.cam_step_number), text(R.id.btn));
		assertEquals("1300", text(R.id.cam_center_type));
		assertEquals(str(R.string.step_number_unit), text(R.id.cam_center_unit));
		assertTrue(text(R.id.cam_center_date).startsWith(monthDay(TODAY)));
		assertEquals(compare(R.string.yesterday, R.string.cam_promote, 30), text(R.id.bijiao));
		assertTrue(chart() instanceof DayCharView);
		// 卡路里目标和图上的值一样以千卡计
		MemberInfo user = new MemberInfoIfcImpl(app()).findUserByMemberID(ID);
		float kcal = SportTargetUtil.getGoalKcal(SportTargetUtil.getGoalDistance(user, 10000), 60);
		// TARGET_CAL is read after the page opened; the test expects the goal kcal for a
		// 10000-step distance at weight 60, times 1.25 and truncated to int.
		assertEquals((int) (kcal * 1.25), MacroCode.TARGET_CAL);
	}

	@Test
	public void dayViewsShowDistanceCaloriesAndLastNightsSleep() {
		sport(ID, TODAY, 36, 800, 0, 0.5f, 30);
		sport(ID, TODAY, 37, 0, 0, 0.25f, 12);
		// Slots are quarter hours, so 95 × 15 min is 23:45. The test takes state 5 as deep, 15 as
		// shallow and 30 as awake. That gives deep 2 × 15 = 30 min, shallow 3 × 15 = 45 min and
		// awake 15 min. The total of 1 h 15 min is 30 + 45, leaving the awake slot out.
		sleep(ID, YESTERDAY, 95, 5); // 23:45
		sleep(ID, TODAY, 0, 5); // 00:00
		for (int i = 1; i <= 3; i++) {
			sleep(ID, TODAY, i, 15);
		}
		sleep(ID, TODAY, 4, 30);
		open();

		// The two distances, 0.5 + 0.25 km, are shown as 750 metres.
		choose(R.id.distance);
		assertEquals("750", text(R.id.cam_center_type));
		assertEquals(str(R.string.distance_unit), text(R.id.cam_center_unit));
		choose(R.id.calorie);
		assertEquals("42", text(R.id.cam_center_type));
		// In the day period the metric popup hides the sport-time entry.
		assertEquals(View.GONE, popup().findViewById(R.id.sport_time).getVisibility());

		choose(R.id.sleep_time);
		// Sleep swaps the centre figure for the detail block and hides the unit row.
		assertEquals(View.VISIBLE, view(R.id.sleep_day_detailaaa).getVisibility());
		assertEquals(View.GONE, view(R.id.zzt_unit_set).getVisibility());
		assertTrue(chart() instanceof DaySleepCharView);
		// 深睡 23:45 和 00:00 两段，浅睡三段，醒一段
		assertEquals("1 15 0 30 0 45 0 15", text(R.id.cam_sleep_time_h) + " " + text(R.id.cam_sleep_time_min) + " "
				+ text(R.id.cam_deep_sleep_h) + " " + text(R.id.cam_deep_sleep_min) + " "
				+ text(R.id.cam_shallow_sleep_h) + " " + text(R.id.cam_shallow_sleep_min) + " "
				+ text(R.id.cam_wake_up_h) + " " + text(R.id.cam_wake_up_min));
	}

	@Test
	public void weekMonthAndYearShowTheDailyAverageOfEachMetricAndTheComparison() {
		// Today has 7000 steps, 3.7 km, 70 minutes and 28 deep slots (7 h); day(7) always falls in
		// the previous calendar week and holds 3500 steps.
		sport(ID, TODAY, 40, 7000, 0, 3.7f, 70);
		total(ID, TODAY, 0, 70);
		for (int i = 0; i < 28; i++) {
			sleep(ID, TODAY, i, 5);
		}
		sport(ID, day(7), 40, 3500, 0, 0, 0);
		open();

		period(R.id.week_bar);
		// Week figures are averages over seven days: 7000 / 7 = 1000 steps, 3700 m / 7 = 528, 70 /
		// 7 = 10 and 420 min / 7 = 1h0min. Last week's 3500 / 7 = 500 against 1000 gives up 100%.
		// The test takes dateToweek(1) as this week's dates.
		String[] week = DateUtils.dateToweek(1);
		assertEquals(monthDay(week[0]) + "-" + monthDay(week[6]), text(R.id.cam_center_date));
		assertEquals("1000", text(R.id.cam_center_type));
		assertEquals(str(R.string.step_number_unit_day), text(R.id.cam_center_unit));
		assertEquals(compare(R.string.last_week, R.string.cam_promote, 100), text(R.id.bijiao));
		assertTrue(chart() instanceof WeekChartView);
		choose(R.id.distance);
		assertEquals("528", text(R.id.cam_center_type)); // 3.7 km = 3700 m
		choose(R.id.calorie);
		assertEquals("10", text(R.id.cam_center_type));
		choose(R.id.sport_time);
		assertEquals("10", text(R.id.cam_center_type));
		choose(R.id.sleep_time);
		assertEquals("1h0min", text(R.id.cam_center_type));

		// Distance is chosen again so that the month shows 3700 m divided by the month's day
		// count, which is 123 for a 30-day month, and the year shows 3700 / 365 = 10.
		choose(R.id.distance);
		period(R.id.month);
		Calendar now = Calendar.getInstance();
		int days = now.getActualMaximum(Calendar.DAY_OF_MONTH);
		// substring(0, 8) keeps the year, the month and the trailing dash, so the label runs from
		// day 01 to the last day of the month.
		String month = TODAY.substring(0, 8);
		assertEquals(month + "01-" + month + days, text(R.id.cam_center_date));
		assertEquals(String.valueOf(3700 / days), text(R.id.cam_center_type));
		assertTrue(chart() instanceof MonthCharView);

		period(R.id.year);
		assertEquals(YEAR + str(R.string.year), text(R.id.cam_center_date));
		assertEquals(String.valueOf(3700 / 365), text(R.id.cam_center_type));
		// The year view shows dashes in place of a comparison.
		assertEquals("---------", text(R.id.bijiao));
		assertTrue(chart() instanceof YearCharView);
	}

	@Test
	public void switchingTheMetricKeepsThePeriodOnScreen() {
		// Last week holds 3500 steps and 0.7 km, so after the swipe the page shows 3500 / 7 = 500
		// steps and, once distance is chosen, 700 m / 7 = 100.
		sport(ID, TODAY, 40, 0, 0, 3.7f, 0);
		sport(ID, day(7), 40, 3500, 0, 0.7f, 0);
		open();
		period(R.id.week_bar);
		swipe();
		String[] lastWeek = DateUtils.dateToweek(2);
		assertEquals(monthDay(lastWeek[0]) + "-" + monthDay(lastWeek[6]), text(R.id.cam_center_date));
		assertEquals("500", text(R.id.cam_center_type));

		// Changing the metric keeps last week's range on screen instead of jumping back to the
		// current week.
		choose(R.id.distance);
		assertEquals(monthDay(lastWeek[0]) + "-" + monthDay(lastWeek[6]), text(R.id.cam_center_date));
		assertEquals("100", text(R.id.cam_center_type));
		assertEquals(str(R.string.distance_unit_day), text(R.id.cam_center_unit));
		choose(R.id.sport_time);
		// With sport time chosen, the day button is not clickable.
		assertFalse(view(R.id.day).isClickable());
	}

	@Test
	public void swipingLoadsOlderPeriodsAndTheYearsBackToFourYearsAgo() {
		// One swipe back from the day view shows yesterday's 1000 steps with an adapter of 4
		// pages; the day before has no record, so the comparison is dashes.
		sport(ID, YESTERDAY, 40, 1000, 0, 0, 0);
		open();
		swipe();
		assertEquals(4, pager().getAdapter().getCount());
		assertTrue(text(R.id.cam_center_date).startsWith(monthDay(YESTERDAY)));
		assertEquals("1000", text(R.id.cam_center_type));
		assertEquals("---------", text(R.id.bijiao));

		period(R.id.year);
		swipe();
		assertEquals((YEAR - 1) + str(R.string.year), text(R.id.cam_center_date));
		swipe();
		swipe();
		// At three years back the nonsupport_read toast shows, yet one more swipe still reaches
		// four years back, where the pager is at item 0 of 5 pages.
		assertEquals(str(R.string.nonsupport_read), ShadowToast.getTextOfLatestToast());
		assertEquals((YEAR - 3) + str(R.string.year), text(R.id.cam_center_date));
		swipe();
		assertEquals(0, pager().getCurrentItem());
		assertEquals(5, pager().getAdapter().getCount());
		assertEquals((YEAR - 4) + str(R.string.year), text(R.id.cam_center_date));
	}

	@Test
	public void tappingAWeekBarToastsThatDaysValueWithItsUnit() {
		// Sleep slots 90 (22:30 yesterday) and 4 (01:00 today), each deep, add up to 30 minutes.
		// Each bar toast gives the raw day value in the base unit, for example 4.25 km as 4250 m.
		sport(ID, TODAY, 40, 1300, 0, 4.25f, 0);
		total(ID, TODAY, 1300, 45);
		sleep(ID, YESTERDAY, 90, 5); // 22:30
		sleep(ID, TODAY, 4, 5); // 01:00
		open();
		period(R.id.week_bar);
		assertEquals("1300 " + str(R.string.step_number_unit), tapTodaysBar());
		choose(R.id.distance);
		assertEquals("4250 " + str(R.string.distance_unit), tapTodaysBar());
		choose(R.id.sport_time);
		assertEquals("45 " + str(R.string.cam_unit_min), tapTodaysBar());
		choose(R.id.sleep_time);
		assertEquals("30 " + str(R.string.cam_unit_min), tapTodaysBar());
	}

	@Test
	public void theReopenedPageShowsTheDayTabAndItsEightEvents() {
		// No records are written, yet the event list has eight rows; the date text of the second
		// row is checked.
		open();
		ListView events = view(R.id.campaign_points_lisview);
		assertEquals(8, events.getAdapter().getCount());
		assertEquals("5月25日 12:00", events.getAdapter().getView(1, null, events)
				.<TextView>findViewById(R.id.campaign_points_item_dates).getText().toString());
		// The year tab is left selected before leaving, so the day check after reopening shows the
		// tab was reset.
		period(R.id.year);

		menu(R.id.main_btn_first);
		menu(R.id.main_btn_campaign);
		// The same fragment instance comes back, and its list still has eight rows rather than a
		// repeated set.
		assertSame(page, main.getSupportFragmentManager().findFragmentById(R.id.content_frame));
		assertEquals(8, this.<ListView>view(R.id.campaign_points_lisview).getAdapter().getCount());
		// 重新打开时显示「日」的图表，选中的也是「日」
		assertTrue(chart() instanceof DayCharView);
		assertEquals(R.id.day, this.<RadioGroup>view(R.id.daysGroup).getCheckedRadioButtonId());
	}

	@Test
	public void aMemberWithNoRecordsSeesEmptyBarsInEveryPeriod() {
		// With nothing stored every figure is zero, and sleep reads 0h0min in the week, month and
		// year views.
		open();
		assertEquals("0", text(R.id.cam_center_type));
		assertEquals("---------", text(R.id.bijiao));
		choose(R.id.sleep_time);
		assertEquals("0", text(R.id.cam_sleep_time_h));
		for (int period : new int[] { R.id.week_bar, R.id.month, R.id.year }) {
			period(period);
			assertEquals("0h0min", text(R.id.cam_center_type));
		}
	}

	// ---------------------------------------------------------------------------------------

	static String str(int id) {
		return app().getString(id);
	}

	/**
	 * day(0) is today and day(1) is yesterday, formatted as yyyy-MM-dd in the default time zone.
	 */
	static String day(int before) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -before);
		return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
	}

	static String monthDay(String date) {
		// Cuts by character position, so it needs yyyy-MM-dd: the month from index 5 to 7 and the
		// day from index 8, each followed by its suffix.
		return date.substring(5, 7) + "月" + date.substring(8) + "日";
	}

	static String compare(int period, int upOrDown, int percent) {
		// Joins prefix, period word, up or down word, percent and "%", so
		// compare(R.string.yesterday, R.string.cam_promote, 30) ends in "30%".
		return str(R.string.cam_bijiao) + str(period) + str(upOrDown) + percent + "%";
	}

	/** 登录后的会员(登录信息如UserLoginActivity所存)，打开MainActivity，从侧边菜单进入我的活动 */
	void open() {
		// Birthday, height 170 and weight 60 are stored because the calorie goal check reads the
		// member's distance and weight.
		MemberInfo user = new MemberInfo();
		user.setMemberId(ID);
		user.setName("小明");
		user.setBirthday("1990-01-01");
		user.setHeight(170);
		user.setWeight(60);
		// Goals are 10000 steps, 60 sport minutes and 480 sleep minutes.
		Screens.loggedIn("campaign@example.com", "key", user, 10000, 60, 480);
		// 离线，首页不和服务器同步
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		// The item is clicked without opening the menu first; idling the main looper finishes the
		// transaction before content_frame is read.
		menu(R.id.main_btn_campaign);
		// The cast throws if any page other than the campaign page is shown.
		page = (CampaignFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	void menu(int item) {
		main.findViewById(item).performClick();
		ShadowLooper.idleMainLooper();
	}

	<T extends View> T view(int id) {
		return (T) page.getView().findViewById(id);
	}

	String text(int id) {
		return Screens.text(page.getView(), id);
	}

	ViewPager pager() {
		return view(R.id.zzt_mainvf);
	}

	/** the chart on the page shown */
	View chart() {
		ViewPager pager = pager();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			// The page on screen is the child whose left edge equals the pager's scroll offset;
			// its chartArea holds the chart as its first child. Returns null when no child
			// matches, as before layout.
			if (child.getLeft() == pager.getScrollX()) {
				return ((ViewGroup) child.findViewById(R.id.chartArea)).getChildAt(0);
			}
		}
		return null;
	}

	void period(int id) {
		view(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	View popup() {
		// The metric list is a popup window, and the latest one the application shadow recorded is
		// the one btn just opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** 下拉框中选一个指标 */
	void choose(int id) {
		view(R.id.btn).performClick();
		popup().findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** 点本周今天的柱子：提示的第二行是日期，返回第一行 */
	String tapTodaysBar() {
		frames(); // 画出来后才知道每根柱子的位置
		// Sunday is bar 0 and Saturday bar 6. On a Wednesday bar is 3, and x is the midpoint of
		// WEEK_START[3] and WEEK_END[3].
		int bar = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int x = (MacroCode.WEEK_START[bar] + MacroCode.WEEK_END[bar]) / 2;
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms later at the same point, with y at 60, make a tap rather than a
		// drag.
		pager().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 60, 0));
		pager().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 60, 0));
		ShadowLooper.idleMainLooper();

		// The toast's own view holds the value line first and the date second.
		ViewGroup toast = (ViewGroup) ShadowToast.getLatestToast().getView();
		assertEquals(TODAY, ((TextView) toast.getChildAt(1)).getText().toString());
		return ((TextView) toast.getChildAt(0)).getText().toString();
	}

	/** 手指向右划：翻到更早的一页 */
	void swipe() {
		ViewPager pager = pager();
		long t = SystemClock.uptimeMillis();
		// Starts 10% in from the left and moves 8 × 8% = 64% of the width to the right within 80
		// ms before lifting at 100 ms.
		float y = pager.getHeight() / 2f, x = pager.getWidth() * 0.1f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 8; i++) {
			x += pager.getWidth() * 0.08f;
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
		frames();
	}

	/** 像屏幕刷新一样画一秒：滚动走完，图表画出 */
	void frames() {
		View root = main.getWindow().getDecorView();
		// One bitmap the size of the decor view is reused. Each of the 60 passes moves the clock
		// 16 ms and then draws, about one second in all.
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			root.draw(canvas);
		}
	}
}
