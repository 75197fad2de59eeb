/*
 * Drives MainActivity under Robolectric against the local web service and checks the side menu's
 * header and the page each menu item shows. Each test stores a logged-in member with goals through
 * Screens.loggedIn, then builds and sets up the activity, and runs the main looper 100 ms with
 * settle. Only then does it read views or the fragment in content_frame. Screens.newProcess runs
 * before every test so that static page caches from an earlier test's activity are not reused. The
 * controller field lets the @After method destroy whichever activity the test opened.
 */
package com.garberia.sport;

import static com.garberia.sport.Screens.app;
import static com.garberia.sport.Screens.settle;
import static com.garberia.sport.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garberia.sport.campaign.CampaignFragment;
import com.garberia.sport.first.FirstFragment;
import com.garberia.sport.set.SettingFragment;
import com.garberia.sport.user.UserInfoFragmentActivity;
import com.garberia.stubserver.LocalWebService;
import com.garberia.util.data.SharedPreferencesUtil;
import com.garberia.util.entity.MemberInfo;
import com.garberia.util.photo.BitmapUtil;

/** The main screen: the side menu's header, and each menu item's page in the content (main.md J2). */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	/**
	 * Set only by open, so it stays null in a test that never reaches the main screen; JUnit makes
	 * a new instance for each test.
	 */
	private ActivityController<MainActivity> controller;

	@BeforeClass
	public static void server() throws Exception {
		// Started once for the class, before any activity is built, so the calls the main screen
		// makes to the server have a listener on loopback.
		LocalWebService.start();
	}

	/** a new process: no page fragments kept from another test's main screen */
	@Before
	public void freshPages() throws Exception {
		// Clears the kept static fields so each test builds its pages against its own activity.
		Screens.newProcess();
	}

	@After
	public void closeTheApp() {
		// Nothing to tear down when open never ran or failed before building the activity.
		if (controller == null) {
			return;
		}
		// its handlers and pages let go, as when the app closes it
		controller.pause().stop().destroy();
	}

	/** logged in as a stored member with goals (as a log in leaves it), then the main screen */
	private MainActivity open(String name, int gender, String avatar) {
		// Member id 21 with the avatar string stored unchanged: an empty string and a file name
		// under BitmapUtil.PHOTO_DIR are the two cases the tests use.
		MemberInfo user = new MemberInfo();
		user.setMemberId(21);
		user.setName(name);
		user.setGender(gender);
		user.setAvatar(avatar);
		// Step goal 8000 with sport and sleep goals 0, stored before the build because setup runs
		// create, start, resume and visible in a single call.
		Screens.loggedIn("main@example.com", "key", user, 8000, 0, 0);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Runs 100 ms of the main looper so work posted during setup has run before anything is
		// asserted.
		settle();
		return controller.get();
	}

	/**
	 * The fragment now in the content frame, or null when nothing has been added there.
	 */
	private static Fragment page(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	@Test
	public void theMenuShowsTheMemberAndTheWristband() {
		// Gender 0 with no avatar; the test expects the avatar_default_famale resource and the
		// default wristband name.
		MainActivity main = open("小红", 0, "");
		assertEquals("小红", text(main, R.id.mainleft_user_tv_name));
		// The device line is the member's name followed by the left_top_device string.
		assertEquals("小红" + main.getString(R.string.left_top_device), text(main, R.id.mainleft_user_tv_dev_name));
		assertEquals(main.getString(R.string.left_top_device_name), text(main, R.id.device_name));
		ImageView avatar = (ImageView) main.findViewById(R.id.mainleft_user_iv_avatar);
		// The shadow keeps the resource id the drawable was created from, so the default picture
		// is identified without comparing pixels.
		assertEquals(R.drawable.avatar_default_famale, shadowOf(avatar.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theMenuShowsTheStoredPictureAndTheChosenWristband() throws Exception {
		// The shadow environment reports external storage as mounted for the rest of this test,
		// before the picture is written and read.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BitmapUtil.PHOTO_DIR.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(BitmapUtil.PHOTO_DIR, "21_1.png"))) {
			// A 30 by 20 PNG; its width of 30 is read back from the avatar at the end of the test.
			Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The chosen wristband is stored before the screen opens, so the header shows it instead
		// of the default name.
		SharedPreferencesUtil.setActivationBraceLet(app(), "NIJI-01");

		MainActivity main = open("小明", 1, "21_1.png");
		ImageView avatar = (ImageView) main.findViewById(R.id.mainleft_user_iv_avatar);
		// The cast expects a BitmapDrawable; a width of 30 matches the bitmap written above rather
		// than a default picture.
		assertEquals(30, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
		assertEquals("NIJI-01", text(main, R.id.device_name));
	}

	@Test
	public void eachMenuItemPutsItsPageInTheContentAndItsMenuButtonOpensTheMenu() {
		MainActivity main = open("小明", 1, "");
		assertTrue(page(main) instanceof FirstFragment);
		// Each row holds the item's view id, the fragment class expected in content_frame, and the
		// title text expected in the page's title bar, or null when the title is not checked. The
		// last row returns to FirstFragment, so the loop ends where the screen started.
		Object[][] items = { { R.id.main_btn_campaign, CampaignFragment.class, null },
				{ R.id.main_btn_task, DevelopFragment.class, "任務" },
				{ R.id.main_btn_honour, DevelopFragment.class, "獎章" },
				{ R.id.main_btn_friend, DevelopFragment.class, "朋友" },
				{ R.id.main_btn_set, SettingFragment.class, null },
				{ R.id.main_left_user_ll, UserInfoFragmentActivity.class, null },
				{ R.id.main_btn_first, FirstFragment.class, null } };
		for (Object[] item : items) {
			// The menu is opened before every click, as a user would do, so each pass also checks
			// that choosing an item closes it.
			main.getSlidingMenu().showMenu();
			main.findViewById((Integer) item[0]).performClick();
			settle();
			Fragment page = page(main);
			assertEquals(item[1], page.getClass());
			// After the item is chosen the menu is closed; the page's own left title button must
			// then reopen it, which the end of the loop checks.
			assertFalse(main.getSlidingMenu().isMenuShowing());
			if (item[2] != null) {
				assertEquals(item[2], ((TextView) page.getView().findViewById(R.id.title_tv_name)).getText().toString());
			}

			// Every page, the DevelopFragment placeholders included, must carry a visible left
			// title button that shows the menu.
			View menuButton = page.getView().findViewById(R.id.title_ib_left);
			assertEquals(View.VISIBLE, menuButton.getVisibility());
			menuButton.performClick();
			settle();
			assertTrue(main.getSlidingMenu().isMenuShowing());
		}
	}

	@Test
	public void aNewWristbandNameKeepsThePageShown() {
		MainActivity main = open("小明", 1, "");
		main.getSlidingMenu().showMenu();
		main.findViewById(R.id.main_btn_campaign).performClick();
		settle();
		// The preference changes before the notification, so the header has the new name to read
		// when it refreshes.
		SharedPreferencesUtil.setActivationBraceLet(app(), "NIJI-02");
		app().sendSideMenuDevName(); // what choosing a wristband sends
		settle();
		assertEquals("NIJI-02", text(main, R.id.device_name));
		// Refreshing the header leaves the content alone: the campaign page opened above is still
		// the fragment shown.
		assertTrue(page(main) instanceof CampaignFragment);
	}
}
