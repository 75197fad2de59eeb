/*
 * Walks the login screens from the welcome screen onward against LocalWebService, a local server
 * started once for the class. It checks each screen's dialogs, toasts and the next screen started.
 * Screens never launch each other here. Each step reads the intent the last screen started,
 * asserts that it names the expected class, and builds that activity from it. Each test builds its
 * own member address from its own tag through Screens.email. The later tests cover field checks
 * and server error codes, some of them handed straight to sendMsg.
 */
package com.garberia.sport.login;

import static com.garberia.stubserver.LocalWebService.call;
import static com.garberia.stubserver.LocalWebService.member;
import static com.garberia.sport.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garberia.sport.MainActivity;
import com.garberia.sport.R;
import com.garberia.sport.Screens;
import com.garberia.sport.user.AddNameActivity;
import com.garberia.stubserver.LocalWebService;
import com.garberia.util.data.SharedPreferencesUtil;
import com.garberia.util.entity.MemberInfo;
import com.garberia.util.json.ReErrorCode;

/** Welcome, register, log in, reset password and the service terms (social.md §1.1-1.5). */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

	@BeforeClass
	public static void server() throws Exception {
		// Started once before any test. Every call and member lookup below goes to this server.
		LocalWebService.start();
	}

	/** starts the screen that the intent names, as the host does */
	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// Fails at once if the intent names a different screen, before Robolectric builds an
		// activity from it.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** the welcome screen after "have a wristband" and the given choice */
	private static <T extends Activity> T fromWelcome(Class<T> cls, int choice) {
		UserMainActivity welcome = Robolectric.buildActivity(UserMainActivity.class).setup().get();
		// The wristband button is tapped first because the login choices stay GONE until it is.
		welcome.findViewById(R.id.user_login_btn_have_wrist).performClick();
		welcome.findViewById(choice).performClick();
		return open(cls, Screens.nextStarted(welcome));
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(int id) {
		return app().getString(id);
	}

	private static UserLoginActivity logIn(String email, String password) {
		UserLoginActivity login = fromWelcome(UserLoginActivity.class, R.id.login_btn_email_login);
		type(login, R.id.user_login_cet_username, email);
		type(login, R.id.user_login_cet_pwd, password);
		// title_btn_right is the title bar's right button, which submits both the login form and
		// the register form.
		login.findViewById(R.id.title_btn_right).performClick();
		return login;
	}

	private static UserRegisterActivity register(String email, String nickname, String password) {
		UserRegisterActivity register = fromWelcome(UserRegisterActivity.class, R.id.login_btn_email_register);
		type(register, R.id.user_register_cet_email, email);
		type(register, R.id.user_register_cet_nickname, nickname);
		type(register, R.id.user_register_cet_pwd, password);
		register.findViewById(R.id.title_btn_right).performClick();
		return register;
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void welcomeShowsTheLogInChoicesAndBackHidesThem() {
		UserMainActivity welcome = Robolectric.buildActivity(UserMainActivity.class).setup().get();
		View wrist = welcome.findViewById(R.id.user_login_ll_wrist);
		View choices = welcome.findViewById(R.id.user_login_ll_login_select);
		assertEquals(View.GONE, choices.getVisibility());

		welcome.findViewById(R.id.user_login_btn_have_wrist).performClick();
		assertEquals(View.GONE, wrist.getVisibility());
		assertEquals(View.VISIBLE, choices.getVisibility());
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.titlebar).getVisibility());

		// The left title button here only hides the choices again. The activity does not finish.
		welcome.findViewById(R.id.title_ib_left).performClick();
		assertEquals(View.VISIBLE, wrist.getVisibility());
		assertEquals(View.GONE, choices.getVisibility());
		assertFalse(welcome.isFinishing());
	}

	@Test
	public void noWristbandOpensTheShopPageThroughTheHost() {
		UserMainActivity welcome = Robolectric.buildActivity(UserMainActivity.class).setup().get();
		welcome.findViewById(R.id.user_login_btn_no_wrist).performClick();
		Intent shop = Screens.nextStarted(welcome);
		assertEquals(Intent.ACTION_VIEW, shop.getAction());
		// The shop page goes out as a plain ACTION_VIEW with an http address, not as an intent
		// naming one of this app's screens.
		assertEquals("http", shop.getData().getScheme());
	}

	@Test
	public void registerShowsTheSuccessDialogThenTheLoginScreen() throws Exception {
		String email = Screens.email("new");
		UserRegisterActivity register = register(email, "小明", "secret1");
		// Registration answers with a dialog whose message is the mail-sent string. OK then
		// finishes the register screen and starts the login screen.
		Dialog dialog = Screens.nextDialog();
		assertEquals(text(R.string.json_error_email_send_successed), Screens.message(dialog));

		Screens.ok(dialog);
		assertTrue(register.isFinishing());
		open(UserLoginActivity.class, Screens.nextStarted(register));
		// An err_code of 0 from a direct login call shows that the new account exists with
		// password secret1. loginIP is sent as null.
		assertEquals(0, call("Login", "username", email, "password", "secret1", "loginIP", null)
				.getInt("err_code"));
	}

	@Test
	public void aTakenEmailShowsItsDialogThenTheLoginScreen() throws Exception {
		String email = Screens.email("taken");
		// member puts the address on the server first, so registration gets the taken-address
		// answer.
		member(email);
		UserRegisterActivity register = register(email, "小明", "secret1");
		Dialog dialog = Screens.nextDialog();
		assertEquals(text(R.string.json_error_email_has_regesiter), Screens.message(dialog));

		Screens.ok(dialog);
		open(UserLoginActivity.class, Screens.nextStarted(register));
	}

	@Test
	public void logInWithAProfileStoresTheMemberAndOpensTheMainScreen() throws Exception {
		String email = Screens.email("login");
		JSONObject m = member(email);
		// Stores a profile for the member on the server, with a null avatar and a step goal of
		// 9000, so the login finds a profile.
		call("AddMemberInfoForNiJi", "memberId", m.getInt("id"), "clientKey", m.getString("clientKey"), "infoJson",
				"{\"name\":\"小明\",\"gender\":1,\"avatar\":null,\"birthday\":\"1988-02-03\",\"weight\":70,"
						+ "\"height\":175,\"pharmacy_code\":\"\",\"goal_movement_steps\":9000}");

		// The password pw is the one the member's account accepts here.
		UserLoginActivity login = logIn(email, "pw");
		assertEquals(MainActivity.class.getName(), Screens.nextStarted(login).getComponent().getClassName());
		assertTrue(SharedPreferencesUtil.isLoginIn(app()));
		assertEquals(m.getInt("id"), SharedPreferencesUtil.getMemberId(app()));
		MemberInfo stored = new com.garberia.util.dao.Impl.MemberInfoIfcImpl(app()).findUserByMemberID(m.getInt("id"));
		assertEquals("小明", stored.getName());
		assertEquals("", stored.getAvatar()); // no photo: an empty picture name
		// The profile's goal of 9000 lands in the member target table as the first row's steps.
		assertEquals(9000, new com.garberia.util.dao.Impl.MemberTargetIfcImpl(app()).findAll().get(0).getSteps());
	}

	@Test
	public void logInWithoutAProfileOpensTheProfileWizard() throws Exception {
		String email = Screens.email("wizard");
		member(email);
		UserLoginActivity login = logIn(email, "pw");
		Intent next = Screens.nextStarted(login);
		assertEquals(AddNameActivity.class.getName(), next.getComponent().getClassName());
		// Without a stored profile, login starts the name step of the profile wizard with
		// isAddMember set to true.
		assertTrue(next.getBooleanExtra("isAddMember", false));
	}

	@Test
	public void resetPasswordAsksForTheEmailThenSendsIt() throws Exception {
		String email = Screens.email("forgot");
		member(email);
		UserLoginActivity login = fromWelcome(UserLoginActivity.class, R.id.login_btn_email_login);
		login.findViewById(R.id.user_login_tv_forget_pwd).performClick();
		Dialog ask = Screens.nextDialog();
		assertEquals(text(R.string.dialog_forget_pwd_title),
				((TextView) ask.findViewById(R.id.my_dialog_title)).getText().toString());

		((EditText) ask.findViewById(R.id.diaglog_edt_forget_pwd)).setText(email);
		// The address is confirmed in a second dialog, and the mail-sent toast follows only that
		// dialog's OK.
		Screens.ok(ask);
		Dialog confirm = Screens.nextDialog();
		assertEquals(text(R.string.diaglog_edt_forget_pwd_msg), Screens.message(confirm));

		Screens.ok(confirm);
		assertEquals(text(R.string.json_error_email_send_successed), Screens.nextToast());
	}

	@Test
	public void theServiceTermsOpenFromTheRegisterScreen() {
		UserRegisterActivity register = fromWelcome(UserRegisterActivity.class, R.id.login_btn_email_register);
		register.findViewById(R.id.user_register_tv_protocol).performClick();
		ServiceInfoActivity terms = open(ServiceInfoActivity.class, Screens.nextStarted(register));
		assertEquals(text(R.string.service_info_sample_title),
				((TextView) terms.findViewById(R.id.title_tv_name)).getText().toString());

		terms.findViewById(R.id.title_ib_left).performClick();
		assertTrue(terms.isFinishing());
	}

	// ---------------------------------------------------------------- checks and server answers

	@Test
	public void registerChecksItsFields() {
		UserRegisterActivity register = fromWelcome(UserRegisterActivity.class, R.id.login_btn_email_register);
		View button = register.findViewById(R.id.title_btn_right);
		// Submit stays disabled until all three fields hold text. Two filled fields are not
		// enough.
		assertFalse(button.isEnabled());
		type(register, R.id.user_register_cet_email, "a@example.com");
		type(register, R.id.user_register_cet_nickname, "小明");
		assertFalse(button.isEnabled());
		type(register, R.id.user_register_cet_pwd, "pw");
		assertTrue(button.isEnabled());

		// Each row fills the fields with one bad value and names the toast it must show. The bad
		// values are an address without @, a nickname with a space and a password with !.
		String[][] cases = { { "not-an-email", "小明", "pw", text(R.string.user_login_email_error_tips) },
				{ "a@example.com", "小 明", "pw", text(R.string.user_login_name_error_tips) },
				{ "a@example.com", "小明", "p!w", text(R.string.user_login_password_error_tips) } };
		for (String[] c : cases) {
			type(register, R.id.user_register_cet_email, c[0]);
			type(register, R.id.user_register_cet_nickname, c[1]);
			type(register, R.id.user_register_cet_pwd, c[2]);
			button.performClick();
			assertEquals(c[3], Screens.toast());
		}
		// No case passes the checks, so the register screen starts nothing.
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void logInChecksItsFieldsAndShowsTheServersAnswers() throws Exception {
		String email = Screens.email("answers");
		member(email);
		// The third case passes both field checks and reaches the server. The wrong-password
		// answer comes back as code 5, which ReErrorCode turns into text.
		String[][] cases = { { "not-an-email", "pw", text(R.string.user_login_email_error_tips) },
				{ email, "p w", text(R.string.user_login_password_error_tips) },
				{ email, "wrong", ReErrorCode.reString(app(), 5) } };
		for (String[] c : cases) {
			// Clears the last case's toasts so nextToast reads this case's toast.
			ShadowToast.reset();
			UserLoginActivity login = logIn(c[0], c[1]);
			assertEquals(c[2], Screens.nextToast());
			assertFalse(login.isFinishing());
		}
	}

	@Test
	public void resetPasswordChecksTheEmailAndShowsTheServersAnswer() {
		UserLoginActivity login = fromWelcome(UserLoginActivity.class, R.id.login_btn_email_login);
		login.findViewById(R.id.user_login_tv_forget_pwd).performClick();
		Dialog ask = Screens.nextDialog();
		Screens.ok(ask);
		// An empty field gets the empty-address toast and a malformed one the error toast. The
		// dialog stays open for another try.
		assertEquals(text(R.string.user_login_email_empty_tips), Screens.toast());
		((EditText) ask.findViewById(R.id.diaglog_edt_forget_pwd)).setText("not-an-email");
		Screens.ok(ask);
		assertEquals(text(R.string.user_login_email_error_tips), Screens.toast());
		assertTrue(ask.isShowing());

		((EditText) ask.findViewById(R.id.diaglog_edt_forget_pwd)).setText(Screens.email("unknown"));
		Screens.ok(ask);
		// Toasts are cleared before the confirming OK, so the server's answer for an unknown
		// address, code 4006, is the toast read next.
		ShadowToast.reset();
		Screens.ok(Screens.nextDialog());
		assertEquals(ReErrorCode.reString(app(), 4006), Screens.nextToast());
	}

	/** codes the screens handle that the replacement server never sends (it has no mail activation) */
	@Test
	public void theCodesForAnUnknownAccountAndAnInactiveAccount() {
		UserLoginActivity login = fromWelcome(UserLoginActivity.class, R.id.login_btn_email_login);
		// sendMsg hands the screen a code directly, with null data. Code 4 shows the same text as
		// code 4006.
		login.sendMsg(4, null);
		assertEquals(ReErrorCode.reString(app(), 4006), Screens.nextToast());
		login.sendMsg(109, null);
		Dialog inactive = Screens.nextDialog();
		// Code 109 on the login screen shows the not-activated message in a dialog.
		assertEquals(text(R.string.json_error_email_no_activation), Screens.message(inactive));
		Screens.ok(inactive);

		UserRegisterActivity register = fromWelcome(UserRegisterActivity.class, R.id.login_btn_email_register);
		register.sendMsg(109, null);
		Dialog dialog = Screens.nextDialog();
		// On the register screen 109 gets its own message, and OK there leads to the login screen.
		assertEquals(text(R.string.json_error_email_no_activation_register), Screens.message(dialog));
		Screens.ok(dialog);
		open(UserLoginActivity.class, Screens.nextStarted(register));
	}
}
