/*
 * Exercises the settings page inside MainActivity: the member shown on it, the step-goal and
 * rest-plan rows, saving while the service is down, about, rating, feedback and logging out. Each
 * test creates a Member and opens the page through Member.openFromMenu. The row helper then runs
 * whatever activity a clicked row starts. The local web service starts once per class, and the
 * main screen is closed after each test so the next one builds a fresh page.
 */
package com.garberia.sport.set;

import static com.garberia.sport.Screens.app;
import static com.garberia.sport.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garberia.sport.LoadPage;
import com.garberia.sport.MainActivity;
import com.garberia.sport.R;
import com.garberia.sport.Screens;
import com.garberia.sport.login.UserMainActivity;
import com.garberia.sport.user.AddPlanActivity;
import com.garberia.sport.user.AddSportTargetActivity;
import com.garberia.stubserver.LocalWebService;
import com.garberia.util.SportTargetUtil;
import com.garberia.util.dao.Impl.MemberInfoIfcImpl;
import com.garberia.util.dao.Impl.MemberTargetIfcImpl;
import com.garberia.util.data.SharedPreferencesUtil;
import com.garberia.util.dialog.MyProgressBarDialogUtil;
import com.garberia.util.json.ReErrorCode;
import com.garberia.util.photo.BitmapUtil;

/** 侧边菜单的“设置”页：会员的头像和资料，以及每一行 */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

	@BeforeClass
	public static void server() throws Exception {
		LocalWebService.start();
	}

	@After
	public void closeMain() {
		Member.closeMain();
	}

	/** 点一行，打开它请求的界面 */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T row(Activity main, int id) throws Exception {
		// The row's class comes from the intent it started, so the caller's declared type must
		// match the target activity or the cast fails at the assignment.
		main.findViewById(id).performClick();
		Intent next = Screens.nextStarted(main);
		Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	@Test
	public void showsTheMemberWithTheAvatar() throws Exception {
		new Member("user_show.jpg");
		MainActivity main = Member.openFromMenu(R.id.main_btn_set).get();

		ImageView header = main.findViewById(R.id.activity_set_main_header_img);
		// Width 80 matches the avatar file that Member wrote; height and weight are shown with cm
		// and kg appended, as 165cm and 52.5kg.
		assertEquals(80, ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth());
		assertEquals("小红", text(main, R.id.activity_set_main_name_tv));
		assertEquals("女", text(main, R.id.activity_set_main_gender_tv));
		assertEquals("165cm", text(main, R.id.activity_set_main_height_tv));
		assertEquals("52.5kg", text(main, R.id.activity_set_main_weight_tv));
	}

	@Test
	public void theStepGoalIsSavedWithTheMembersOwnExperienceAndHealth() throws Exception {
		Member m = new Member(null);
		AddSportTargetActivity goal = row(Member.openFromMenu(R.id.main_btn_set).get(), R.id.moving_sport_target);
		assertEquals("8000", text(goal, R.id.activity_first_family_sport_step));

		((SeekBar) goal.findViewById(R.id.activity_first_family_sport_seekbar)).setProgress(7000);
		goal.findViewById(R.id.activity_first_family_sport_target_button).performClick();
		assertTrue(Screens.stepUntil(goal::isFinishing));

		// Only the step goal changes: movement time stays 90, and experience and health keep the
		// 30 and 40 set in Member, so the save must send the member's own values rather than
		// defaults.
		JSONObject server = m.server();
		assertEquals(12000, server.getInt("goal_movement_steps"));
		assertEquals(90, server.getInt("goal_movement_time"));
		assertEquals(30, server.getInt("ex_value"));
		assertEquals(40, server.getInt("health_value"));
		assertEquals(12000, new MemberTargetIfcImpl(app()).findAllMemberTargetByMemberID(m.id).getSteps());
		// Goal distance and kcal in preferences are recomputed from the new step count, using the
		// member's profile and 52.5 kg.
		float km = SportTargetUtil.getGoalDistance(m.info, 12000);
		assertEquals(km, SharedPreferencesUtil.getGoalDistance(app()), 0.001f);
		assertEquals(SportTargetUtil.getGoalKcal(km, 52.5f), SharedPreferencesUtil.getGoalKcal(app()), 0.001f);
	}

	@Test
	public void thePlanOpensOnTheStoredTimesAndSavesThemUnchanged() throws Exception {
		Member m = new Member(null);
		AddPlanActivity plan = row(Member.openFromMenu(R.id.main_btn_set).get(), R.id.moving_rest_target);

		// Pressing save without touching the plan must keep the 90 movement minutes and 420 sleep
		// minutes on the service and in the target table.
		plan.findViewById(R.id.activity_first_family_rest_button).performClick();
		assertTrue(Screens.stepUntil(plan::isFinishing));

		assertEquals(90, m.server().getInt("goal_movement_time"));
		assertEquals(420, m.server().getInt("goal_sleep_time"));
		assertEquals(420, new MemberTargetIfcImpl(app()).findAllMemberTargetByMemberID(m.id).getSleepTime());
	}

	@Test
	public void aGoalSavedWhileTheServerIsDownClosesTheProgressAndSaysSo() throws Exception {
		new Member(null);
		MainActivity main = Member.openFromMenu(R.id.main_btn_set).get();
		// Both editors are opened before the service goes down, so only the saves fail.
		AddSportTargetActivity goal = row(main, R.id.moving_sport_target);
		AddPlanActivity plan = row(main, R.id.moving_rest_target);
		// try/finally brings the service back up even if an assertion fails, because the other
		// tests in the class use the same service.
		LocalWebService.down(true);
		try {
			goal.findViewById(R.id.activity_first_family_sport_target_button).performClick();
			// The wait ends when the progress dialog is dismissed; the error then shows as the
			// toast for code 2000.
			assertTrue(Screens.stepUntil(() -> !MyProgressBarDialogUtil.dialog.isShowing()));
			assertEquals(ReErrorCode.reString(app(), 2000), Screens.toast());
			// Clearing toasts keeps the second check from matching the first save's message.
			ShadowToast.reset();
			plan.findViewById(R.id.activity_first_family_rest_button).performClick();
			assertTrue(Screens.stepUntil(() -> !MyProgressBarDialogUtil.dialog.isShowing()));
			assertEquals(ReErrorCode.reString(app(), 2000), Screens.toast());
		} finally {
			LocalWebService.down(false);
		}
	}

	@Test
	public void aboutRateAndFeedback() throws Exception {
		new Member(null);
		MainActivity main = Member.openFromMenu(R.id.main_btn_set).get();
		SetAbortActivity about = row(main, R.id.about_us);
		assertEquals(app().getString(R.string.app_name), text(about, R.id.set_abort_tv_name));
		assertEquals(app().getString(R.string.set_abort_version) + "1.0", text(about, R.id.set_abort_tv_version));

		// 没有应用市场时提示；有时把评分页交给它
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		main.findViewById(R.id.score_for_app).performClick();
		assertEquals(app().getString(R.string.setting_score_no_app_market_tip), Screens.toast());
		// Registering an activity with a VIEW filter for the market scheme makes the rating intent
		// resolvable, so the second click starts it.
		ComponentName market = new ComponentName("com.example.market", "com.example.market.Details");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(market);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("market");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(market, filter);
		main.findViewById(R.id.score_for_app).performClick();
		Intent rate = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(Uri.parse("market://details?id=com.garberia.sport"), rate.getData());

		// 反馈交给反馈SDK的替身，它只记下请求
		main.findViewById(R.id.feedback).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void logOutClearsTheMemberAndShowsTheWelcomeScreen() throws Exception {
		Member m = new Member("user_out.jpg");
		MainActivity main = Member.openFromMenu(R.id.main_btn_set).get();

		// Logging out goes through a confirm dialog whose title is the exit text; Screens.ok
		// confirms it.
		main.findViewById(R.id.setting_exit_app).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(app().getString(R.string.setting_exit_app),
				((TextView) dialog.findViewById(R.id.my_dialog_title)).getText().toString());
		Screens.ok(dialog);

		// After confirming, the main activity finishes and starts LoadPage. The stored member id
		// resets to -1 and the client key to null, both member tables drop to zero rows, and the
		// avatar file is deleted.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoadPage.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertEquals(-1, SharedPreferencesUtil.getMemberId(app()));
		assertNull(SharedPreferencesUtil.getCilenKey(app()));
		assertEquals(0, new MemberInfoIfcImpl(app()).findRecordCount());
		assertEquals(0, new MemberTargetIfcImpl(app()).findRecordCount());
		assertFalse(new File(BitmapUtil.PHOTO_DIR, m.info.getAvatar()).exists());
		// With no member stored, LoadPage sends the user on to UserMainActivity.
		Activity welcome = Robolectric.buildActivity(LoadPage.class, next).setup().get();
		assertEquals(UserMainActivity.class.getName(), Screens.nextStarted(welcome).getComponent().getClassName());
	}
}
