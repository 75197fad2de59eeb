/*
 * Drives the profile form reached from the settings page. Each test builds a Member, opens the
 * form, changes rows through their editor activities and saves. It then checks the service, the
 * local member table and the visible screens. The edit helper carries one row's round trip: click,
 * check the extra handed to the editor, act in the editor, press its button, then feed its result
 * back to the form through receiveResult. save presses the title button and waits for the form to
 * finish. The local web service starts once per class, and the main screen is closed after every
 * test.
 */
package com.garberia.sport.set;

import static com.garberia.sport.Screens.app;
import static com.garberia.sport.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garberia.sport.MainActivity;
import com.garberia.sport.R;
import com.garberia.sport.Screens;
import com.garberia.stubserver.LocalWebService;
import com.garberia.util.dao.Impl.MemberInfoIfcImpl;
import com.garberia.util.entity.MemberInfo;
import com.garberia.util.json.ReErrorCode;
import com.garberia.util.photo.BitmapUtil;

/** 修改会员资料：每一行打开它的编辑界面，保存后服务器、本地表、设置页和侧边菜单都是新的资料 */
@RunWith(RobolectricTestRunner.class)
public class SetMemberActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		LocalWebService.start();
	}

	@After
	public void closeMain() {
		Member.closeMain();
	}

	/** 设置页上点“个人资料” */
	private static SetMemberActivity form(MainActivity main) {
		main.findViewById(R.id.person).performClick();
		// The click only records an intent on the main activity; building SetMemberActivity from
		// that intent is what actually runs the form.
		return Robolectric.buildActivity(SetMemberActivity.class, Screens.nextStarted(main)).setup().get();
	}

	/**
	 * 点一行：检查交给编辑界面的当前值，在编辑界面上操作，按它的按钮，把它的结果交回表单
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T edit(SetMemberActivity form, int row, String extra, Object value,
			Consumer<T> user, int button, int resultCode) throws Exception {
		form.findViewById(row).performClick();
		Intent request = shadowOf(form).getNextStartedActivity();
		// The editor must receive the current value, not a default: the calls below expect the
		// member's name, gender 0, birthday, 165 and 52.5f.
		assertEquals(value, request.getExtras().get(extra));
		// The editor class is read from the intent's component, so the same helper serves every
		// row without naming its activity.
		T editor = Robolectric.buildActivity((Class<T>) Class.forName(request.getComponent().getClassName()), request)
				.setup().get();
		user.accept(editor);
		editor.findViewById(button).performClick();
		assertTrue(editor.isFinishing());
		// Each editor finishes with its own result code, which the callers pass in: 0 for the name
		// editor, 3 for gender, 1 for the photo.
		assertEquals(resultCode, shadowOf(editor).getResultCode());
		shadowOf(form).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		return editor;
	}

	private static void save(SetMemberActivity form) {
		form.findViewById(R.id.title_btn_right).performClick();
		// Saving does not finish the form on the click itself; the assertion needs
		// Screens.stepUntil to see isFinishing become true.
		assertTrue(Screens.stepUntil(form::isFinishing));
	}

	@Test
	public void editsEachRowAndTheSettingsPageAndSideMenuShowTheSavedMember() throws Exception {
		Member m = new Member(null);
		ActivityController<MainActivity> main = Member.openFromMenu(R.id.main_btn_set);
		SetMemberActivity form = form(main.get());
		// 没有头像的会员，表单也填好了
		assertEquals("165", text(form, R.id.tv_more_user_management_add_user_height));

		edit(form, R.id.ll_more_user_management_add_user_username, "Name", "小红",
				a -> ((EditText) a.findViewById(R.id.activity_first_family_editor_name)).setText("小明"),
				R.id.activity_first_family_editor_name_button, 0);
		// Gender starts at 0 and the male option changes it; the checks below read 0 as 女 and 1 as
		// 男.
		edit(form, R.id.ll_more_user_management_add_user_gender, "Sex", 0,
				a -> a.findViewById(R.id.activity_first_family_sex_m_linear).performClick(),
				R.id.activity_first_family_sex_button, 3);
		edit(form, R.id.ll_more_user_management_add_user_birthday, "Birthday", "1990-05-06", a -> {
		}, R.id.activity_first_family_date_button, 4);
		edit(form, R.id.ll_more_user_management_add_user_height, "Height", 165, a -> {
		}, R.id.activity_first_family_height_button, 6);
		edit(form, R.id.ll_more_user_management_add_user_weight, "Weight", 52.5f, a -> {
		}, R.id.activity_first_family_weight_button, 5);
		edit(form, R.id.ll_more_user_management_add_user_code, "Code", "P1",
				a -> ((EditText) a.findViewById(R.id.activity_first_family_editor)).setText("Q9"),
				R.id.activity_first_family_editor_code_button, 7);
		assertEquals("小明", text(form, R.id.tv_more_user_management_add_user_username));
		assertEquals("男", text(form, R.id.tv_more_user_management_add_user_gender));
		assertEquals("1990-05-06", text(form, R.id.tv_more_user_management_add_user_birthday));
		assertEquals("Q9", text(form, R.id.tv_more_user_management_add_user_code));
		// 性别选择打开时选中的是刚选的
		form.findViewById(R.id.ll_more_user_management_add_user_gender).performClick();
		// Reopening the gender editor must hand over 1, the value just picked, rather than the
		// stored 0; the started intent is only inspected, never run.
		assertEquals(1, shadowOf(form).getNextStartedActivity().getIntExtra("Sex", -1));

		save(form);

		assertFalse("没有头像不算保存失败", ShadowToast.showedToast(ReErrorCode.reString(app(), 2000)));
		JSONObject server = m.server();
		assertEquals("小明", server.getString("name"));
		assertEquals(1, server.getInt("gender"));
		assertEquals("1990-05-06", server.getString("birthday"));
		assertEquals(165, server.getInt("height"));
		assertEquals(52.5, server.getDouble("weight"), 0.001);
		MemberInfo stored = new MemberInfoIfcImpl(app()).findUserByMemberID(m.id);
		assertEquals("小明", stored.getName());
		assertEquals("Q9", stored.getChannelCode());
		// Experience is not on the form, so keeping 30 shows that the save rewrites the local row
		// without dropping fields it never edited.
		assertEquals(30, stored.getEXP());

		// The test relies on pause and resume to make the settings page and the side menu reread
		// the saved member before Screens.step.
		main.pause().resume();
		Screens.step();
		assertEquals("小明", text(main.get(), R.id.activity_set_main_name_tv));
		assertEquals("男", text(main.get(), R.id.activity_set_main_gender_tv));
		assertEquals("小明", text(main.get(), R.id.mainleft_user_tv_name));
	}

	@Test
	public void aPhotoFromTheAlbumIsCroppedShownAndSavedUnderTheServersName() throws Exception {
		// The member starts with an avatar file, so the photo editor opens on its 80-pixel bitmap.
		Member m = new Member("user_old.jpg");
		SetMemberActivity form = form(Member.openFromMenu(R.id.main_btn_set).get());
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.jpg");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// An empty text file gives the album a non-image result to reject.
		File notes = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
		notes.createNewFile();
		// A one-slot array lets the lambda hand the name of the newly saved file out to the final
		// check.
		String[] picked = new String[1];

		edit(form, R.id.ll_more_user_management_add_user_portrait, "Photo", "user_old.jpg", (Activity photo) -> {
			ImageView image = photo.findViewById(R.id.activity_first_family_photo_image);
			assertEquals(80, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
			// Listing the photo directory before and after the crop isolates the one file the
			// editor wrote, whatever name it chose.
			List<String> before = Arrays.asList(BitmapUtil.PHOTO_DIR.list());
			// 相册返回的不是图片：提示，不裁剪
			Intent album = pickFromAlbum(photo);
			shadowOf(photo).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
			assertEquals(app().getString(R.string.activity_first_family_no_show_drawable), Screens.toast());
			assertNull(shadowOf(photo).getNextStartedActivity());
			// 相册返回图片：裁剪，保存到头像目录并显示
			album = pickFromAlbum(photo);
			shadowOf(photo).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
			// The crop intent is expected to point at the picked file; its answer carries a
			// 300-pixel bitmap in the data extra.
			Intent crop = shadowOf(photo).getNextStartedActivity();
			assertEquals("com.android.camera.action.CROP", crop.getAction());
			assertEquals(Uri.fromFile(picture), crop.getData());
			shadowOf(photo).receiveResult(crop, Activity.RESULT_OK,
					new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
			List<String> saved = new ArrayList<String>(Arrays.asList(BitmapUtil.PHOTO_DIR.list()));
			saved.removeAll(before);
			assertEquals(1, saved.size());
			picked[0] = saved.get(0);
			assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
		}, R.id.activity_first_family_photo_button, 1);
		ImageView avatar = form.findViewById(R.id.more_iv_add_user_image);
		// Width 300 proves the form now shows the cropped image, not the old 80-pixel avatar.
		assertEquals(300, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());

		save(form);

		// After saving, the service names the avatar itself, with the member id and an underscore
		// as prefix. The local row and the photo directory must follow that name, and the file
		// named by picked[0] must be gone.
		String serverName = m.server().getString("avatar");
		assertTrue(serverName.startsWith(m.id + "_"));
		assertEquals(serverName, new MemberInfoIfcImpl(app()).findUserByMemberID(m.id).getAvatar());
		assertTrue(new File(BitmapUtil.PHOTO_DIR, serverName).isFile());
		assertFalse(new File(BitmapUtil.PHOTO_DIR, picked[0]).exists());
	}

	/**
	 * Opens the photo source dialog, chooses the album and returns the ACTION_PICK request so the
	 * caller can answer it.
	 */
	private static Intent pickFromAlbum(Activity photo) {
		photo.findViewById(R.id.activity_first_family_photo_image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
		Intent album = shadowOf(photo).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, album.getAction());
		return album;
	}

	@Test
	public void saveChecksEachRowInOrderThenKeepsWhatWasNotEdited() throws Exception {
		// 头像还没下载到本地的会员
		Member m = new Member("user_gone.jpg");
		// With the file deleted, the avatar name exists only on the service and in the table, and
		// the form has to keep that name without a local image.
		new File(BitmapUtil.PHOTO_DIR, "user_gone.jpg").delete();
		// The form is opened straight from an intent carrying the MemberInfo, so the main screen
		// is never started in this test.
		Intent intent = new Intent(app(), SetMemberActivity.class).putExtra("UserInfoFlag", 1).putExtra("UserInfo",
				m.info);
		SetMemberActivity form = Robolectric.buildActivity(SetMemberActivity.class, intent).setup().get();
		// The three arrays are parallel: index i names a row's text, its clickable row and the tip
		// shown when that text is empty.
		int[] texts = { R.id.tv_more_user_management_add_user_username, R.id.tv_more_user_management_add_user_gender,
				R.id.tv_more_user_management_add_user_birthday, R.id.tv_more_user_management_add_user_height,
				R.id.tv_more_user_management_add_user_weight, R.id.tv_more_user_management_add_user_code };
		int[] rows = { R.id.ll_more_user_management_add_user_username, R.id.ll_more_user_management_add_user_gender,
				R.id.ll_more_user_management_add_user_birthday, R.id.ll_more_user_management_add_user_height,
				R.id.ll_more_user_management_add_user_weight, R.id.ll_more_user_management_add_user_code };
		int[] tips = { R.string.more_user_management_add_tip_1, R.string.more_user_management_add_tip_2,
				R.string.more_user_management_add_tip_3, R.string.more_user_management_add_tip_4,
				R.string.more_user_management_add_tip_5, R.string.more_user_management_add_tip_6 };
		// Only one row is blank per pass, so tip i and the animation on row i prove that this row
		// has its own check. Restoring the text keeps later passes from stopping at an earlier
		// row.
		for (int i = 0; i < rows.length; i++) {
			TextView row = form.findViewById(texts[i]);
			CharSequence kept = row.getText();
			row.setText("");
			form.findViewById(R.id.title_btn_right).performClick();
			assertEquals(app().getString(tips[i]), Screens.toast());
			assertNotNull(form.findViewById(rows[i]).getAnimation());
			row.setText(kept);
		}
		TextView name = form.findViewById(texts[0]);
		// A space and punctuation in the name give tip 7 and leave the form open, and the service
		// still holds the old name.
		name.setText("小 红!");
		form.findViewById(R.id.title_btn_right).performClick();
		assertEquals(app().getString(R.string.more_user_management_add_tip_7), Screens.toast());
		Screens.step();
		assertFalse(form.isFinishing());
		assertEquals("小红", m.server().getString("name"));

		// 只改名字：渠道码、头像和本地这一行都照旧
		name.setText("小兰");
		// Saving with only the name changed must not clear the channel code or the avatar name,
		// even though the avatar file is gone.
		save(form);
		MemberInfo stored = new MemberInfoIfcImpl(app()).findUserByMemberID(m.id);
		assertEquals("小兰", stored.getName());
		assertEquals("P1", stored.getChannelCode());
		assertEquals("user_gone.jpg", stored.getAvatar());
		assertEquals("user_gone.jpg", m.server().getString("avatar"));
	}
}
