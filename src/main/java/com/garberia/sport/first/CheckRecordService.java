/*
 * Runs a service whose only work is scheduling a repeating broadcast to CheckRecordReceiver.
 * onCreate builds the alarm manager and pending intent, onStartCommand arms the alarm on each
 * start, and onDestroy cancels it.
 */
package com.garberia.sport.first;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

public class CheckRecordService extends Service {
	private static String TAG = "CheckRecordService";
	private PendingIntent mPendingIntent;
	/**
	 * 10 * 60 * 1000 = 600000 ms, so the broadcast repeats every ten minutes.
	 */
	private static final int REPEATTIME = 10 * 60 * 1000;
	private Intent intent;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private AlarmManager mAlarmManager;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.v(TAG, "onCreate");
		mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		intent = new Intent(getApplicationContext(), CheckRecordReceiver.class);
		mPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0,
				intent, 0);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v(TAG, "onStartCommand");
		// Setting the same PendingIntent again replaces the earlier alarm, so repeated starts
		// don't stack alarms; the first one fires about 200 ms after the call.
		if (mAlarmManager != null) {
			mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
					SystemClock.elapsedRealtime() + 200, REPEATTIME,
					mPendingIntent);
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.v(TAG, "onDestroy");
		mAlarmManager.cancel(mPendingIntent);
		mAlarmManager = null;
		super.onDestroy();
	}
}
