/*
 * Stand-in for Umeng's analytics SDK class com.umeng.analytics.MobclickAgent (the SDK is served by
 * no registry, and its service can't be reached). A plain stand-in: it logs the session start and
 * end that the real SDK would report, and reports nothing.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getName());
	}
}
