package com.garberia.util.webserviceutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.garberia.stubserver.LocalWebService.call;
import static com.garberia.stubserver.LocalWebService.member;

import java.net.ServerSocket;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.garberia.stubserver.LocalWebService;
import com.garberia.util.entity.MemberInfo;
import com.garberia.util.entity.MemberTarget;
import com.garberia.util.json.ReErrorCode;
import com.garberia.util.json.ToJsonUtil;

/** Each web-service method as the app calls it, against the replacement on loopback. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceUtilsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		LocalWebService.start();
	}

	@Test
	public void registerLogInAndResetPassword() throws Exception {
		JSONObject register = call("RegisterByEmail", "email", "new@example.com", "password", "pw",
				"regIP", null, "appId", 301);
		assertEquals(0, register.getInt("ret"));

		JSONObject login = call("Login", "username", "new@example.com", "password", "pw", "loginIP", "127.0.0.1");
		assertEquals(0, login.getInt("err_code"));
		assertTrue(login.getJSONObject("data").getInt("id") > 0);
		assertTrue(login.getJSONObject("data").getString("clientKey").length() > 0);

		assertEquals(0, call("ResetPasswordByEmail", "email", "new@example.com").getInt("err_code"));
	}

	@Test
	public void accountErrors() throws Exception {
		member("taken@example.com");
		JSONObject again = call("RegisterByEmail", "email", "taken@example.com", "password", "x", "regIP", null,
				"appId", 301);
		assertEquals(ReErrorCode.ERRCODE_EMAIL_HAS_REGISTER_ERROR, again.getInt("err_code"));
		assertTrue(again.getInt("ret") != 0);

		assertEquals(ReErrorCode.ERRCODE_PASSWORD_ERROR, call("Login", "username", "taken@example.com",
				"password", "wrong", "loginIP", null).getInt("err_code"));
		assertEquals(ReErrorCode.ERRCODE_JSON_ACCOUNT_NO_EXCEIT, call("Login", "username", "nobody@example.com",
				"password", "pw", "loginIP", null).getInt("err_code"));
		assertEquals(ReErrorCode.ERRCODE_JSON_ACCOUNT_NO_EXCEIT,
				call("ResetPasswordByEmail", "email", "nobody@example.com").getInt("err_code"));
	}

	@Test
	public void memberInfoIsAddedFetchedAndChanged() throws Exception {
		JSONObject m = member("info@example.com");
		Object id = m.getInt("id"), key = m.getString("clientKey");
		// the callers write the name with a trailing space
		assertEquals(ReErrorCode.ERRCODE_DATA_NO_EXIST,
				call("GetMemberInfoForNiJi ", "memberId", id, "clientKey", key).getInt("err_code"));

		MemberInfo user = new MemberInfo();
		user.setName("小明 <&>");
		user.setGender(1);
		user.setBirthday("1990-05-06");
		user.setWeight(65.5f);
		user.setHeight(172);
		user.setChannelCode("A1");
		MemberTarget target = new MemberTarget();
		target.setSteps(8000);
		target.setSportTime(60);
		target.setSleepTime(480);
		assertEquals(0, call("AddMemberInfoForNiJi", "memberId", id, "clientKey", key, "infoJson",
				ToJsonUtil.addMemberInfo2String(null, user, target)).getInt("err_code"));
		JSONObject data = call("GetMemberInfoForNiJi ", "memberId", id, "clientKey", key).getJSONObject("data");
		assertEquals("小明 <&>", data.getString("name"));
		assertEquals(65.5, data.getDouble("weight"), 0.001);
		assertEquals(172, data.getInt("height"));
		assertEquals("A1", data.getString("pharmacy_code"));
		assertEquals(8000, data.getInt("goal_movement_steps"));

		user.setName("小红");
		user.setAvatar("a.png");
		assertEquals(0, call("SetMemberInfoForNiJi", "memberId", id, "clientKey", key, "infoJson",
				ToJsonUtil.user2String(null, user)).getInt("err_code"));
		target.setSteps(12000);
		user.setEXP(30);
		user.setHP(20);
		assertEquals(0, call("SetMemberGoalForNiJi", "memberId", id, "clientKey", key, "infoJson",
				ToJsonUtil.memberTarget2String(null, user, target)).getInt("ret"));
		data = call("GetMemberInfoForNiJi ", "memberId", id, "clientKey", key).getJSONObject("data");
		assertEquals("小红", data.getString("name"));
		assertEquals("a.png", data.getString("avatar"));
		assertEquals(12000, data.getInt("goal_movement_steps"));
		assertEquals(30, data.getInt("ex_value"));
		assertEquals(20, data.getInt("health_value"));
	}

	@Test
	public void wrongKeyAndUnknownMember() throws Exception {
		JSONObject m = member("key@example.com");
		assertEquals(ReErrorCode.ERRCODE_NO_PERMISSION_ERROR, call("GetMemberInfoForNiJi ", "memberId",
				m.getInt("id"), "clientKey", "not-the-key").getInt("err_code"));
		assertEquals(ReErrorCode.ERRCODE_ID_ERROR,
				call("SignInForNiJi", "memberId", 99999, "clientKey", m.getString("clientKey")).getInt("err_code"));
	}

	@Test
	public void signInOncePerDay() throws Exception {
		JSONObject m = member("sign@example.com");
		JSONObject first = call("SignInForNiJi", "memberId", m.getInt("id"), "clientKey", m.getString("clientKey"));
		assertEquals(0, first.getInt("err_code"));
		assertEquals(10, first.getJSONObject("data").getInt("health_value"));
		assertEquals(10, first.getJSONObject("data").getInt("ex_value"));

		JSONObject second = call("SignInForNiJi", "memberId", m.getInt("id"), "clientKey", m.getString("clientKey"));
		assertEquals(ReErrorCode.ERRCODE_MISSION_COMPLETED, second.getInt("err_code"));
		assertEquals(10, second.getJSONObject("data").getInt("ex_value"));
	}

	@Test
	public void nullWhenTheServerIsDown() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int freePort = socket.getLocalPort();
		socket.close();
		String url = AppConstant.GARBERIA_WSDL_URL;
		AppConstant.GARBERIA_WSDL_URL = "http://127.0.0.1:" + freePort + "/WebService.asmx";
		try {
			assertNull(WebServiceUtils.callDotNetWS("Login", new HashMap<String, Object>()));
		} finally {
			AppConstant.GARBERIA_WSDL_URL = url;
		}
	}
}
