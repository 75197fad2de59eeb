/*
 * Robolectric tests of the splash screen's routing, run against a local web service started once
 * for the class. Each test stores a login or leaves it out, builds the splash, captures the Intent
 * it starts and checks the target screen, then checks what was stored or toasted. A logged-in
 * member found locally goes straight to the main screen, and one missing locally is first fetched
 * from the service along with the goals. A member with no server profile goes to login, and a
 * wrong key, an unknown member or a silent server shows an error toast and returns to the welcome
 * screen.
 */
package com.garberia.sport;

import static com.garberia.stubserver.LocalWebService.call;
import static com.garberia.stubserver.LocalWebService.member;
import static com.garberia.sport.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

import com.garberia.sport.login.UserLoginActivity;
import com.garberia.sport.login.UserMainActivity;
import com.garberia.stubserver.LocalWebService;
import com.garberia.util.config.Config;
import com.garberia.util.dao.Impl.MemberInfoIfcImpl;
import com.garberia.util.dao.Impl.MemberTargetIfcImpl;
import com.garberia.util.entity.MemberInfo;
import com.garberia.util.json.ReErrorCode;

/** The splash routes by login state and by whether the member is stored (main.md J1). */
@RunWith(RobolectricTestRunner.class)
public class LoadPageTest {

	@BeforeClass
	public static void server() throws Exception {
		LocalWebService.start();
	}

	/** the login the app keeps after a successful log in */
	private static void loggedIn(String email, int memberId, String clientKey) {
		// Stores the login through Screens.loggedIn and also copies the member id and key onto the
		// application object, as a real log in leaves them.
		Screens.loggedIn(email, memberId, clientKey);
		app().setMemberId(memberId);
		app().setClientKey(clientKey);
	}

	private static String splashGoesTo() {
		// setup drives the splash through create, start and resume before the Intent it started is
		// read.
		LoadPage splash = Robolectric.buildActivity(LoadPage.class).setup().get();
		Intent next = Screens.nextStarted(splash);
		// the worker thread finishes the splash right after it starts the next screen
		assertTrue(Screens.stepUntil(splash::isFinishing));
		return next.getComponent().getClassName();
	}

	@Test
	public void loggedOutGoesToTheWelcomeScreen() {
		assertEquals(UserMainActivity.class.getName(), splashGoesTo());
	}

	@Test
	public void loggedInWithTheMemberStoredGoesToTheMainScreen() {
		loggedIn("stored@example.com", 7, "key");
		MemberInfo user = new MemberInfo();
		user.setMemberId(7);
		user.setName("小明");
		new MemberInfoIfcImpl(app()).insert(user);

		assertEquals(MainActivity.class.getName(), splashGoesTo());
		// The splash also loads the stored member into Config, which is read back here through
		// getUser_2.
		assertEquals("小明", ((Config) app()).getUser_2().getName());
	}

	@Test
	public void loggedInWithoutTheMemberFetchesAndStoresItThenGoesToTheMainScreen() throws Exception {
		String email = Screens.email("splash");
		JSONObject m = member(email);
		// The profile is created only on the service, so the splash finds no local row and has to
		// fetch it.
		call("AddMemberInfoForNiJi", "memberId", m.getInt("id"), "clientKey", m.getString("clientKey"), "infoJson",
				"{\"name\":\"小红\",\"gender\":0,\"avatar\":\"\",\"birthday\":\"1990-05-01\",\"weight\":52.5,"
						+ "\"height\":165,\"pharmacy_code\":\"\",\"goal_movement_steps\":8000}");
		loggedIn(email, m.getInt("id"), m.getString("clientKey"));

		assertEquals(MainActivity.class.getName(), splashGoesTo());
		MemberInfo stored = new MemberInfoIfcImpl(app()).findUserByMemberID(m.getInt("id"));
		assertEquals("小红", stored.getName());
		assertEquals(165, stored.getHeight());
		// the goals come with it, so the home page that opens next has its step goal
		assertEquals(8000, new MemberTargetIfcImpl(app()).findAllMemberTargetByMemberID(m.getInt("id")).getSteps());
		// Builds the main screen through its whole lifecycle with the fetched member in place; the
		// test fails if any step throws.
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
	}

	@Test
	public void aMemberWithNoProfileOnTheServerGoesToTheLoginScreen() throws Exception {
		String email = Screens.email("noprofile");
		// Unlike the previous test, no profile is added on the service for this member.
		JSONObject m = member(email);
		loggedIn(email, m.getInt("id"), m.getString("clientKey"));

		LoadPage splash = Robolectric.buildActivity(LoadPage.class).setup().get();
		// This test only waits for the Intent, not for the splash to finish.
		Intent next = Screens.nextStarted(splash);
		assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
		// isAddMember set to true marks this route to login as the case of a member without a
		// profile.
		assertTrue(next.getBooleanExtra("isAddMember", false));
	}

	@Test
	public void aWrongKeyAnUnknownMemberOrNoReplyToastsAndGoesToTheWelcomeScreen() throws Exception {
		String email = Screens.email("wrongkey");
		JSONObject m = member(email);
		loggedIn(email, m.getInt("id"), "not-the-key");
		assertEquals(UserMainActivity.class.getName(), splashGoesTo());
		// ReErrorCode maps each returned code to its message, so the three failures are told apart
		// by the exact toast text.
		assertEquals(ReErrorCode.reString(app(), 6), Screens.toast());

		// Uses a real key with a member id the service does not know.
		loggedIn(email, 999999, m.getString("clientKey"));
		assertEquals(UserMainActivity.class.getName(), splashGoesTo());
		assertEquals(ReErrorCode.reString(app(), 10001), Screens.toast());

		// no reply: the server is down
		LocalWebService.down(true);
		// The finally brings the service back so that later tests in this class still get replies.
		try {
			assertEquals(UserMainActivity.class.getName(), splashGoesTo());
			assertEquals(ReErrorCode.reString(app(), 2000), Screens.toast());
		} finally {
			LocalWebService.down(false);
		}
	}
}
