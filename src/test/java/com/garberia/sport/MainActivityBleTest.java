/*
 * Robolectric tests that drive the main screen's Bluetooth LE sync through a Wristband object
 * answering on the shadowed Bluetooth stack. Each test seeds a member, a step goal and the band's
 * stored profile, starts MainActivity, lets the band advertise and picks it, then runs the main
 * looper until the app's worker threads have sent the expected frames. Checks read the ordered
 * first bytes of the frames the band received, the day index some frames carry, rows in the local
 * SQLite tables, stored preferences and home-page text.
 */
package com.garberia.sport;

import static com.garberia.sport.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garberia.stubserver.LocalWebService;
import com.garberia.util.GetAgeByBirthday;
import com.garberia.util.dao.Impl.MemberInfoIfcImpl;
import com.garberia.util.dao.Impl.MemberTargetIfcImpl;
import com.garberia.util.data.SharedPreferencesUtil;
import com.garberia.util.dbhelp.DBHelper;
import com.garberia.util.entity.MemberInfo;
import com.garberia.util.entity.MemberTarget;
import com.garberia.wristband.Wristband;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue 5: the wristband over BLE, through MainActivity with the wristband stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityBleTest {
	private static final int MEMBER = 7;
	private static final String BIRTHDAY = "1990-01-01";
	/**
	 * Seeded dates count back from this, so TODAY.minusDays(2) appears as day index 2 in the
	 * frames.
	 */
	private static final LocalDate TODAY = LocalDate.now();

	private Application app;
	private Wristband band;
	/**
	 * controller stays null in tests that never call start, which is why closeTheApp checks it.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@BeforeClass
	public static void server() throws Exception {
		LocalWebService.start();
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The stored member id selects whose rows the app reads, and 7 matches the rows seeded
		// below.
		SharedPreferencesUtil.setMemberId(app, MEMBER);
		// Seeds gender 0, 169 cm and 55 kg, with the birthday from BIRTHDAY.
		member(0, 169, 55);
		// Seeds a step goal of 10000, which the first-connection test later reads back from the
		// band.
		target(10000);
		band = new Wristband("NIJI-01", "00:11:22:33:44:55").install();
		// the band already holds the member's profile: female, so the step length is 169 x 0.413
		band.setProfile(0, age(), 169, 55, 69);
	}

	@After
	public void closeTheApp() {
		// the pages live on in FragmentControlCenter, as in the app after a log out
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		// the sender threads may still write: the band must answer no more,
		// or its late replies reach the next test's activity
		band.remove();
	}

	/* ---------------- jobs ---------------- */

	@Test
	public void firstConnectionListsTheBandsAndConnectsThePickedOne() throws Exception {
		// A second band with another name, so the picker has two entries.
		Wristband other = new Wristband("OTHER-02", "00:11:22:33:44:66").install();
		start();
		band.advertise();
		other.advertise();
		// The first band advertises twice, yet the list holds 2 entries, so repeated adverts of
		// one device are listed once.
		band.advertise();
		idle();
		PopupWindow picker = shadowOf(app).getLatestPopupWindow();
		assertEquals(app.getString(R.string.select_decive), text(picker.getContentView(), R.id.change_decive_text));
		ListView list = (ListView) picker.getContentView().findViewById(R.id.device_list);
		assertEquals(2, list.getCount());

		// Item 0 is the band that advertised first.
		shadowOf(list).performItemClick(0);
		// The chain opens with the 0x0B frame, which carries the step goal as
		// commandsCarryTheirChecksum shows; by then the chosen band's name is stored and shown.
		waitFor(() -> commands().contains(0x0B));
		assertEquals("NIJI-01", SharedPreferencesUtil.getActivationBraceLet(app));
		assertEquals("NIJI-01", text(main.getWindow().getDecorView(), R.id.device_name));
		assertEquals(10000, band.goal());
	}

	@Test
	public void syncChainFillsTheDatabaseAndTheHomePage() throws Exception {
		// Seeds today's slot 40 with 500 steps, 20.5 kcal, 0.35 km and 10 minutes, as the checks
		// below read back.
		band.sport(TODAY, 40, 500, 100, 20.5f, 0.35f, 10);
		band.sport(TODAY.minusDays(2), 41, 800, 0, 30f, 0.5f, 12);
		// Eight sleep values for slot 8 of day 2 become eight rows in that slot.
		band.sleep(TODAY.minusDays(2), 8, 10, 20, 30, 40, 10, 20, 30, 40);
		sync();

		// clock and profile equal: neither is set; the walk goes back to day 2, the detail forward
		assertEquals(List.of(0x0B, 0x41, 0x42, 0x46, 0x07, 0x07, 0x43, 0x43, 0x09), commands());
		assertEquals(List.of(0, 2), days(0x07));
		assertEquals(List.of(2, 0), days(0x43));
		// Expects two day-total rows, one for each day that has sport data.
		assertEquals(2, count("SELECT COUNT(*) FROM Medix_Pub_Sync_SportByDay"));
		// The date binds as text, and LocalDate prints as yyyy-MM-dd, which matches RecordDate.
		assertEquals(20.5f, real("SELECT Calories FROM Medix_Pub_Sync_SportByDay WHERE RecordDate = ?", TODAY), 0.001f);
		assertEquals(800, (int) real("SELECT Steps FROM Medix_Pub_Sync_SportByDay WHERE RecordDate = ?", TODAY.minusDays(2)));
		assertEquals(12, (int) real("SELECT SportTime FROM Medix_Pub_Sync_SportByDay WHERE RecordDate = ?", TODAY.minusDays(2)));
		assertEquals(500, (int) real("SELECT Steps FROM Medix_Pub_Sync_Sport WHERE RecordDate = ? AND RecordIndex = 40", TODAY));
		assertEquals(30f, real("SELECT Calories FROM Medix_Pub_Sync_Sport WHERE RecordDate = ? AND RecordIndex = 41", TODAY.minusDays(2)), 0.001f);
		assertEquals(8, count("SELECT COUNT(*) FROM Medix_Pub_Sync_Sleep WHERE RecordDate = ? AND RecordIndex = 8", TODAY.minusDays(2)));

		// The home-page totals come from today alone: 500 steps, not the 1300 that would include
		// day 2.
		assertEquals(500, SharedPreferencesUtil.getSumSteps(app));
		assertEquals(20.5f, SharedPreferencesUtil.getKcal(app), 0.001f);
		assertEquals(0.35f, SharedPreferencesUtil.getDiatance(app), 0.001f);
		assertEquals(10, SharedPreferencesUtil.getSportTime(app));
		assertEquals("500", text(main.getWindow().getDecorView(), R.id.activity_frist_tv_steps));
		// The status line switches to real-time mode once the chain ends with 0x09.
		assertEquals(app.getString(R.string.reading_niji_msg_real_time), text(main.getWindow().getDecorView(), R.id.activity_first_syn_text));
	}

	@Test
	public void pullToRefreshReadsTodayAgain() throws Exception {
		band.sport(TODAY, 40, 500, 100, 20.5f, 0.35f, 10);
		band.sport(TODAY.minusDays(2), 41, 800, 0, 30f, 0.5f, 12);
		sync();
		// After the first sync the band gains a second slot today, 300 steps in slot 41, which
		// only a new read can bring in.
		band.sport(TODAY, 41, 300, 0, 10f, 0.2f, 5);
		// Marks where this refresh's frames begin in the received list.
		int before = commands().size();

		pull(main.findViewById(R.id.activity_frist_pull_to_refresh_scrollview));
		waitFor(() -> app.getString(R.string.refresh_done).equals(ShadowToast.getTextOfLatestToast()));
		// today is the last synced day, so its detail is read at once, without walking back
		assertEquals(List.of(0x07, 0x43, 0x09), commands().subList(before, commands().size()));
		// Today's total becomes 800, the 500 and 300 of its two slots.
		assertEquals(800, (int) real("SELECT Steps FROM Medix_Pub_Sync_SportByDay WHERE RecordDate = ?", TODAY));
		assertEquals(300, (int) real("SELECT Steps FROM Medix_Pub_Sync_Sport WHERE RecordDate = ? AND RecordIndex = 41", TODAY));
		assertNotNull(SharedPreferencesUtil.getRefreshTime(app));
	}

	@Test
	public void resumeAsksForRealTimeTotals() throws Exception {
		band.sport(TODAY, 40, 500, 100, 20.5f, 0.35f, 10);
		sync();
		band.sport(TODAY, 41, 700, 0, 10f, 0.2f, 5);

		// Pausing and resuming triggers a request for live totals; the wait ends when the stored
		// steps reach 1200, that is 500 plus 700.
		controller.pause().resume();
		waitFor(() -> SharedPreferencesUtil.getSumSteps(app) == 1200);
		idle();
		// The last frame sent is 0x09, the same frame that ends every sync chain.
		assertEquals(0x09, (int) commands().get(commands().size() - 1));
		// Calories add up the same way: 20.5 plus 10 gives 30.5.
		assertEquals(30.5f, SharedPreferencesUtil.getKcal(app), 0.001f);
		assertEquals("1200", text(main.getWindow().getDecorView(), R.id.activity_frist_tv_steps));
	}

	@Test
	public void reopeningTheAppRunsOneChain() throws Exception {
		band.sport(TODAY, 40, 500, 100, 20.5f, 0.35f, 10);
		sync();
		// The first screen is fully destroyed before a new one starts in the same test.
		controller.pause().stop().destroy();
		int before = commands().size();

		// the stored band is connected without the picker; the closed screen answers no more
		start();
		band.advertise();
		waitFor(() -> commands().subList(before, commands().size()).contains(0x09));
		// The pause gives late frames time to arrive, so a second chain would show up as extra
		// frames in the slice.
		Thread.sleep(100);
		idle();
		// One frame of each kind and only today read in each direction; a second chain would
		// repeat them.
		assertEquals(List.of(0x0B, 0x41, 0x42, 0x46, 0x07, 0x43, 0x09), commands().subList(before, commands().size()));
	}

	@Test
	public void changingTheBandFromSettingsOpensThePickerAgain() throws Exception {
		band.sport(TODAY, 40, 500, 100, 20.5f, 0.35f, 10);
		sync();
		// Opens the settings page, then its change-wristband entry.
		main.findViewById(R.id.main_btn_set).performClick();
		idle();
		main.findViewById(R.id.setting_change_wrist).performClick();
		idle();

		// Changing the band forgets the stored name, shows the picker with the change title and
		// starts scanning again.
		assertEquals(null, SharedPreferencesUtil.getActivationBraceLet(app));
		PopupWindow picker = shadowOf(app).getLatestPopupWindow();
		assertTrue(picker.isShowing());
		assertEquals(app.getString(R.string.change_decive), text(picker.getContentView(), R.id.change_decive_text));
		assertFalse(shadowOf(adapter()).getLeScanCallbacks().isEmpty());
	}

	@Test
	public void disconnectionRestartsScanning() throws Exception {
		band.sport(TODAY, 40, 500, 100, 20.5f, 0.35f, 10);
		sync();
		// Once connected, scanning has stopped and no scan callback is registered.
		assertTrue(shadowOf(adapter()).getLeScanCallbacks().isEmpty());
		band.disconnect();
		idle();
		assertFalse(shadowOf(adapter()).getLeScanCallbacks().isEmpty());

		// the stored band is found again and connected without the picker
		band.advertise();
		idle();
		// The same device holds two GATT connections, the first one and the reconnection.
		assertEquals(2, shadowOf(adapter().getRemoteDevice("00:11:22:33:44:55")).getBluetoothGatts().size());
	}

	@Test
	public void phoneWithoutBleSaysSoAndCannotPull() throws Exception {
		// The shadow package manager reports no BLE feature before the screen is built.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
		start();
		assertEquals(app.getString(R.string.ble_not_supported), ShadowToast.getTextOfLatestToast());
		pull(main.findViewById(R.id.activity_frist_pull_to_refresh_scrollview));
		idle();
		// The pull must not switch the status line to the normal reading message.
		assertNotEquals(app.getString(R.string.reading_niji_msg_normal), text(main.getWindow().getDecorView(), R.id.activity_first_syn_text));
		// the home page shown again from the menu still cannot pull
		for (int item : new int[] { R.id.main_btn_set, R.id.main_btn_first }) {
			main.findViewById(item).performClick();
			// settle lets each page switch finish before the next click.
			Screens.settle();
		}
		pull(main.findViewById(R.id.activity_frist_pull_to_refresh_scrollview));
		idle();
		assertNotEquals(app.getString(R.string.reading_niji_msg_normal), text(main.getWindow().getDecorView(), R.id.activity_first_syn_text));
	}

	/* ---------------- branches ---------------- */

	@Test
	public void wrongClockIsSet() throws Exception {
		// Sets the band's clock three hours behind.
		band.setClock(LocalDateTime.now().minusHours(3));
		start();
		pick();
		waitFor(() -> commands().contains(0x42));
		// An extra 0x01 frame appears between 0x41 and 0x42 only because the clock differs; the
		// chain is only followed up to 0x42 here.
		assertEquals(List.of(0x0B, 0x41, 0x01, 0x42), commands());
		// Afterwards the band's clock is within a minute of the phone's.
		assertTrue(Math.abs(Duration.between(LocalDateTime.now(), band.clock()).getSeconds()) < 60);
	}

	@Test
	public void differentProfileIsSetWithTheMaleStepLength() throws Exception {
		// The app now holds a male member of 65 kg, while the band keeps 60 kg and step length 70.
		member(1, 169, 65);
		band.setProfile(1, age(), 169, 60, 70);
		start();
		pick();
		waitFor(() -> commands().contains(0x46));
		// The 0x02 frame is sent only because the profile differs, and it comes right before 0x46.
		assertEquals(List.of(0x0B, 0x41, 0x42, 0x02, 0x46), commands());
		// 169 x 0.415 = 70.1
		assertArrayEquals(new int[] { 1, age(), 169, 65, 70 }, band.profile());
	}

	@Test
	public void dayWithoutDetailEndsTheSync() throws Exception {
		// With no sport seeded, the chain stops after the first 0x43 and the progress view hides,
		// with no 0x09 sent.
		sync(() -> commands().contains(0x43) && main.findViewById(R.id.activity_first_syn).getVisibility() == View.GONE);
		assertEquals(List.of(0x0B, 0x41, 0x42, 0x46, 0x07, 0x43), commands());
		// Today's day row exists with 0 steps, and no slot rows are written.
		assertEquals(0, (int) real("SELECT Steps FROM Medix_Pub_Sync_SportByDay WHERE RecordDate = ?", TODAY));
		assertEquals(0, count("SELECT COUNT(*) FROM Medix_Pub_Sync_Sport"));
	}

	@Test
	public void aLowBatteryNoticeBeforeTheDataMapStillEndsTheSync() throws Exception {
		band.sport(TODAY, 40, 500, 100, 20.5f, 0.35f, 10);
		// Waits only for the first frame, so the notice arrives early in the chain.
		sync(() -> commands().contains(0x0B));
		// the notice asks for day 0 before the 0x46 reply has told which days hold data
		band.lowBattery(20);
		waitFor(() -> commands().contains(0x09));
		// Today's data is still stored despite the early request.
		assertEquals(500, (int) real("SELECT Steps FROM Medix_Pub_Sync_SportByDay WHERE RecordDate = ?", TODAY));
	}

	@Test
	public void dataMapMarksTheDaysToRead() throws Exception {
		// Seeds days 0, 5, 6 and 13 with one slot each, using 100 plus the day number as steps, so
		// day 13 has 113.
		for (int d : new int[] { 0, 5, 6, 13 }) {
			band.sport(TODAY.minusDays(d), 50, 100 + d, 0, 1f, 0.1f, 1);
		}
		sync();
		// Only days marked in the band's data map are read: ascending for 0x07 and descending for
		// 0x43.
		assertEquals(List.of(0, 5, 6, 13), days(0x07));
		assertEquals(List.of(13, 6, 5, 0), days(0x43));
		assertEquals(4, count("SELECT COUNT(*) FROM Medix_Pub_Sync_Sport"));
		assertEquals(113, (int) real("SELECT Steps FROM Medix_Pub_Sync_Sport WHERE RecordDate = ?", TODAY.minusDays(13)));
	}

	@Test
	public void commandsCarryTheirChecksum() throws Exception {
		// 51400 is 0x00C8C8, written high byte first into bytes 1 to 3 of the goal frame.
		target(51400);
		start();
		pick();
		waitFor(() -> commands().contains(0x0B));
		// 0x0B + 0xC8 + 0xC8 = 0x19B, kept in a byte: 0x9B
		byte[] goal = band.received().get(0);
		assertArrayEquals(new byte[] { 0x0B, 0, (byte) 0xC8, (byte) 0xC8 }, java.util.Arrays.copyOf(goal, 4));
		assertEquals((byte) 0x9B, goal[15]);
		assertEquals(51400, band.goal());
	}

	/* ---------------- helpers ---------------- */

	private void member(int gender, int height, float weight) {
		// Clears the table first so that each test holds exactly one member row.
		MemberInfoIfcImpl dao = new MemberInfoIfcImpl(app);
		dao.deleteTable();
		MemberInfo m = new MemberInfo();
		m.setMemberId(MEMBER);
		m.setName("小红");
		m.setGender(gender);
		m.setBirthday(BIRTHDAY);
		m.setHeight(height);
		m.setWeight(weight);
		dao.insert(m);
	}

	private void target(int steps) {
		MemberTargetIfcImpl dao = new MemberTargetIfcImpl(app);
		dao.deleteTable();
		MemberTarget t = new MemberTarget();
		t.setMemberId(MEMBER);
		t.setSteps(steps);
		dao.insert(t);
	}

	private static int age() {
		// Uses the app's own helper for the age, so the band's profile matches the app's unless a
		// test changes it.
		return GetAgeByBirthday.getAgeByBirthday(BIRTHDAY);
	}

	private void start() {
		// setup runs the screen up to resume, and idle then drains what it posted to the main
		// looper.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		idle();
	}

	/** the band advertises and the member taps it in the picker */
	private void pick() {
		band.advertise();
		idle();
		// The picker is the most recent popup window.
		ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.device_list);
		shadowOf(list).performItemClick(0);
	}

	/** start, pick the band, and wait for the chain to end in real-time mode */
	private void sync() throws InterruptedException {
		sync(() -> commands().contains(0x09)
				&& app.getString(R.string.reading_niji_msg_real_time).equals(text(main.getWindow().getDecorView(), R.id.activity_first_syn_text)));
	}

	private void sync(BooleanSupplier done) throws InterruptedException {
		start();
		pick();
		waitFor(done);
		// The 100 ms pause lets worker threads finish their writes after the last frame before the
		// main looper is drained again.
		Thread.sleep(100);
		idle();
	}

	/** the main looper runs while the app's sender and writer threads do their work */
	private void waitFor(BooleanSupplier done) throws InterruptedException {
		// idleUntil keeps running the main looper until done holds or it times out, and the
		// failure message lists the frames sent so far.
		boolean ok = Screens.idleUntil(done);
		assertTrue("timed out; commands " + commands(), ok);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<Integer> commands() {
		List<Integer> c = new ArrayList<Integer>();
		for (byte[] f : band.received()) {
			if (f[0] != 10) { // onPause's 0x0A
				// Masking with 0xFF keeps bytes of 0x80 and above positive, so they compare with
				// hex literals.
				c.add(f[0] & 0xFF);
			}
		}
		return c;
	}

	/** the day index of each command of one kind */
	private List<Integer> days(int command) {
		List<Integer> d = new ArrayList<Integer>();
		for (byte[] f : band.received()) {
			if ((f[0] & 0xFF) == command) {
				// Byte 1 of these frames carries the day index, with 0 for today.
				d.add(f[1] & 0xFF);
			}
		}
		return d;
	}

	private BluetoothAdapter adapter() {
		return ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
	}

	private static void pull(View v) {
		// A synthetic drag from y 10 to y 600 over 30 ms, which pulls the scroll view far enough
		// down to start a refresh.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 600, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 600, 0));
		idle();
	}

	private Cursor query(String sql, Object... args) {
		String[] a = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			// Every argument binds as text, so a LocalDate becomes yyyy-MM-dd.
			a[i] = String.valueOf(args[i]);
		}
		// Reads the same Sport.db file the app writes, through the shared DBHelper.
		Cursor c = DBHelper.getInstance(app, "Sport.db").getReadableDatabase().rawQuery(sql, a);
		// A missing row fails the test here instead of reading as 0.
		assertTrue("no row: " + sql, c.moveToFirst());
		return c;
	}

	private int count(String sql, Object... args) {
		// Counts reuse real and truncate the float, which is exact for row counts.
		return (int) real(sql, args);
	}

	private float real(String sql, Object... args) {
		Cursor c = query(sql, args);
		float v = c.getFloat(0);
		// The cursor is closed here, so callers only get the number.
		c.close();
		return v;
	}
}
