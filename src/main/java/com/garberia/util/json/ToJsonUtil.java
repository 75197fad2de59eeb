/*
 * Serializes a member's profile and goals, and the locally stored sport, daily-total and sleep
 * records, into JSON strings. Each method copies getter values into a HashMap under snake_case
 * keys and wraps it in an org.json JSONObject. The record methods load rows through the DAO
 * implementations, filtered by SharedPreferencesUtil.getLocalTime. They turn each row into an
 * object in a JSONArray, then wrap the array with a timestamp from SharedPreferencesUtil.getTime.
 * allSportInfo2String puts into one payload the three arrays that sport2String, sporttime2String
 * and sleep2String each build alone, with the same keys. No state is kept between calls.
 */
package com.garberia.util.json;

import android.content.Context;
import android.util.Log;

import com.garberia.sport.campaign.dao.RecordCamIfc;
import com.garberia.sport.campaign.dao.impl.RecordCamIfcImpl;
import com.garberia.util.dao.Impl.SleepDetailIfcImpl;
import com.garberia.util.dao.SleepDetailIfc;
import com.garberia.util.data.SharedPreferencesUtil;
import com.garberia.util.entity.MemberInfo;
import com.garberia.util.entity.MemberTarget;
import com.garberia.util.entity.SleepDetail;
import com.garberia.util.entity.SportDetail;
import com.garberia.util.entity.Sporttotal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All methods are static, and each record method builds new DAO instances from the Context it is
 * given.
 */
public class ToJsonUtil {

	/** user → json */
	public static String user2String(Context context, MemberInfo user) {
		// HashMap keeps no key order, so a reader of this JSON must find fields by name, not by
		// position.
		Map<String, Object> PARAMS = new HashMap<String, Object>();
		PARAMS.put("name", user.getName());
		PARAMS.put("gender", user.getGender());
		PARAMS.put("avatar", user.getAvatar());
		PARAMS.put("birthday", user.getBirthday());
		PARAMS.put("weight", user.getWeight());
		PARAMS.put("height", user.getHeight());
		JSONObject object = new JSONObject(PARAMS);
		return object.toString();
	}

	/** memberTarget → json */
	public static String memberTarget2String(Context context, MemberInfo user, MemberTarget memberTarget) {
		Map<String, Object> PARAMS = new HashMap<String, Object>();
		PARAMS.put("goal_movement_steps", memberTarget.getSteps());
		PARAMS.put("goal_movement_time", memberTarget.getSportTime());
		PARAMS.put("goal_sleep_time", memberTarget.getSleepTime());
		// Besides the three goals, the user's EXP and HP go out under ex_value and health_value,
		// so both arguments must be non-null.
		PARAMS.put("ex_value", user.getEXP());
		PARAMS.put("health_value", user.getHP());
		JSONObject object = new JSONObject(PARAMS);
		return object.toString();
	}

	public static String allSportInfo2String(Context context) {
		RecordCamIfc recordCamIfc = new RecordCamIfcImpl(context);
		SleepDetailIfc sleepDetailIfc = new SleepDetailIfcImpl(context);
		// 读取SportDetail
		List<SportDetail> sportDetails = recordCamIfc.findAllByTime(SharedPreferencesUtil.getLocalTime(context));
		// 读取Sporttotal
		List<Sporttotal> sporttotals = recordCamIfc.findSporttotalAllByTime(SharedPreferencesUtil.getLocalTime(context));
		// 读取SleepDetail
		List<SleepDetail> seelpDetails = sleepDetailIfc.findAllByTime(SharedPreferencesUtil.getLocalTime(context));
		
		//声明JSONArray
		JSONArray array1 = new JSONArray();
		JSONArray array2 = new JSONArray();
		JSONArray array3 = new JSONArray();
		
		//SportDetail
		Map<String, Object> PARAMS1 = new HashMap<String, Object>();
		// One PARAMS1 map is reused for every row. This works because all nine keys are put again
		// on each pass, so no field from an earlier row is left behind. A key that only some rows
		// set would break that.
		for (SportDetail sportDetail : sportDetails) {
			PARAMS1.put("steps", sportDetail.getSteps());
			PARAMS1.put("running_steps", sportDetail.getRunningSteps());
			PARAMS1.put("calories", sportDetail.getCalories());
			PARAMS1.put("distance", sportDetail.getDistance());
			PARAMS1.put("record_index", sportDetail.getRecordIndex());
			PARAMS1.put("record_date", sportDetail.getRecordDate());
			PARAMS1.put("created_date", sportDetail.getCreatedDate());
			PARAMS1.put("updated_date", sportDetail.getUpdatedDate());
			// The stored int flag becomes a JSON boolean: 1 gives true, and any other value, such
			// as 0 or 2, gives false.
			PARAMS1.put("is_deleted", sportDetail.getIsDeleted() == 1);
			JSONObject object1 = new JSONObject(PARAMS1);
			array1.put(object1);
		}
		//Sporttotal
		Map<String, Object> PARAMS2 = new HashMap<String, Object>();
		// The same reuse rule as the sport loop holds here, since every key is reassigned per row.
		// These rows carry sport_time instead of record_index.
		for (Sporttotal sporttotal : sporttotals) {
			PARAMS2.put("steps", sporttotal.getSteps());
			PARAMS2.put("running_steps", sporttotal.getRunningSteps());
			PARAMS2.put("calories", sporttotal.getCalories());
			PARAMS2.put("distance", sporttotal.getDistance());
			PARAMS2.put("sport_time", sporttotal.getSportTime());
			PARAMS2.put("record_date", sporttotal.getRecordDate());
			PARAMS2.put("created_date", sporttotal.getCreatedDate());
			PARAMS2.put("updated_date", sporttotal.getUpdatedDate());
			PARAMS2.put("is_deleted", sporttotal.getIsDeleted() == 1);
			JSONObject object2 = new JSONObject(PARAMS2);
			array2.put(object2);
		}
		//SleepDetail
		Map<String, Object> PARAMS3 = new HashMap<String, Object>();
		// Sleep rows carry sleep_quality, record_index and record_sub_index, and no step, calorie
		// or distance fields.
		for (SleepDetail sleepDetail : seelpDetails) {
			PARAMS3.put("sleep_quality", sleepDetail.getSleepQuality());
			PARAMS3.put("record_index", sleepDetail.getRecordIndex());
			PARAMS3.put("record_sub_index", sleepDetail.getRecordSubIndex());
			PARAMS3.put("record_date", sleepDetail.getRecordDate());
			PARAMS3.put("created_date", sleepDetail.getCreatedDate());
			PARAMS3.put("updated_date", sleepDetail.getUpdatedDate());
			PARAMS3.put("is_deleted", sleepDetail.getIsDeleted() == 1);
			JSONObject object3 = new JSONObject(PARAMS3);
			array3.put(object3);
		}
		//返回全部json数组
		Map<String, Object> map = new HashMap<String, Object>();
		// 时间戳
		map.put("timestamp", SharedPreferencesUtil.getTime(context));
		// 运动
		map.put("sport", array1);
		// 总计运动
		map.put("sport_by_day", array2);
		// 睡眠
		map.put("sleep", array3);
		// An empty query result gives an empty array under its key rather than a missing key, so
		// this payload always has timestamp, sport, sport_by_day and sleep.
		return new JSONObject(map).toString();
	}

	/** sport → json */
	public static String sport2String(Context context) {
		// Its keys and is_deleted conversion match the sport part of allSportInfo2String, so a
		// change to one should be made in the other too.
		RecordCamIfc recordCamIfc = new RecordCamIfcImpl(context);
		// 读取SportDetail
		List<SportDetail> sportDetails = recordCamIfc.findAllByTime(SharedPreferencesUtil.getLocalTime(context));
		JSONArray array = new JSONArray();
		for (SportDetail sportDetail : sportDetails) {
			// A fresh map per row, unlike the combined method, so a key set for one row cannot
			// reach another.
			Map<String, Object> PARAMS = new HashMap<String, Object>();
			PARAMS.put("steps", sportDetail.getSteps());
			PARAMS.put("running_steps", sportDetail.getRunningSteps());
			PARAMS.put("calories", sportDetail.getCalories());
			PARAMS.put("distance", sportDetail.getDistance());
			PARAMS.put("record_index", sportDetail.getRecordIndex());
			PARAMS.put("record_date", sportDetail.getRecordDate());
			PARAMS.put("created_date", sportDetail.getCreatedDate());
			PARAMS.put("updated_date", sportDetail.getUpdatedDate());
			PARAMS.put("is_deleted", sportDetail.getIsDeleted() == 1);
			JSONObject object = new JSONObject(PARAMS);
			array.put(object);
		}
		Map<String, Object> map = new HashMap<String, Object>();
		// 时间戳
		map.put("timestamp", SharedPreferencesUtil.getTime(context));
		// 运动
		map.put("sport", array);

		JSONObject object = new JSONObject(map);
		return object.toString();
	}

	/** sporttime → json */
	public static String sporttime2String(Context context) {
		RecordCamIfc recordCamIfc = new RecordCamIfcImpl(context);
		// 读取Sporttotal
		List<Sporttotal> sporttotals = recordCamIfc.findSporttotalAllByTime(SharedPreferencesUtil.getLocalTime(context));
		JSONArray array = new JSONArray();
		for (Sporttotal sporttotal : sporttotals) {
			// Logs each row's sport time at verbose level under the test tag, once per row, so a
			// large result writes many log lines.
			Log.v("test", "PARAMS::" + sporttotal.getSportTime());
			Map<String, Object> PARAMS = new HashMap<String, Object>();
			PARAMS.put("steps", sporttotal.getSteps());
			PARAMS.put("running_steps", sporttotal.getRunningSteps());
			PARAMS.put("calories", sporttotal.getCalories());
			PARAMS.put("distance", sporttotal.getDistance());
			PARAMS.put("sport_time", sporttotal.getSportTime());
			PARAMS.put("record_date", sporttotal.getRecordDate());
			PARAMS.put("created_date", sporttotal.getCreatedDate());
			PARAMS.put("updated_date", sporttotal.getUpdatedDate());
			PARAMS.put("is_deleted", sporttotal.getIsDeleted() == 1);
			JSONObject object = new JSONObject(PARAMS);
			array.put(object);
		}
		Map<String, Object> map = new HashMap<String, Object>();
		// 时间戳
		map.put("timestamp", SharedPreferencesUtil.getTime(context));
		// 运动
		map.put("sport_by_day", array);

		JSONObject object = new JSONObject(map);
		// The string is built here and built again for the log line below; both calls give the
		// same text.
		String orderJson = object.toString();
		Log.v("test", "object::" + object.toString());
		return orderJson;
	}

	/** sleep → json */
	public static String sleep2String(Context context) {
		// Reads sleep rows for the stored local time and wraps them under sleep with the
		// timestamp, as the sleep part of allSportInfo2String does.
		SleepDetailIfc sleepDetailIfc = new SleepDetailIfcImpl(context);
		// 读取SleepDetail
		List<SleepDetail> seelpDetails = sleepDetailIfc.findAllByTime(SharedPreferencesUtil.getLocalTime(context));
		JSONArray array = new JSONArray();
		for (SleepDetail sleepDetail : seelpDetails) {
			Map<String, Object> PARAMS = new HashMap<String, Object>();
			PARAMS.put("sleep_quality", sleepDetail.getSleepQuality());
			PARAMS.put("record_index", sleepDetail.getRecordIndex());
			PARAMS.put("record_sub_index", sleepDetail.getRecordSubIndex());
			PARAMS.put("record_date", sleepDetail.getRecordDate());
			PARAMS.put("created_date", sleepDetail.getCreatedDate());
			PARAMS.put("updated_date", sleepDetail.getUpdatedDate());
			PARAMS.put("is_deleted", sleepDetail.getIsDeleted() == 1);
			JSONObject object = new JSONObject(PARAMS);
			array.put(object);
		}
		Map<String, Object> map = new HashMap<String, Object>();
		// 时间戳
		map.put("timestamp", SharedPreferencesUtil.getTime(context));
		// 睡眠
		map.put("sleep", array);

		JSONObject object = new JSONObject(map);
		return object.toString();
	}

	/** addMemberInfo → json */
	public static String addMemberInfo2String(Context context, MemberInfo user, MemberTarget memberTarget) {
		Map<String, Object> PARAMS = new HashMap<String, Object>();
		PARAMS.put("name", user.getName());
		PARAMS.put("gender", user.getGender());
		PARAMS.put("avatar", user.getAvatar());
		PARAMS.put("birthday", user.getBirthday());
		PARAMS.put("weight", user.getWeight());
		PARAMS.put("height", user.getHeight());
		// The user's channel code is sent under the pharmacy_code key.
		PARAMS.put("pharmacy_code", user.getChannelCode());

		// Profile and goal fields share one flat object; unlike memberTarget2String, no ex_value
		// or health_value is sent.
		PARAMS.put("goal_movement_steps", memberTarget.getSteps());
		PARAMS.put("goal_movement_time", memberTarget.getSportTime());
		PARAMS.put("goal_sleep_time", memberTarget.getSleepTime());

		JSONObject object = new JSONObject(PARAMS);
		return object.toString();
	}

}
