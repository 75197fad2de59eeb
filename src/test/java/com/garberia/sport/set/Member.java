/*
 * Builds a logged-in member for the settings tests. The constructor registers an account with the
 * local web service and stores the profile and goals there. It then mirrors the same values into a
 * MemberInfo, writes the login into local state and Config, and, if asked, writes an 80-pixel
 * avatar file. The static helpers open MainActivity on a side-menu page and later tear it down
 * through one shared static controller, so every test that calls openFromMenu needs closeMain
 * afterwards, which the test classes do in @After. server reads the profile back for assertions.
 */
package com.garberia.sport.set;

import static com.garberia.stubserver.LocalWebService.call;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.graphics.Bitmap;
import android.os.Looper;

import com.garberia.sport.MainActivity;
import com.garberia.sport.Screens;
import com.garberia.stubserver.LocalWebService;
import com.garberia.util.config.Config;
import com.garberia.util.entity.MemberInfo;
import com.garberia.util.photo.BitmapUtil;

/**
 * 一个已登录的会员，像登录界面留下的那样：服务器上有资料和目标（小红，女，1990-05-06，165 cm，52.5 kg，
 * 渠道码P1，8000步，运动90分钟，睡眠420分钟，经验30，健康40），本地偏好里有登录信息，表里有会员和目标。
 */
public final class Member {
	/**
	 * Holds only the most recent openFromMenu controller; closeMain releases it and resets it to
	 * null, so a second call does nothing.
	 */
	private static ActivityController<MainActivity> opened;

	public final int id;
	public final String key;
	public final MemberInfo info;

	/** avatar：本地头像文件名（同时写一个头像文件），null表示没有头像 */
	public Member(String avatar) throws Exception {
		String email = Screens.email("profile");
		JSONObject login = LocalWebService.member(email);
		id = login.getInt("id");
		key = login.getString("clientKey");
		// The profile goes up before the goals; the goal call also carries experience 30 and
		// health 40, which the goal tests later expect to be kept.
		call("AddMemberInfoForNiJi", "memberId", id, "clientKey", key, "infoJson", "{\"name\":\"小红\",\"gender\":0,"
				+ "\"avatar\":" + (avatar == null ? "null" : "\"" + avatar + "\"") + ",\"birthday\":\"1990-05-06\","
				+ "\"weight\":52.5,\"height\":165,\"pharmacy_code\":\"P1\",\"goal_movement_steps\":8000,"
				+ "\"goal_movement_time\":90,\"goal_sleep_time\":420}");
		call("SetMemberGoalForNiJi", "memberId", id, "clientKey", key, "infoJson", "{\"goal_movement_steps\":8000,"
				+ "\"goal_movement_time\":90,\"goal_sleep_time\":420,\"ex_value\":30,\"health_value\":40}");
		info = new MemberInfo();
		info.setMemberId(id);
		info.setName("小红");
		info.setGender(0);
		info.setAvatar(avatar);
		info.setBirthday("1990-05-06");
		info.setWeight(52.5f);
		info.setHeight(165);
		info.setChannelCode("P1");
		info.setEXP(30);
		info.setHP(40);
		Screens.loggedIn(email, key, info, 8000, 90, 420);
		Config app = Screens.app();
		app.setEmail(email);
		app.setMemberId(id);
		app.setClientKey(key);
		if (avatar != null) {
			BitmapUtil.PHOTO_DIR.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(BitmapUtil.PHOTO_DIR, avatar));
			// 80 by 80 is the width the settings tests assert on the shown image to prove this
			// file was loaded.
			Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		}
	}

	/** 主界面，打开侧边菜单里的一项（如设置 R.id.main_btn_set）；测试结束时用closeMain关掉 */
	public static ActivityController<MainActivity> openFromMenu(int menuItem) {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(menuItem).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		opened = main;
		return main;
	}

	/** 关掉主界面：进程里缓存的页面（FragmentControlCenter）这样才能交给以后的主界面 */
	public static void closeMain() {
		if (opened != null) {
			opened.pause().stop().destroy();
			opened = null;
		}
	}

	/** 服务器上的资料 */
	public JSONObject server() throws Exception {
		return call("GetMemberInfoForNiJi", "memberId", id, "clientKey", key).getJSONObject("data");
	}
}
