/*
 * Exercises FirstFragment as MainActivity hosts it, against a local stub web service and the app's
 * DAOs and preferences. Each test builds a logged-in member with member(), seeds sport, sleep and
 * total rows, then calls start() to launch MainActivity and take the fragment from content_frame;
 * close() tears the activity down after every test. The static controller, main and page and the
 * helpers are shared with FirstFragmentRulesTest, which imports them, so their signatures and the
 * one-activity-at-a-time order matter to both classes. The tests cover today's summary, sign-in,
 * sharing, slogans, the record-check alarm, server sync, medals, first-run hints and the sync
 * timer.
 */
package com.garberia.sport.first;

import static com.garberia.sport.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garberia.sport.MainActivity;
import com.garberia.sport.R;
import com.garberia.sport.Screens;
import com.garberia.sport.campaign.dao.impl.RecordCamIfcImpl;
import com.garberia.stubserver.LocalWebService;
import com.garberia.util.config.Config;
import com.garberia.util.dao.Impl.HonourIfcImpl;
import com.garberia.util.dao.Impl.MemberInfoIfcImpl;
import com.garberia.util.dao.Impl.MemberTargetIfcImpl;
import com.garberia.util.dao.Impl.SleepDetailIfcImpl;
import com.garberia.util.dao.Impl.SportTotalImpl;
import com.garberia.util.data.SharedPreferencesUtil;
import com.garberia.util.entity.Honour;
import com.garberia.util.entity.MemberInfo;
import com.garberia.util.entity.SleepDetail;
import com.garberia.util.entity.SportDetail;
import com.garberia.util.entity.Sporttotal;

/** The home page's jobs, through MainActivity hosting it as the app does after a login. */
@RunWith(RobolectricTestRunner.class)
public class FirstFragmentTest {

	/**
	 * Computed once when the class loads, in the default zone, and used as record dates by both
	 * test classes.
	 */
	static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	static final String YESTERDAY = yesterday();

	/**
	 * Set by start() and cleared by close(), so at most one activity is open at a time.
	 */
	static ActivityController<MainActivity> controller;
	static MainActivity main;
	/**
	 * The fragment found in content_frame; view() and text() read from it.
	 */
	static FirstFragment page;

	private static String yesterday() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -1);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	@BeforeClass
	public static void server() throws Exception {
		// Started once for the class; member(), sign-in and sync all talk to it.
		LocalWebService.start();
	}

	@After
	public void finish() {
		close();
	}

	static void close() {
		if (controller != null) {
			// Runs pause, stop and destroy in lifecycle order, then nulls controller, so a second
			// call, as in tests that close part-way and again in @After, does nothing.
			controller.pause().stop().destroy();
			controller = null;
		}
	}

	/**
	 * A member as after a login: the account and its profile on the server, the login in the preferences
	 * (as UserLoginActivity stores it), the member and the goals (10000 steps, 60 min sport, 480 min sleep)
	 * through the DAOs, the goal distance and calories as the goal screen stores them.
	 */
	static JSONObject member(int gender, int hp, int exp) throws Exception {
		String email = Screens.email("home");
		JSONObject m = LocalWebService.member(email);
		int id = m.getInt("id");
		String key = m.getString("clientKey");
		// The server gets the same profile and goals, with hp and exp sent as health_value and
		// ex_value.
		LocalWebService.call("AddMemberInfoForNiJi", "memberId", id, "clientKey", key, "infoJson",
				"{\"name\":\"小明\",\"gender\":" + gender + ",\"birthday\":\"1990-01-01\",\"weight\":60,\"height\":170}");
		LocalWebService.call("SetMemberGoalForNiJi", "memberId", id, "clientKey", key, "infoJson",
				"{\"goal_movement_steps\":10000,\"goal_movement_time\":60,\"goal_sleep_time\":480,\"ex_value\":" + exp
						+ ",\"health_value\":" + hp + "}");
		MemberInfo user = new MemberInfo();
		user.setMemberId(id);
		user.setName("小明");
		user.setGender(gender);
		user.setBirthday("1990-01-01");
		user.setHeight(170);
		user.setWeight(60);
		user.setHP(hp);
		user.setEXP(exp);
		// Stores the login and member on this phone with goals of 10000 steps, 60 sport minutes
		// and 480 sleep minutes, which the progress-bar maxima below rely on.
		Screens.loggedIn(email, key, user, 10000, 60, 480);
		// A 5 km goal gives the distance bar a maximum of 500, counted in hundredths of a km.
		SharedPreferencesUtil.setGoalDistance(app(), 5f);
		SharedPreferencesUtil.setGoalKcal(app(), 200f);
		return m;
	}

	/** starts MainActivity with its home page; offline keeps the page's server sync from starting */
	static FirstFragment start(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so it can be restored once setup is done.
		NetworkInfo network = cm.getActiveNetworkInfo();
		if (!online) {
			// With no active network during setup, the page sees itself offline while opening and
			// does not start its sync; restoring it afterwards lets later taps go online.
			shadowOf(cm).setActiveNetworkInfo(null);
		}
		// setup() runs create, start, postCreate, resume and visible.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		shadowOf(cm).setActiveNetworkInfo(network);
		// Work posted to the main looper during setup is drained before the fragment is looked up.
		ShadowLooper.idleMainLooper();
		Fragment content = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		page = (FirstFragment) content;
		return page;
	}

	static <T extends View> T view(int id) {
		// The caller's variable type picks T unchecked, so a wrong type only fails where the view
		// is used.
		return (T) page.getView().findViewById(id);
	}

	static String text(int id) {
		return Screens.text(page.getView(), id);
	}

	/**
	 * One SportDetail row for a quarter-hour slot index, with distance in km and calories, written
	 * through RecordCamIfcImpl.
	 */
	public static SportDetail sport(int memberId, String date, int index, int steps, int running, float km, float kcal) {
		SportDetail d = new SportDetail();
		d.setMemberID(memberId);
		d.setRecordDate(date);
		d.setRecordIndex(index);
		d.setSteps(steps);
		d.setRunningSteps(running);
		d.setDistance(km);
		d.setCalories(kcal);
		new RecordCamIfcImpl(app()).insert(d);
		return d;
	}

	/**
	 * One SleepDetail row per quarter-hour slot; quality decides deep, light or awake, as the
	 * sleep tests show.
	 */
	public static void sleep(int memberId, String date, int index, int quality) {
		SleepDetail s = new SleepDetail();
		s.setMemberID(memberId);
		s.setRecordDate(date);
		s.setRecordIndex(index);
		s.setSleepQuality(quality);
		new SleepDetailIfcImpl(app()).insert(s);
	}

	/**
	 * One daily total; its steps and sportMinutes are what the page shows as today's steps and
	 * sport time.
	 */
	public static void total(int memberId, String date, int steps, int sportMinutes) {
		Sporttotal t = new Sporttotal();
		t.setMemberID(memberId);
		t.setRecordDate(date);
		t.setSteps(steps);
		t.setSportTime(sportMinutes);
		new SportTotalImpl(app()).insert(t);
	}

	static String hm(int minutes) {
		// No zero padding: hm(125) is 2, the hour unit, 5 and the minute unit.
		return minutes / 60 + app().getString(R.string.frist_tv_sleep_unit_h) + minutes % 60
				+ app().getString(R.string.frist_tv_sleep_unit_mins);
	}

	@Test
	public void todaysSummaryShowsTheMemberGoalsAndTodaysRecords() throws Exception {
		int id = member(0, 20, 30).getInt("id");
		// The two slots add up to 700 + 500 = 1200 steps, 0.5 + 0.25 = 0.75 km and 30 + 12 = 42
		// kcal; the daily total says 1300 steps and 45 sport minutes.
		sport(id, TODAY, 36, 700, 100, 0.5f, 30);
		sport(id, TODAY, 37, 500, 0, 0.25f, 12);
		total(id, TODAY, 1300, 45);
		// last night: 4 deep slots before midnight, 4 light after, one awake slot
		for (int i = 0; i < 4; i++) {
			sleep(id, YESTERDAY, 88 + i, 5);
			sleep(id, TODAY, 4 + i, 15);
		}
		sleep(id, TODAY, 20, 30);

		start(false);

		// Steps come from the daily total, 1300 rather than the slot sum of 1200, while distance
		// and kcal are summed from the slots.
		assertEquals("1300", text(R.id.activity_frist_tv_steps));
		assertTrue(text(R.id.activity_frist_tv_goal_steps).endsWith("  10000"));
		assertEquals("0.75" + app().getString(R.string.frist_tv_distance_unit), text(R.id.activity_frist_tv_distance));
		assertEquals("42.0" + app().getString(R.string.frist_tv_kcal_unit), text(R.id.activity_frist_tv_kcal));
		assertEquals(hm(45), text(R.id.activity_frist_tv_sport));
		// Four deep and four light slots make 8 × 15 = 120 minutes; the awake slot at quality 30
		// is not counted.
		assertEquals(hm(120), text(R.id.activity_frist_tv_sleep));
		assertEquals("20", text(R.id.activity_frist_tv_health));
		assertEquals("30", text(R.id.activity_frist_tv_experience));
		ProgressBar distance = view(R.id.activity_frist_progressbar_distance);
		ProgressBar sport = view(R.id.activity_frist_progressbar_sport);
		ProgressBar sleep = view(R.id.activity_frist_progressbar_sleep);
		// Distance is 75 of 500 for 0.75 of a 5 km goal in hundredths, sport 45 of 60, and sleep
		// 120 of 480.
		assertEquals(Arrays.asList(500, 75, 60, 45, 480, 120), Arrays.asList(distance.getMax(), distance.getProgress(),
				sport.getMax(), sport.getProgress(), sleep.getMax(), sleep.getProgress()));
		assertEquals(120, SharedPreferencesUtil.getSleepTime(app()));
	}

	@Test
	public void signInRaisesHealthAndExperienceHereAndOnTheServer() throws Exception {
		JSONObject m = member(1, 40, 50);
		start(false);
		TextView health = view(R.id.activity_frist_tv_health);

		view(R.id.activity_frist_btn_sign).performClick();
		// Sign-in goes through the server and its answer arrives later, so the test idles until
		// health reads 50, a rise of 10 from 40.
		assertTrue(Screens.idleUntil(() -> "50".equals(health.getText().toString())));

		// Experience also rises by 10, and both new values reach the local member row and the
		// server.
		assertEquals("60", text(R.id.activity_frist_tv_experience));
		MemberInfo stored = new MemberInfoIfcImpl(app()).findUserByMemberID(m.getInt("id"));
		assertEquals(50, stored.getHP());
		assertEquals(60, stored.getEXP());
		View sign = view(R.id.activity_frist_btn_sign);
		// Once signed in, the button is selected and no longer clickable, with today stored as the
		// sign-in date.
		assertTrue(sign.isSelected());
		assertFalse(sign.isClickable());
		assertEquals(TODAY, SharedPreferencesUtil.getFirstClickTodayRegistration(app()));
		JSONObject onServer = LocalWebService.call("GetMemberInfoForNiJi ", "memberId", m.getInt("id"), "clientKey",
				m.getString("clientKey")).getJSONObject("data");
		assertEquals(50, onServer.getInt("health_value"));
		assertEquals(60, onServer.getInt("ex_value"));
	}

	@Test
	public void shareHandsTheScreenShotToTheChosenAppAndGivesTheDayBonus() throws Exception {
		member(0, 10, 10);
		ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.ShareIn");
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(chat);
		IntentFilter takesImages = new IntentFilter(Intent.ACTION_SEND);
		takesImages.addCategory(Intent.CATEGORY_DEFAULT);
		takesImages.addDataType("image/*");
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(chat, takesImages);
		start(false);

		// The share button saves a screenshot and starts ShareActivity with the file's path in
		// ImgPath.
		view(R.id.activity_frist_btn_share).performClick();
		Intent toShare = shadowOf(main).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), toShare.getComponent().getClassName());
		String shot = toShare.getStringExtra("ImgPath");
		assertTrue(new File(shot).length() > 0);

		// ShareActivity is built by hand from the started intent, because Robolectric does not
		// launch started activities on its own.
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, toShare).setup().get();
		ListView apps = share.findViewById(R.id.share_list);
		assertEquals(1, apps.getAdapter().getCount());
		// Choosing the only entry sends the screenshot to that app as EXTRA_STREAM and finishes
		// ShareActivity.
		apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);
		Intent sent = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals(chat, sent.getComponent());
		assertEquals(Uri.fromFile(new File(shot)), sent.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(share.isFinishing());

		// The bonus ShareActivity hands to the page is handled here, taking health and experience
		// from 10 to 20.
		ShadowLooper.idleMainLooper();
		assertEquals("20", text(R.id.activity_frist_tv_health));
		assertEquals("20", text(R.id.activity_frist_tv_experience));
		assertEquals(TODAY, SharedPreferencesUtil.getFirstClickTodayShare(app()));
	}

	@Test
	public void statusPictureAndSloganFollowTodaysDataAndGender() throws Exception {
		member(1, 0, 0);
		SharedPreferencesUtil.setSumSteps(app(), 31000); // more than twice the goal and 30000: status 3
		start(false);
		List<String> status3 = Arrays.asList(app().getResources().getStringArray(R.array.frist_slogan_items_status_3));
		ImageView picture = view(R.id.activity_frist_img_status);
		boolean seen3 = false;
		// The picture is picked at random among the active statuses, so changeSlogan is retried up
		// to 100 times until status 3's male picture appears for gender 1.
		for (int i = 0; i < 100 && !seen3; i++) {
			page.changeSlogan();
			seen3 = shadowOf(picture.getDrawable()).getCreatedFromResId() == R.drawable.frist_status_male_image3;
		}
		assertTrue(seen3);
		// The slogan shown with that picture comes from status 3's string array.
		assertTrue(status3.contains(text(R.id.activity_frist_tv_slogan)));
	}

	@Test
	public void mainActivityStartsTheRecordCheckWhoseAlarmChangesTheSlogan() throws Exception {
		member(0, 0, 0);
		start(false);
		// Starting MainActivity also starts CheckRecordService.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(CheckRecordService.class.getName(), started.getComponent().getClassName());

		// Running the service schedules a repeating alarm every 600000 ms, which is ten minutes.
		Robolectric.buildService(CheckRecordService.class, started).create().startCommand(0, 1);
		AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(600000, alarm.getIntervalMs());
		TextView slogan = view(R.id.activity_frist_tv_slogan);
		// The slogan is cleared first, so only the alarm's broadcast can fill it again.
		slogan.setText("");
		alarm.operation.send();
		ShadowLooper.idleMainLooper();
		assertFalse(slogan.getText().toString().isEmpty());
	}

	@Test
	public void serverSyncOnOpeningBringsTheMembersRecordsToThePage() throws Exception {
		JSONObject m = member(0, 0, 0);
		// what the member's other phone uploaded today
		LocalWebService.call("Sync", "clientKey", m.getString("clientKey"), "memberId", m.getInt("id"), "data",
				"{\"timestamp\":\"0\",\"sport\":[{\"steps\":2500,\"running_steps\":500,\"calories\":80,\"distance\":2.5,"
						+ "\"record_index\":40,\"record_date\":\"" + TODAY + "\"}],"
						+ "\"sport_by_day\":[{\"steps\":3000,\"running_steps\":500,\"calories\":80,\"distance\":2.5,"
						+ "\"sport_time\":35,\"record_date\":\"" + TODAY + "\"}],\"sleep\":[]}");
		// Online this time, so opening the page syncs and pulls the rows uploaded above.
		start(true);
		TextView steps = view(R.id.activity_frist_tv_steps);
		// Steps 3000 and sport 35 come from sport_by_day, and the sync ends on the page only once
		// both show.
		assertTrue(Screens.idleUntil(
				() -> "3000".equals(steps.getText().toString()) && text(R.id.activity_frist_tv_sport).equals(hm(35))));

		assertEquals("2.5" + app().getString(R.string.frist_tv_distance_unit), text(R.id.activity_frist_tv_distance));
		// The synced step count is also stored as the preferences' sum.
		assertEquals(3000, SharedPreferencesUtil.getSumSteps(app()));
		// the next sync, chained by 70001 for 5 minutes later, then finds this test's phone offline
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void theValuesThePageHandsOnUnlockTheirMedals() throws Exception {
		member(0, 0, 300); // type 3 gets 300/10 = 30 days, type 7 gets 300
		start(false);
		Config config = (Config) app();
		// real-time totals from the wristband (0x09 through MainActivity): 10000 steps, type 4
		Handler bt = config.getMainHandler();
		bt.sendMessage(Message.obtain(bt, 4, new int[16]));
		int[] realTime = new int[16];
		realTime[0] = 0x09;
		// Steps go high byte first at indices 2 and 3: 10000 is 39 × 256 + 16.
		realTime[2] = 10000 / 256;
		realTime[3] = 10000 % 256;
		bt.sendMessage(Message.obtain(bt, 4, realTime));
		ShadowLooper.idleMainLooper();
		assertEquals("10000", text(R.id.activity_frist_tv_steps));

		List<Integer> got = new ArrayList<Integer>();
		// The unlocked medal numbers are gathered in the order HonourIfcImpl returns them.
		for (Honour h : new HonourIfcImpl(app(), new int[32]).findHonour(5)) {
			got.add(h.getNumber());
		}
		// sign-in days 1..30 (1-5), 5000 and 10000 steps (8, 9), 100 and 300 experience (18, 19)
		assertEquals(Arrays.asList(1, 2, 3, 4, 5, 8, 9, 18, 19), got);
	}

	@Test
	public void firstRunHintsShowOverTheirButtonsUntilTapped() throws Exception {
		member(0, 0, 0);
		start(false);
		assertEquals(View.VISIBLE, view(R.id.first_instructions).getVisibility());
		int[] sign = new int[2];
		view(R.id.activity_frist_btn_sign).getLocationOnScreen(sign);
		// The sign button must be laid out at a positive x, so that the hint image lining up on
		// the same x means something.
		assertTrue(sign[0] > 0);
		assertEquals(sign[0], (int) view(R.id.registration_instructions_image).getX());
		close();

		start(false); // not tapped yet: still there
		View hints = view(R.id.first_instructions);
		assertEquals(View.VISIBLE, hints.getVisibility());
		hints.performClick();
		// Tapping the hints hides them and remembers the tap.
		assertEquals(View.GONE, hints.getVisibility());
		close();

		start(false);
		// After the tap has been remembered, a fresh start keeps the hints hidden.
		assertEquals(View.GONE, view(R.id.first_instructions).getVisibility());
	}

	@Test
	public void aMemberWithoutStoredGoalsGetsTheHomePageAndSignsIn() throws Exception {
		member(0, 40, 50);
		new MemberTargetIfcImpl(app()).deleteTable(); // no goals stored on this phone yet
		SharedPreferencesUtil.setSumSteps(app(), 31000);
		Screens.newProcess();
		start(false);
		// With no goals stored, the page still shows the 31000 steps set in the preferences.
		assertEquals("31000", text(R.id.activity_frist_tv_steps));
		TextView health = view(R.id.activity_frist_tv_health);

		view(R.id.activity_frist_btn_sign).performClick();
		assertTrue(Screens.idleUntil(() -> "50".equals(health.getText().toString())));
		// Sign-in still works and closes the button, even without stored goals.
		assertFalse(view(R.id.activity_frist_btn_sign).isClickable());
	}

	/** the timer threads alive in this process */
	private static Set<Thread> timerThreads() {
		// java.util.Timer names its threads Timer- followed by a number when no name is given.
		Set<Thread> timers = new HashSet<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.isAlive() && t.getName().startsWith("Timer-")) {
				timers.add(t);
			}
		}
		return timers;
	}

	@Test
	public void aSyncChainsTheNextOnThePagesTimerAndNoneOnceThePageIsGone() throws Exception {
		member(0, 0, 0);
		start(false);
		Handler sync = ((Config) app()).getMainFirstHandler();
		// Timer threads already alive are noted first, so only threads made during this test
		// count.
		Set<Thread> before = timerThreads();
		sync.sendEmptyMessage(70001); // what a completed sync sends
		// The first 70001 is handled while the page is still alive.
		ShadowLooper.idleMainLooper();
		close();
		sync.sendEmptyMessage(70001); // a sync that ends after the page is gone
		ShadowLooper.idleMainLooper();
		Set<Thread> made = timerThreads();
		made.removeAll(before);
		// No new timer thread may be left alive: whatever the live page chained ends with the
		// page, and the late message starts none.
		assertEquals(new HashSet<Thread>(), made);
	}
}
