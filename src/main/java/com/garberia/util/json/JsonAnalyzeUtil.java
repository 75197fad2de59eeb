/*
 * Reads single fields from a server reply given as JSON text, and hands results to a Handler. Each
 * getter parses the whole string again and reads one key. A getter returns its fallback when
 * parsing fails, when the top value is not an object, or when the key is missing or has the wrong
 * type.
 */
package com.garberia.util.json;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonAnalyzeUtil {
	public static int getRet(String js) {
		JSONTokener jsonParser = null;
		JSONObject person = null;
		// A failure also yields -1, so a caller cannot tell it from a real "ret" of -1.
		int ret = -1;
		try {
			jsonParser = new JSONTokener(js);
			person = (JSONObject) jsonParser.nextValue();
			ret = person.getInt("ret");

		} catch (JSONException | ClassCastException ex) {
			Log.d("test", "JSONException::ex");
		}
		return ret;

	}

	public static String getMsg(String js) {
		JSONTokener jsonParser = null;
		JSONObject person = null;
		String str_msg = "\u672a\u77e5\u5f02\u5e38";
		try {
			jsonParser = new JSONTokener(js);
			person = (JSONObject) jsonParser.nextValue();
			str_msg = person.getString("message");

		} catch (JSONException | ClassCastException ex) {
			Log.d("test", "JSONException::ex");
		}
		return str_msg;
	}

	public static int getErrorCode(String js) {
		JSONTokener jsonParser = null;
		JSONObject person = null;
		int ErrorCode = -1;
		try {
			jsonParser = new JSONTokener(js);
			person = (JSONObject) jsonParser.nextValue();
			ErrorCode = person.getInt("err_code");

		} catch (JSONException | ClassCastException ex) {
			Log.d("test", "JSONException::ex");
		}
		return ErrorCode;
	}

	/**
	 * The Message is built even when handler is null, and in that case it is simply dropped.
	 */
	public static void sendMsg(Handler handler, int whatId, Object objs) {
		Message msg = new Message();
		msg.what = whatId;
		msg.obj = objs;
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}
}
