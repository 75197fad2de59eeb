package com.garberia.util.webserviceutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.garberia.stubserver.LocalWebService.call;

import java.net.ServerSocket;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.garberia.stubserver.LocalWebService;

/** The app's SOAP client writes a request and reads the reply, against the replacement on loopback. */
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
