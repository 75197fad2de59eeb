/*
 * Stand-in for Umeng's feedback SDK class com.umeng.fb.FeedbackAgent (the SDK is served by no
 * registry, and its service can't be reached). A plain stand-in: startFeedbackActivity opens
 * nothing of its own and only logs the request.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
	private static final String TAG = "FeedbackAgent";
	private Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		Log.d(TAG, "startFeedbackActivity " + context.getClass().getName());
	}
}
