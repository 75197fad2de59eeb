/*
 * Walks the first-use wizard that runs when the service has no profile for a logged-in account. It
 * goes through login, name, photo, gender, birthday, height, weight, channel code, step goal and
 * rest plan, then the home screen. next clicks a step's button, checks that the started intent
 * still carries isAddMember and builds the activity it names, so the chain breaks as soon as any
 * step drops the flag. The steps share the member being built through the app object (setUser,
 * getUser_2), which the later tests set up directly. wizardStep opens a single step without the
 * ones before it.
 */
package com.garberia.sport.user;

import static com.garberia.stubserver.LocalWebService.call;
import static com.garberia.stubserver.LocalWebService.member;
import static com.garberia.sport.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garberia.sport.MainActivity;
import com.garberia.sport.R;
import com.garberia.sport.Screens;
import com.garberia.sport.login.UserLoginActivity;
import com.garberia.stubserver.LocalWebService;
import com.garberia.util.SportTargetUtil;
import com.garberia.util.dao.Impl.MemberInfoIfcImpl;
import com.garberia.util.dao.Impl.MemberTargetIfcImpl;
import com.garberia.util.data.SharedPreferencesUtil;
import com.garberia.util.entity.MemberInfo;
import com.garberia.util.photo.BitmapUtil;

/** 第一次使用向导（isAddMember）：登录后服务器没有资料时，从名字一步步到运动和休息计划，再进主界面 */
@RunWith(RobolectricTestRunner.class)
public class AddMemberWizardTest {

	@BeforeClass
	public static void server() throws Exception {
		LocalWebService.start();
	}

	/** 打开界面所请求的下一个界面 */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** 点击按钮后，这一步打开的下一步 */
	static <T extends Activity> T next(Activity step, int button) throws ClassNotFoundException {
		step.findViewById(button).performClick();
		Intent next = Screens.nextStarted(step);
		assertNotNull(next);
		// The flag must be passed on at every step; a missing extra reads as false and fails here.
		assertTrue(next.getBooleanExtra("isAddMember", false));
		return open(next);
	}

	/** 拍照：相机把照片写到请求里的文件，裁剪界面返回裁好的图 */
	static void takePhoto(Activity photoScreen) throws Exception {
		photoScreen.findViewById(R.id.activity_first_family_photo_image).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.takePhoto).performClick();
		// The camera request is only recorded, so the test plays the camera: it writes a 600 by
		// 400 JPEG to the EXTRA_OUTPUT path the request names and answers with no data.
		Intent camera = shadowOf(photoScreen).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream f = new FileOutputStream(out.getPath());
		Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
		f.close();
		shadowOf(photoScreen).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(photoScreen).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop must target the camera's output file; its answer is a 300-pixel bitmap in the
		// data extra.
		assertEquals(out, crop.getData());
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
		shadowOf(photoScreen).receiveResult(crop, Activity.RESULT_OK, cropped);
	}

	@Test
	public void theWizardAddsTheMemberAndOpensTheHomePage() throws Exception {
		// The account exists but has no profile, which is what makes login open the wizard's name
		// step.
		member("wizard@example.com");
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_login_cet_username)).setText("wizard@example.com");
		((EditText) login.findViewById(R.id.user_login_cet_pwd)).setText("pw");
		AddNameActivity name = next(login, R.id.title_btn_right);

		((EditText) name.findViewById(R.id.activity_first_family_editor_name)).setText("小明");
		AddPhotoActivity photo = next(name, R.id.activity_first_family_editor_name_button);

		takePhoto(photo);
		ImageView shown = photo.findViewById(R.id.activity_first_family_photo_image);
		assertNotNull(((BitmapDrawable) shown.getDrawable()).getBitmap());
		AddSexActivity sex = next(photo, R.id.activity_first_family_photo_button);

		sex.findViewById(R.id.activity_first_family_sex_m_linear).performClick();
		AddBirthdayActivity birthday = next(sex, R.id.activity_first_family_sex_button);
		// Birthday, height and weight are accepted as offered, so the service later shows the
		// defaults of 160 cm and 50.0 kg.
		AddHeightActivity height = next(birthday, R.id.activity_first_family_date_button);
		AddWeightActivity weight = next(height, R.id.activity_first_family_height_button);
		AddCodeActivity code = next(weight, R.id.activity_first_family_weight_button);

		((EditText) code.findViewById(R.id.activity_first_family_editor)).setText("AB12");
		AddSportTargetActivity target = next(code, R.id.activity_first_family_editor_code_button);

		((SeekBar) target.findViewById(R.id.activity_first_family_sport_seekbar)).setProgress(5500);
		assertEquals("10000", ((TextView) target.findViewById(R.id.activity_first_family_sport_step)).getText().toString());
		AddPlanActivity plan = next(target, R.id.activity_first_family_sport_target_button);

		// The plan is saved untouched, so its defaults of 120 movement minutes and 480 sleep
		// minutes reach the service.
		plan.findViewById(R.id.activity_first_family_rest_button).performClick();
		Intent home = Screens.nextStarted(plan);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

		// 服务器和本地都存好了会员和目标
		int id = app().getMemberId();
		JSONObject info = call("GetMemberInfoForNiJi", "memberId", id, "clientKey", app().getClientKey())
				.getJSONObject("data");
		assertEquals("小明", info.getString("name"));
		assertEquals(1, info.getInt("gender"));
		assertEquals(160, info.getInt("height"));
		assertEquals(50.0, info.getDouble("weight"), 0.001);
		assertEquals("AB12", info.getString("pharmacy_code"));
		assertEquals(10000, info.getInt("goal_movement_steps"));
		assertEquals(120, info.getInt("goal_movement_time"));
		assertEquals(480, info.getInt("goal_sleep_time"));
		MemberInfo stored = new MemberInfoIfcImpl(app()).findUserByMemberID(id);
		assertEquals("小明", stored.getName());
		assertEquals(10000, new MemberTargetIfcImpl(app()).findAllMemberTargetByMemberID(id).getSteps());
		// 头像：服务器给的名字，本地文件也改成这个名字
		assertEquals(info.getString("avatar"), stored.getAvatar());
		assertTrue(stored.getAvatar().startsWith(id + "_"));
		assertTrue(new File(BitmapUtil.PHOTO_DIR, stored.getAvatar()).isFile());
		// 目标距离和千卡也存好了（首页的进度条要用）
		float km = SportTargetUtil.getGoalDistance(stored, 10000);
		assertEquals(km, SharedPreferencesUtil.getGoalDistance(app()), 0.001f);
		assertEquals(SportTargetUtil.getGoalKcal(km, 50f), SharedPreferencesUtil.getGoalKcal(app()), 0.001f);
	}

	private static <T extends Activity> T wizardStep(Class<T> cls) {
		return Robolectric.buildActivity(cls, new Intent(app(), cls).putExtra("isAddMember", true)).setup().get();
	}

	@Test
	public void theNameAndCodeStepsCheckTheirField() throws Exception {
		AddNameActivity name = wizardStep(AddNameActivity.class);
		EditText nameText = name.findViewById(R.id.activity_first_family_editor_name);
		// An empty name gives the empty-name toast, and a space or punctuation gives the error
		// toast with no next step. Digits and an underscore are accepted.
		name.findViewById(R.id.activity_first_family_editor_name_button).performClick();
		assertEquals(app().getString(R.string.activity_first_family_editor_name_empty), Screens.toast());
		nameText.setText("小 明!");
		name.findViewById(R.id.activity_first_family_editor_name_button).performClick();
		assertEquals(app().getString(R.string.activity_first_family_editor_name_error), Screens.toast());
		assertNull(shadowOf(name).getNextStartedActivity());
		nameText.setText("小明_2");
		assertEquals(AddPhotoActivity.class, next(name, R.id.activity_first_family_editor_name_button).getClass());

		// 渠道码只能是字母和数字；不填时存一个空格
		AddCodeActivity code = wizardStep(AddCodeActivity.class);
		EditText codeText = code.findViewById(R.id.activity_first_family_editor);
		// The hyphen is what makes AB-1 fail; the empty code then advances and leaves a single
		// space in getUser_2.
		codeText.setText("AB-1");
		code.findViewById(R.id.activity_first_family_editor_code_button).performClick();
		assertEquals(app().getString(R.string.activity_first_family_update_editor), Screens.toast());
		assertNull(shadowOf(code).getNextStartedActivity());
		codeText.setText("");
		assertEquals(AddSportTargetActivity.class,
				next(code, R.id.activity_first_family_editor_code_button).getClass());
		assertEquals(" ", app().getUser_2().getChannelCode());
	}

	@Test
	public void theNextMemberWithoutAPickedPhotoHasNoAvatar() throws Exception {
		// A photo taken for one member must not carry over: after takePhoto on the first user, a
		// fresh MemberInfo that skips the photo keeps a null avatar.
		app().setUser(new MemberInfo());
		takePhoto(wizardStep(AddPhotoActivity.class));
		MemberInfo next = new MemberInfo();
		app().setUser(next);
		next(wizardStep(AddPhotoActivity.class), R.id.activity_first_family_photo_button);
		assertNull(next.getAvatar());
	}

	@Test
	public void theStepGoalRoundsDownToThousandsFrom5000To45000() throws Exception {
		// This profile opens the goal screen at 25000 steps; the later cases show the goal
		// following the bar.
		MemberInfo user = new MemberInfo();
		user.setGender(1);
		user.setBirthday("1990-01-01");
		user.setHeight(175);
		user.setWeight(70f);
		app().setUser(user);
		AddSportTargetActivity target = wizardStep(AddSportTargetActivity.class);
		SeekBar bar = target.findViewById(R.id.activity_first_family_sport_seekbar);
		TextView steps = target.findViewById(R.id.activity_first_family_sport_step);
		assertEquals("25000", steps.getText().toString());

		// 12345 rounds down to 12000, and adding 5000 gives 17000. The km and kcal views show
		// String.valueOf of the SportTargetUtil results for that goal and 70 kg.
		bar.setProgress(12345);
		assertEquals("17000", steps.getText().toString());
		float km = SportTargetUtil.getGoalDistance(user, 17000);
		assertEquals(String.valueOf(km), ((TextView) target.findViewById(R.id.activity_first_family_sport_km)).getText()
				.toString());
		assertEquals(String.valueOf(SportTargetUtil.getGoalKcal(km, 70f)),
				((TextView) target.findViewById(R.id.activity_first_family_sport_kcal)).getText().toString());
		// At the ends, progress 0 gives 5000, and 99999 gives 45000 rather than the 104000 the
		// same rule would produce.
		bar.setProgress(0);
		assertEquals("5000", steps.getText().toString());
		bar.setProgress(99999);
		assertEquals("45000", steps.getText().toString());
	}
}
