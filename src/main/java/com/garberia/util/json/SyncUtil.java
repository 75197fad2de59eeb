/*
 * Pulls a member's sport and sleep records from the "Sync" web service on a background thread and
 * writes them into the local database. Each Synchronous*Thread method sends the client key, member
 * id and a JSON payload built by ToJsonUtil, saves the returned timestamp to shared preferences,
 * passes the returned arrays to getSportDetail, getSleep or getSportTotal, and then notifies the
 * caller's handler and the main handler held by Config. The static config, time and frequency
 * fields are shared by all three sync paths. Config is assigned only inside the sync runnables, so
 * the parsing helpers and getSleepTime need one of those to have run first.
 */
package com.garberia.util.json;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garberia.sport.campaign.dao.RecordCamIfc;
import com.garberia.sport.campaign.dao.impl.RecordCamIfcImpl;
import com.garberia.sport.campaign.util.ArrayUtil;
import com.garberia.util.MyDateUtil;
import com.garberia.util.MyThread;
import com.garberia.util.config.Config;
import com.garberia.util.data.SharedPreferencesUtil;
import com.garberia.util.dao.Impl.SleepDetailIfcImpl;
import com.garberia.util.dao.Impl.SportTotalImpl;
import com.garberia.util.dao.SleepDetailIfc;
import com.garberia.util.entity.SleepDetail;
import com.garberia.util.entity.SportDetail;
import com.garberia.util.entity.Sporttotal;
import com.garberia.util.webserviceutil.WebServiceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncUtil {

	private static final String TAG = "SyncUtil";
	/**
	 * Application object cast from the context. Every sync run reassigns it, and the static
	 * helpers read the member id from it.
	 */
	private static Config config;
	/**
	 * Last timestamp the server returned; it is also persisted through
	 * SharedPreferencesUtil.setTime.
	 */
	private static String time;
	/**
	 * Count of failed calls that returned null. Any non-null reply resets it to 0. It is shared by
	 * the three sync methods, so failures in one count toward the limit checked in the others.
	 */
	private static int frequency = 0;

	/**
	 * Runs the full sync, covering sport detail, sleep and per-day totals in one request. The work
	 * runs on the thread that MyThread starts, so the caller returns at once and learns of results
	 * only through the handlers.
	 */
	public static void SynchronousSportThread(final Context context,
			final Handler handler) {
		try {
			MyThread.startNewThread(new Runnable() {
				@Override
				public void run() {
					config = (Config) context.getApplicationContext();
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("clientKey", config.getClientKey());
					map.put("memberId", config.getMemberId());
					map.put("data", ToJsonUtil.allSportInfo2String(context));
					System.out.println("SynchronousSportThread::map="
							+ map.toString());
					String resultStr = WebServiceUtils.callDotNetWS("Sync", map);
					System.out.println("SynchronousSportThread：：resultStr::"
							+ resultStr);
					try {
						// A null result counts as a failed call and goes to the retry branch. A
						// non-null one clears the failure count before it is parsed.
						if (resultStr != null) {
							frequency = 0;
							JSONObject temp1 = new JSONObject(resultStr);
							int err_code1 = temp1.getInt("err_code");
							temp1.getString("msg");
							// Local rows are written only when err_code is 0, and the timestamp is
							// saved before the arrays are inserted.
							if (err_code1 == 0) {
								JSONObject data = temp1.getJSONObject("data");
								JSONArray sportstrs1 = data
										.getJSONArray("sport");
								JSONArray sleepstrs1 = data
										.getJSONArray("sleep");
								JSONArray sportbyday = data
										.getJSONArray("sport_by_day");
								time = data.getString("timestamp");
								SharedPreferencesUtil.setTime(context, time);
								getSportDetail(context, sportstrs1);
								getSleep(context, sleepstrs1);
								getSportTotal(context, sportbyday);
							}
							// This block sits outside the err_code check, so notifications go out
							// for any reply that parses. The values it posts are read back from
							// the local database, not taken from the reply.
							if (handler != null) {
								System.out.println("handler != null");
								handler.sendEmptyMessage(Config.CHANGE_SPORT_DETAIL_SUCCEED);
								// Message 100 carries the SportDetail that findByDayToFirst
								// returns for the member.
								Message message = new Message();
								message.what = 100;
								RecordCamIfc camifc = new RecordCamIfcImpl(
										context);
								SportDetail sportdetail = camifc
										.findByDayToFirst(config.getMemberId());
								message.obj = sportdetail;
								config.getMainFirstHandler().sendMessage(message);
								handler.sendEmptyMessage(Config.CHANGE_SLEEP_DETAIL);
								// 计算睡眠时间
								int sleepTime = getSleepTime(context);
								// Message 102 carries the count computed by getSleepTime.
								Message message1 = new Message();
								message1.what = 102;
								message1.obj = sleepTime;
								config.getMainFirstHandler()
										.sendMessage(message1);

								handler.sendEmptyMessage(Config.CHANGE_SLEEP_DETAIL);
								// Message 101 carries the int that findtimeByDayToFirst returns
								// for the member.
								Message message2 = new Message();
								message2.what = 101;
								int sporttime = camifc.findtimeByDayToFirst(config.getMemberId());
								message2.obj = sporttime;
								config.getMainFirstHandler().sendMessage(message2);
								
							} else {
								System.out.println("handler = null");
							}
						} else {
							// retry the full sync up to 5 times
							if (frequency < 5) {
								SynchronousSportThread(context, handler);
								frequency++;
							} else {
								System.out.println("第5次连接不成功的时候断开连接");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Syncs only sleep data. The payload comes from ToJsonUtil.sleep2String, and only the sleep
	 * array of the reply is stored.
	 */
	public static void SynchronousSleepThread(final Context context,
			final Handler handler) {
		try {
			MyThread.startNewThread(new Runnable() {
				@Override
				public void run() {
					config = (Config) context.getApplicationContext();
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("clientKey", config.getClientKey());
					map.put("memberId", config.getMemberId());
					map.put("data", ToJsonUtil.sleep2String(context));
					System.out.println("SynchronousSleepThread::map="
							+ map.toString());

					String resultStr = WebServiceUtils.callDotNetWS("Sync", map);

					System.out.println("SynchronousSleepThread：：resultStr::"
							+ resultStr);
					try {
						if (resultStr != null) {
							frequency = 0;
							JSONObject temp1 = new JSONObject(resultStr);
							int err_code1 = temp1.getInt("err_code");
							temp1.getString("msg");
							if (err_code1 == 0) {
								JSONObject data = temp1.getJSONObject("data");
								JSONArray sleepstrs1 = data
										.getJSONArray("sleep");
								time = data.getString("timestamp");
								SharedPreferencesUtil.setTime(context, time);
								getSleep(context, sleepstrs1);

							}
							// Only sleep notifications are sent here: CHANGE_SLEEP_DETAIL to the
							// caller and message 102, holding the getSleepTime count, to the main
							// handler.
							if (handler != null) {
								System.out.println("handler != null");

								handler.sendEmptyMessage(Config.CHANGE_SLEEP_DETAIL);
								// 计算睡眠时间
								int sleepTime = getSleepTime(context);
								Message message1 = new Message();
								message1.what = 102;
								message1.obj = sleepTime;
								config.getMainFirstHandler()
										.sendMessage(message1);

							} else {
								System.out.println("handler = null");
							}
						} else {
							if (frequency < 5) {
								SynchronousSportThread(context, handler);
								frequency++;
							} else {
								System.out.println("第5次连接不成功的时候断开连接");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Syncs only per-day sport totals, with the payload built by ToJsonUtil.sporttime2String, and
	 * stores the sport_by_day array of the reply.
	 */
	public static void SynchronousSportByDayThread(final Context context,
			final Handler handler) {
		try {
			MyThread.startNewThread(new Runnable() {
				@Override
				public void run() {
					config = (Config) context.getApplicationContext();
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("clientKey", config.getClientKey());
					map.put("memberId", config.getMemberId());
					map.put("data", ToJsonUtil.sporttime2String(context));
					System.out.println("SynchronousSportByDayThread::map="
							+ map.toString());

					String resultStr = WebServiceUtils.callDotNetWS("Sync", map);

					System.out
							.println("SynchronousSportByDayThread：：resultStr::"
									+ resultStr);
					try {
						if (resultStr != null) {
							frequency = 0;
							JSONObject temp1 = new JSONObject(resultStr);
							int err_code1 = temp1.getInt("err_code");
							temp1.getString("msg");
							if (err_code1 == 0) {
								JSONObject data = temp1.getJSONObject("data");
								JSONArray sportbyday = data
										.getJSONArray("sport_by_day");
								time = data.getString("timestamp");
								SharedPreferencesUtil.setTime(context, time);
								getSportTotal(context, sportbyday);
							}
							// Posts CHANGE_SLEEP_DETAIL to the caller and message 101, holding the
							// findtimeByDayToFirst value, to the main handler.
							if (handler != null) {
								System.out.println("handler != null");
								handler.sendEmptyMessage(Config.CHANGE_SLEEP_DETAIL);
								Message message = new Message();
								message.what = 101;
								RecordCamIfc camifc = new RecordCamIfcImpl(
										context);
								int sporttime = camifc.findtimeByDayToFirst(config.getMemberId());
								message.obj = sporttime;
								config.getMainFirstHandler().sendMessage(message);
							} else {
								System.out.println("handler = null");
							}
						} else {
							if (frequency < 5) {
								SynchronousSportThread(context, handler);
								frequency++;
							} else {
								System.out.println("第5次连接不成功的时候断开连接");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Turns each element of the sport array into a SportDetail and inserts it through
	 * RecordCamIfcImpl. The member id comes from the static config, not from the JSON. A
	 * JSONException skips only that element, so one bad entry does not stop the rest.
	 */
	public static void getSportDetail(Context context, JSONArray sportstrs1) {
		RecordCamIfc ifcImpl = new RecordCamIfcImpl(context);
		SportDetail sportdetail = null;
		for (int i = 0; i < sportstrs1.length(); i++) {
			sportdetail = new SportDetail();
			JSONObject object;
			try {
				object = sportstrs1.getJSONObject(i);

				sportdetail.setMemberID(config.getMemberId());
				sportdetail.setSteps(object.getInt("steps"));
				sportdetail.setRunningSteps(object.getInt("running_steps"));
				sportdetail.setCalories((float) object.getDouble("calories"));
				sportdetail.setDistance((float) object.getDouble("distance"));
				Log.v("getSportDetail", "SportDetail::calories="+sportdetail.getCalories());
				Log.v("getSportDetail", "SportDetail::distance="+sportdetail.getDistance());
				sportdetail.setRecordIndex(object.getInt("record_index"));
				// Only the first ten characters of the converted record_date are kept, while the
				// created and updated dates keep the full converted string. A converted string
				// shorter than ten characters throws StringIndexOutOfBoundsException, which this
				// catch does not handle, so it reaches the caller's catch.
				String recordDate = MyDateUtil.getStringSS(
						object.getString("record_date")).substring(0, 10);
				sportdetail.setRecordDate(recordDate);
				sportdetail.setCreatedDate(MyDateUtil.getStringSS(object
						.getString("created_date")));
				sportdetail.setUpdatedDate(MyDateUtil.getStringSS(object
						.getString("updated_date")));
				// A true is_deleted becomes 1 and a false one becomes 0, the integer form the
				// entity stores.
				sportdetail.setIsDeleted(object.getBoolean("is_deleted") ? 1 : 0);
				ifcImpl.insert(sportdetail);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Follows the same per-element pattern for sleep rows, inserted through SleepDetailIfcImpl.
	 * Each row also carries record_sub_index alongside record_index.
	 */
	public static void getSleep(Context context, JSONArray sleepstrs1) {
		SleepDetailIfc ifcImpl = new SleepDetailIfcImpl(context);
		SleepDetail sleepdetail = null;
		for (int i = 0; i < sleepstrs1.length(); i++) {
			sleepdetail = new SleepDetail();
			JSONObject object;
			try {
				object = sleepstrs1.getJSONObject(i);
				sleepdetail.setMemberID(config.getMemberId());
				sleepdetail.setSleepQuality(object.getInt("sleep_quality"));
				sleepdetail.setRecordIndex(object.getInt("record_index"));
				sleepdetail.setRecordSubIndex(object.getInt("record_sub_index"));
				String recordDate = MyDateUtil.getStringSS(
						object.getString("record_date")).substring(0, 10);
				sleepdetail.setRecordDate(recordDate);
				sleepdetail.setCreatedDate(MyDateUtil.getStringSS(object
						.getString("created_date")));
				sleepdetail.setUpdatedDate(MyDateUtil.getStringSS(object
						.getString("updated_date")));
				sleepdetail.setIsDeleted(object.getBoolean("is_deleted") ? 1
						: 0);
				ifcImpl.insert(sleepdetail);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Follows the same per-element pattern for per-day totals, inserted through SportTotalImpl.
	 * These rows carry sport_time and no record_index.
	 */
	public static void getSportTotal(Context context, JSONArray sportbyday) {
		SportTotalImpl ifcImpl = new SportTotalImpl(context);
		Sporttotal sporttotal = null;
		for (int i = 0; i < sportbyday.length(); i++) {
			sporttotal = new Sporttotal();
			JSONObject object;
			try {
				object = sportbyday.getJSONObject(i);

				sporttotal.setMemberID(config.getMemberId());
				sporttotal.setCalories((float) object.getDouble("calories"));
				sporttotal.setDistance((float) object.getDouble("distance"));
				Log.v("getSportTotal", "Sporttotal::calories="+sporttotal.getCalories());
				Log.v("getSportTotal", "Sporttotal::distance="+sporttotal.getDistance());
				sporttotal.setRunningSteps(object.getInt("running_steps"));
				sporttotal.setSteps(object.getInt("steps"));
				sporttotal.setSportTime(object.getInt("sport_time"));
				String recordDate = MyDateUtil.getStringSS(
						object.getString("record_date")).substring(0, 10);
				sporttotal.setRecordDate(recordDate);
				sporttotal.setCreatedDate(MyDateUtil.getStringSS(object
						.getString("created_date")));
				sporttotal.setUpdatedDate(MyDateUtil.getStringSS(object
						.getString("updated_date")));
				sporttotal.setIsDeleted(object.getBoolean("is_deleted") ? 1 : 0);
				ifcImpl.insert(sporttotal);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Counts the member's sleep readings. It loads the rows that newfindSleepByDay returns for
	 * argument 1 and copies quality, index and date into three parallel arrays in list order.
	 * ArrayUtil.ArrayListSleepDay then reduces them to a single int array.
	 */
	public static int getSleepTime(Context context) {
		SleepDetail sleepdetail;
		RecordCamIfc camifc = new RecordCamIfcImpl(context);
		List<SleepDetail> sleepdetail_list = new ArrayList<SleepDetail>();
		sleepdetail_list = camifc.newfindSleepByDay(config.getMemberId(), 1);
		sleepdetail = new SleepDetail();
		int[] SleepQuality = new int[sleepdetail_list.size()];
		int[] sleep_RecordIndex = new int[sleepdetail_list.size()];
		String[] sleep_RecordDate = new String[sleepdetail_list.size()];
		for (int i = 0; i < sleepdetail_list.size(); i++) {
			sleepdetail = sleepdetail_list.get(i);
			sleep_RecordIndex[i] = sleepdetail.getRecordIndex();
			sleep_RecordDate[i] = sleepdetail.getRecordDate();
			SleepQuality[i] = sleepdetail.getSleepQuality();
		}
		int sleep_arraypass[] = ArrayUtil.ArrayListSleepDay(SleepQuality,
				sleep_RecordIndex, sleep_RecordDate);

		// values below 9 count as deep sleep, below 23 as light sleep
		int deep_sleep_h = 0;
		int shallow_sleep_h = 0;
		// Each value is checked against the bands named in the comment above, and negatives and
		// values of 23 or more are not counted. Example: [3, 15, 30, -1, 8] gives deep 2 (from 3
		// and 8) and shallow 1 (from 15).
		for (int j = 0; j < sleep_arraypass.length; j++) {
			if (sleep_arraypass[j] >= 0)
				if (sleep_arraypass[j] < 9)
					deep_sleep_h++;
				else if (sleep_arraypass[j] < 23)
					shallow_sleep_h++;
		}

		// The result is the number of counted entries, so the example above returns 3.
		return deep_sleep_h + shallow_sleep_h;
	}
}
