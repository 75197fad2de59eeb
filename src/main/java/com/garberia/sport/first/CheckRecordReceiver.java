/*
 * Handles the repeating alarm broadcast. When the fragment held by RandomSloganUtil exists and is
 * attached to an activity, it asks that fragment to change its slogan; otherwise the broadcast is
 * only logged.
 */
package com.garberia.sport.first;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garberia.sport.first.util.RandomSloganUtil;

public class CheckRecordReceiver extends BroadcastReceiver {
	private static String TAG = "CheckRecordReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v(TAG, "onReceive::");
		// RandomSloganUtil.getFirstFramgent()不为空，并且是否添加到了activity中
		if (RandomSloganUtil.getFirstFramgent() != null
				&& RandomSloganUtil.getFirstFramgent().isAdded()) {
			Log.v(TAG, "onReceive::isAdded");
			RandomSloganUtil.getFirstFramgent().changeSlogan();
		}
	}
}
