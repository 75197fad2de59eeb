/*
 * Checks the rules behind the home page through FirstFragmentTest's helpers, sharing its static
 * controller and page, with the local stub web service started once per class. Slogan statuses are
 * read by setting the Robolectric clock, clearing statuses 1 to 5 from RandomSloganUtil, calling
 * changeSlogan and copying the static list it refills. The other tests seed sport, sleep and total
 * rows through the DAOs or preset preferences, start the page offline, then check sign-in, the
 * share bonus, the sync label and the day change. Every test ends by tearing the activity down, so
 * only one activity is open at a time.
 */
package com.garberia.sport.first;

import static com.garberia.sport.Screens.app;
import static com.garberia.sport.first.FirstFragmentTest.TODAY;
import static com.garberia.sport.first.FirstFragmentTest.YESTERDAY;
import static com.garberia.sport.first.FirstFragmentTest.hm;
import static com.garberia.sport.first.FirstFragmentTest.member;
import static com.garberia.sport.first.FirstFragmentTest.sleep;
import static com.garberia.sport.first.FirstFragmentTest.sport;
import static com.garberia.sport.first.FirstFragmentTest.start;
import static com.garberia.sport.first.FirstFragmentTest.text;
import static com.garberia.sport.first.FirstFragmentTest.total;
import static com.garberia.sport.first.FirstFragmentTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garberia.sport.R;
import com.garberia.sport.Screens;
import com.garberia.sport.first.util.RandomSloganUtil;
import com.garberia.stubserver.LocalWebService;
import com.garberia.util.config.Config;
import com.garberia.util.data.SharedPreferencesUtil;
import com.garberia.util.json.ReErrorCode;

/** The rules the home page rests on: the slogan statuses, sleep from slots, once a day, the sync label. */
@RunWith(RobolectricTestRunner.class)
public class FirstFragmentRulesTest {

	@BeforeClass
	public static void server() throws Exception {
		LocalWebService.start();
	}

	@After
	public void finish() {
		// Tears the shared static activity down after every test, a failed one included, so no
		// activity carries over into the next test.
		FirstFragmentTest.close();
	}

	/** 2024-03-(day) hh:mm on this phone's clock */
	private static long at(int day, int hour, int minute) {
		// clear() drops the current fields and milliseconds first, so at(20, 10, 45) is exactly
		// 10:45:00.000 in the default zone.
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2024, Calendar.MARCH, day, hour, minute);
		return c.getTimeInMillis();
	}

	private static String march(int day) {
		// Pads the day to two digits, so march(7) is 2024-03-07, the same yyyy-MM-dd form as the
		// helpers' other dates.
		return String.format("2024-03-%02d", day);
	}

	/** the statuses that changeSlogan finds active at this time (the page keeps them in RandomSloganUtil) */
	@SuppressWarnings("unchecked")
	private static List<Integer> statuses(long now) {
		// The shadow clock does not move backwards, which is why each test asks for later and
		// later times.
		SystemClock.setCurrentTimeMillis(now);
		// Clears statuses left by an earlier call, so the list holds only what this changeSlogan
		// run adds.
		for (int s = 1; s <= 5; s++) {
			RandomSloganUtil.remove(s);
		}
		FirstFragmentTest.page.changeSlogan();
		// The static field slogan is read by reflection and copied, so a later call cannot change
		// the list under the assertion.
		return new ArrayList<Integer>((List<Integer>) ReflectionHelpers.getStaticField(RandomSloganUtil.class, "slogan"));
	}

	@Test
	public void status1NoSportRecordForHalfAnHour() throws Exception {
		int id = member(0, 0, 0).getInt("id");
		start(false);
		assertTrue(statuses(at(20, 10, 45)).contains(1)); // no record at all
		// Quarter-hour index 42 is 42 × 15 = 630 minutes, which is the 10:30 of the note.
		sport(id, march(20), 42, 100, 0, 0.1f, 5); // 10:30
		assertFalse(statuses(at(20, 10, 50)).contains(1));
		// At 11:00 the 10:30 record is half an hour old, and status 1 comes back.
		assertTrue(statuses(at(20, 11, 0)).contains(1));
	}

	@Test
	public void status2FewStepsAfterFiveAndStatus3FarOverTheGoal() throws Exception {
		member(0, 0, 0); // goal 10000
		start(false);
		SharedPreferencesUtil.setSumSteps(app(), 5000);
		// With 5000 of the 10000-step goal, status 2 stays off at 16:00 and comes on at 18:00;
		// 7000 steps clears it again.
		assertFalse(statuses(at(20, 16, 0)).contains(2));
		assertTrue(statuses(at(20, 18, 0)).contains(2));
		SharedPreferencesUtil.setSumSteps(app(), 7000);
		assertFalse(statuses(at(20, 18, 5)).contains(2));

		SharedPreferencesUtil.setSumSteps(app(), 25000); // twice the goal, but not over 30000
		assertFalse(statuses(at(20, 18, 10)).contains(3));
		// 31000 is more than twice the goal and more than 30000, so status 3 appears.
		SharedPreferencesUtil.setSumSteps(app(), 31000);
		assertTrue(statuses(at(20, 18, 15)).contains(3));
	}

	@Test
	public void status4NoStepsInTheLastTwoDays() throws Exception {
		int id = member(0, 0, 0).getInt("id");
		start(false);
		assertTrue(statuses(at(20, 12, 0)).contains(4));
		// A total on the 17th lies outside the last two days of the 20th, so status 4 stays on.
		total(id, march(17), 3000, 20);
		assertTrue(statuses(at(20, 12, 1)).contains(4));
		// A total dated the same day clears status 4.
		total(id, march(20), 3000, 20);
		assertFalse(statuses(at(20, 12, 2)).contains(4));
	}

	@Test
	public void status5UpLateWithoutRecentNights() throws Exception {
		int id = member(0, 0, 0).getInt("id");
		start(false);
		// With no sleep recorded, status 5 is off at 10:00 but on at 23:30.
		assertFalse(statuses(at(20, 10, 0)).contains(5));
		assertTrue(statuses(at(20, 23, 30)).contains(5)); // no sleep recorded
		for (int day = 18; day <= 20; day++) {
			// One quality-5 slot at index 2 on each of the 18th, 19th and 20th.
			sleep(id, march(day), 2, 5);
		}
		assertFalse(statuses(at(20, 23, 45)).contains(5)); // slept the last three nights
		assertTrue(statuses(at(22, 23, 30)).contains(5)); // last night recorded two days ago
	}

	@Test
	public void sleepCountsDeepAndLightSlotsAsQuarterHours() throws Exception {
		int id = member(0, 0, 0).getInt("id");
		int[] quality = { 0, 8, 9, 22, 23, 40 }; // deep, deep, light, light, awake, awake
		for (int i = 0; i < quality.length; i++) {
			// The first three rows go on yesterday at indices 90, 91 and 92, the rest on today at
			// indices 3, 4 and 5, so the night spans midnight.
			sleep(id, i < 3 ? YESTERDAY : TODAY, i < 3 ? 90 + i : i, quality[i]);
		}
		start(false);
		// Two deep and two light slots make 4 × 15 = 60 minutes; the two awake slots add nothing.
		assertEquals(hm(60), text(R.id.activity_frist_tv_sleep));
		// The same 60 minutes is stored in the preferences.
		assertEquals(60, SharedPreferencesUtil.getSleepTime(app()));
	}

	@Test
	public void signInIsOnceADay() throws Exception {
		JSONObject m = member(0, 0, 0);
		// Today's date as the last sign-in keeps the button unclickable from the start.
		SharedPreferencesUtil.setFirstClickTodayRegistration(app(), TODAY);
		start(false);
		assertFalse(view(R.id.activity_frist_btn_sign).isClickable());
		FirstFragmentTest.close();

		// signed in on another phone today: this phone's tap gets the server's "already signed in"
		LocalWebService.call("SignInForNiJi", "memberId", m.getInt("id"), "clientKey", m.getString("clientKey"));
		SharedPreferencesUtil.setFirstClickTodayRegistration(app(), YESTERDAY);
		start(false);
		View sign = view(R.id.activity_frist_btn_sign);
		assertTrue(sign.isClickable());
		// The tap reaches the server, and the dialog shows ReErrorCode's text for 111.
		sign.performClick();
		assertTrue(Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null));
		TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_message);
		assertEquals(ReErrorCode.reString(app(), 111), message.getText().toString());
		assertEquals("10", text(R.id.activity_frist_tv_health));
		// Even a refused tap closes the button and stores today as the sign-in date, so it is not
		// offered again.
		assertFalse(sign.isClickable());
		assertEquals(TODAY, SharedPreferencesUtil.getFirstClickTodayRegistration(app()));
	}

	@Test
	public void signInWithoutWifiOrMobileAsksForANetwork() throws Exception {
		member(0, 0, 0);
		start(false);
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marks the mobile network disconnected just before the tap.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		view(R.id.activity_frist_btn_sign).performClick();
		// The message is read from the second child of the toast's view.
		TextView shown = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(1);
		assertEquals(app().getString(R.string.checknet_login), shown.getText().toString());
		// No sign-in date is stored when the tap is turned away.
		assertNull(SharedPreferencesUtil.getFirstClickTodayRegistration(app()));
	}

	@Test
	public void shareBonusIsOnceADay() throws Exception {
		member(0, 0, 0);
		// Yesterday's share date leaves today's bonus open.
		SharedPreferencesUtil.setFirstClickTodayShare(app(), YESTERDAY);
		start(false);
		Config config = (Config) app();
		config.getMainFirstHandler().sendEmptyMessage(7); // what ShareActivity sends after a share
		// The message is sent twice, but the bonus counts once: health and experience go from 0 to
		// 10, not to 20.
		config.getMainFirstHandler().sendEmptyMessage(7);
		// Both messages only queue on the main looper and are handled here.
		ShadowLooper.idleMainLooper();
		assertEquals("10", text(R.id.activity_frist_tv_health));
		assertEquals("10", text(R.id.activity_frist_tv_experience));
		assertEquals(TODAY, SharedPreferencesUtil.getFirstClickTodayShare(app()));
	}

	@Test
	public void syncLabelShowsTodaysRefreshInTwentyFourHourTime() throws Exception {
		member(0, 0, 0);
		SharedPreferencesUtil.setRefreshTime(app(), TODAY + " 12:34");
		start(false);
		// The first child of the pull-to-refresh view is taken as its header, and the label is the
		// header's second child.
		ViewGroup header = (ViewGroup) ((ViewGroup) view(R.id.activity_frist_pull_to_refresh_scrollview)).getChildAt(0);
		// The stored time's date is today's, so it shows as the today string followed by 12:34.
		assertEquals(app().getString(R.string.sync_at) + app().getString(R.string.today) + "12:34",
				((TextView) header.getChildAt(1)).getText().toString());
	}

	@Test
	public void noStatusLeftGivesTheDefaultSlogan() {
		RandomSloganUtil.add(1);
		// Status 0 is removed too; with the list empty, randomKey falls back to 0.
		for (int s = 0; s <= 5; s++) {
			RandomSloganUtil.remove(s);
		}
		assertEquals(0, RandomSloganUtil.randomKey());
	}

	@Test
	public void signInOpensAgainWhenThePageResumesOnANewDay() throws Exception {
		// The default zone is process-wide, so it is always restored in finally to keep other
		// tests on the phone's own zone.
		TimeZone zone = TimeZone.getDefault();
		try {
			// At GMT-12 the stored sign-in date is today on this clock.
			TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
			member(0, 0, 0);
			SharedPreferencesUtil.setFirstClickTodayRegistration(app(),
					new SimpleDateFormat("yyyy-MM-dd").format(new Date())); // signed in today
			start(false);
			assertFalse(view(R.id.activity_frist_btn_sign).isClickable());

			TimeZone.setDefault(TimeZone.getTimeZone("GMT+12:00")); // the phone's clock a day later
			// Pausing and resuming makes the page recheck the date; moving from GMT-12 to GMT+12
			// puts the local date a day later, so the stored date is now yesterday and the button
			// opens.
			FirstFragmentTest.controller.pause().resume();
			assertTrue(view(R.id.activity_frist_btn_sign).isClickable());
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
