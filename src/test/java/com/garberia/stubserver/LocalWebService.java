/*
 * Keeps one stub web service per test JVM and lets tests point the app at it or at a dead port, or
 * call it directly.
 */
package com.garberia.stubserver;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.garberia.util.webserviceutil.AppConstant;
import com.garberia.util.webserviceutil.WebServiceUtils;

/**
 * Starts the web-service replacement once per test JVM on a free loopback port and points the app at
 * it through the setting "garberia.server" (read by AppConstant): call start() before the app first
 * uses AppConstant. call and member reach it as the app does, through WebServiceUtils.
 */
public final class LocalWebService {

	private LocalWebService() {
	}

	public static synchronized String start() throws IOException {
		// A value already set, by an earlier call or by StartApp, is reused, so this method starts
		// at most one server per JVM; synchronized stops two threads from both starting one.
		String base = System.getProperty("garberia.server");
		if (base == null) {
			base = "http://127.0.0.1:" + new WebServiceServer(0).getPort();
			System.setProperty("garberia.server", base);
		}
		return base;
	}

	/** down: the app's calls find nothing listening, so WebServiceUtils gives null; not down: this server again */
	public static void down(boolean down) throws Exception {
		// Opening and closing a socket on port 0 yields a port that was free a moment ago, so the
		// app's calls there should find nothing listening.
		ServerSocket free = new ServerSocket(0);
		free.close();
		// The URL is rewritten through reflection so the switch applies after AppConstant has
		// loaded; both branches append /WebService.asmx to the base address.
		Field url = AppConstant.class.getDeclaredField("GARBERIA_WSDL_URL");
		url.setAccessible(true);
		url.set(null, (down ? "http://127.0.0.1:" + free.getLocalPort() : start()) + "/WebService.asmx");
	}

	/** the method's JSON reply; params are name, value, name, value... */
	public static JSONObject call(String method, Object... namesAndValues) throws JSONException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Names and values are read two at a time: an odd count throws
		// ArrayIndexOutOfBoundsException, and a repeated name keeps its last value.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			params.put((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		return new JSONObject(WebServiceUtils.callDotNetWS(method, params));
	}

	/** registers the e-mail with password "pw" and logs in: the login's data {id, clientKey} */
	public static JSONObject member(String email) throws JSONException {
		// The registration reply is not checked, so an e-mail already registered still goes on to
		// the login.
		call("RegisterByEmail", "email", email, "password", "pw", "regIP", null, "appId", 301);
		return call("Login", "username", email, "password", "pw", "loginIP", null).getJSONObject("data");
	}
}
