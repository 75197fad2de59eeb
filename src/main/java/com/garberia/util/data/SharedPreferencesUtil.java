/*
 * Stores account credentials, login state and daily activity figures in the private preferences
 * file named by PROJECTNAME, one key per value. Each setter writes with a synchronous commit and
 * returns its success flag, and each getter returns a fixed default when the key is absent.
 * isLoginIn combines the user name, client key and member id getters. cleanSP resets those values
 * along with the date, goal and activity values, so isLoginIn reports false afterwards.
 */
package com.garberia.util.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SharedPreferencesUtil {
	/**
	 * SharedPreferences文件名
	 */
	public static final String PROJECTNAME = "Sport";
	/**
	 * 获取SharedPreferences
	 * @param context
	 * @return
	 */
	public static SharedPreferences getProjectSP(Context context){
		return context.getSharedPreferences(PROJECTNAME, Context.MODE_PRIVATE);
	}
	

	/**
	 * 获取用户名
	 * @param context
	 * @return
	 */
	public static String getUserName(Context context){
		// Stored under the key email; null means no user has been saved, or cleanSP has run.
		return getProjectSP(context).getString("email", null);
	}
	/**
	 * 保存用户名
	 * @param context
	 * @param email
	 * @return 
	 */
	public static boolean setUserName(Context context,String email){
		SharedPreferences sp = getProjectSP(context);
		// commit writes synchronously and returns false if the write did not reach storage, and
		// that flag is passed back to the caller.
		return sp.edit().putString("email", email).commit();
	}
    /**
     * 获取密码
     * @param context
     * @return
     */
	public static String getPassWord(Context context){
		// Kept under passWord with a null default; cleanSP writes null back.
		return getProjectSP(context).getString("passWord", null);
	}
	/**
     * 保存密码
     * @param context
     * @param passWord
     */
	public static boolean setPassWord(Context context,String passWord){
		SharedPreferences sp = getProjectSP(context);
		return sp.edit().putString("passWord", passWord).commit();
	}
	
	/**
     * 获取服务器协商销
     * @param context
     * @return
     */
	public static  String getCilenKey(Context context){
		// Stored under clientKey; a null value counts as logged out in isLoginIn.
		return getProjectSP(context).getString("clientKey", null);
	}
	/**
     * 保存服务器协商销
     * @param context
     * @return
     */
	public static boolean setCilenKey(Context context,String clientKey){
		SharedPreferences sp = getProjectSP(context);
		return sp.edit().putString("clientKey", clientKey).commit();
	}
	
	/**
     * 获取用户id
     * @param context
     * @return
     */
	public static  int getMemberId(Context context){
		// -1 is the not-set marker that isLoginIn checks and that cleanSP writes back.
		return getProjectSP(context).getInt("memberId", -1);
	}
	/**
	 * 保存用户id
	 * @param context
	 * @return
	 */
	public static boolean setMemberId(Context context,int menberId){
		SharedPreferences sp = getProjectSP(context);
		return sp.edit().putInt("memberId", menberId).commit();
	}
	/**
	 * 是否已经登录
	 * @param context
	 * @return
	 */
	public static boolean isLoginIn(Context context){
		String email = getUserName(context);
		String clientKey = getCilenKey(context);
		int memberId = getMemberId(context);
		// The client key is logged only as *** or null, while the email and member id are logged
		// as stored.
		Log.d("SharedPreferencesUtil::isLoginIn","email="+email+",clientKey::"+(clientKey != null ? "***" : null)+",memberId::"+memberId);
		boolean isLoginIn = true;
		// Any one missing part is enough: a stored email and key with member id -1 still gives
		// false.
		if(email == null||clientKey == null||memberId == -1){
			isLoginIn = false;
		}
		return isLoginIn;
	}
	/**
	 * 清除SP数据并恢复默认值
	 * @param context
	 * @return
	 */
	public static boolean cleanSP(Context context){
		// Each call is an independent commit. Passing null to putString removes the key, so those
		// getters return their defaults afterwards.
		setUserName(context, null);
		setMemberId(context, -1);
		setCilenKey(context, null);
		setPassWord(context,null);
		// Sets the instructions flag to true rather than clearing it, so getFirstClickInstructions
		// reads true after a reset.
		setFirstClickInstructions(context);
		setActivateKey(context, null);
		// These writes use the same fixed sentinel strings that getLocalTime, getRefreshTime and
		// getTodayTime use as defaults. The two first-click getters default to null, so after a
		// reset they read the sentinel rather than null.
		setFirstClickTodayRegistration(context, "1980-01-01");
		setFirstClickTodayShare(context, "1980-01-01");
		setLocalTime(context, "1980-01-01 00:00:00");
		setTime(context, "0");
		setTodayTime(context, "1980-01-01");
		setRefreshTime(context, "1980-01-01 00:00");
		
		// The goal and measured figures go back to zero, the same values their getters return when
		// the keys are absent.
		setGoalDistance(context, 0f);
		setGoalKcal(context, 0f);
		setDiatance(context, 0f);
		setKcal(context, 0f);
		setSportTime(context, 0);
		setSleepTime(context, 0);
		setSumSteps(context, 0);
		// Returns true without checking the results of the individual commits.
		return true;
	}
	
	/**
	 * 设置记录app启动时间
	 * @param context
	 * @param time
	 * @return
	 */
	public static boolean setLocalTime(Context context,String time){
		SharedPreferences sp = getProjectSP(context);
		return sp.edit().putString("local_time", time).commit();
	}
	/**
	 * 获取记录的app启动时间
	 * @param context
	 * @return
	 */
	public static String  getLocalTime(Context context){
		// The default has the year-month-day hour:minute:second form, the same form cleanSP
		// writes.
		return getProjectSP(context).getString("local_time", "1980-01-01 00:00:00");
	}
	/**存储存入数据时刻的时间差*/
	public static boolean setTime(Context context,String time){
		SharedPreferences sp = getProjectSP(context);
		// The difference is kept as a string and getTime returns the text 0 when unset, so any
		// numeric use has to parse it.
		return sp.edit().putString("time", time).commit();
	}
	
	/**获取存入数据时刻的时间差*/
	public static String getTime(Context context){
		return getProjectSP(context).getString("time", "0");
	}
	
    /**
     * 设置激活码
     * @param str
     */
	public static void setActivateKey(Context context,String str) {
		SharedPreferences sp = getProjectSP(context);
		// Stored under sp_key without returning the commit result, unlike the other setters here;
		// cleanSP writes null, which removes the key.
		sp.edit().putString("sp_key", str).commit();
	}
	
    /**
     * 获取激活码
     */
	public static String getActivateKey(Context context) {
		return getProjectSP(context).getString("sp_key", null);
	}
	
	/**
	 * 判断是否已经点击过使用说明
	 * @param context 
	 * @return
	 */
	public static boolean getFirstClickInstructions(Context context){
		// Reads false until setFirstClickInstructions runs; no method in this class writes false.
		return getProjectSP(context).getBoolean("firstClickInstructions", false);
	}
	/**
	 * 存储已经第一次点击完请求使用说明
	 * @param context
	 * @return
	 */
	public static boolean setFirstClickInstructions(Context context){
		SharedPreferences sp = getProjectSP(context);
		// Always stores true, since the method takes no flag.
		return sp.edit().putBoolean("firstClickInstructions", true).commit();
	}
	
	/**
	 * 获取最新一次点击今日注册量刷新按钮的时间
	 * @param context
	 * @return
	 */
	public static String getFirstClickTodayRegistration(Context context){
		// Returns null until a time is stored; cleanSP stores the sentinel string instead.
		return getProjectSP(context).getString("firstClickTodayRegistration", null);
	}
	/**
	 * 存储最新一次点击今日注册量刷新按钮的时间
	 * @param context
	 * @return
	 */
	public static boolean setFirstClickTodayRegistration(Context context,String registrationToday){
		SharedPreferences sp = getProjectSP(context);
		return sp.edit().putString("firstClickTodayRegistration", registrationToday).commit();
	}
	
	/**
	 * 获取最新一次点击今日得分量刷新按钮的时间
	 * @param context
	 * @return
	 */
	public static String getFirstClickTodayShare(Context context){
		return getProjectSP(context).getString("firstClickTodayShare", null);
	}
	/**
	 * 存储最新一次点击今日得分量刷新按钮的时间
	 * @param context
	 * @return
	 */
	public static boolean setFirstClickTodayShare(Context context,String shareToday){
		SharedPreferences sp = getProjectSP(context);
		return sp.edit().putString("firstClickTodayShare", shareToday).commit();
	}
	/**
	 * 获取所有已经激活过的手环型号
	 * @param context
	 * @return
	 */
	public static String getActivationBraceLet(Context context){
		// Held as one string; cleanSP does not touch this key, so the stored bracelet models
		// survive a reset.
		return getProjectSP(context).getString("activationBraceLet", null);
	}
	/**
	 * 存储所有已经激活过的手环型号
	 * @param context
	 * @return
	 */
	public static boolean setActivationBraceLet(Context context,String activationBraceLet){
		SharedPreferences sp = getProjectSP(context);
		return sp.edit().putString("activationBraceLet", activationBraceLet).commit();
	}
	/**
	 * 存储记录刷新时间
	 * @param context
	 * @return
	 */
	public static boolean setRefreshTime(Context context,String refreshTime){
		SharedPreferences sp = getProjectSP(context);
		return sp.edit().putString("refreshTime", refreshTime).commit();
	}
	/**
	 * 获取刷新时间
	 * @param context
	 * @return
	 */
	public static String getRefreshTime(Context context){
		// The default uses the hour:minute form without seconds, unlike getLocalTime.
		return getProjectSP(context).getString("refreshTime", "1980-01-01 00:00");
	}
	/**
	 * 存储记录当天日期yyyy-MM-dd
	 * @param context
	 * @return
	 */
	public static boolean setTodayTime(Context context,String today){
		SharedPreferences sp = getProjectSP(context);
		// The key is Today with a capital T; preference keys are case-sensitive, so a lowercase
		// key would be a separate entry.
		return sp.edit().putString("Today", today).commit();
	}
	/**
	 * 获取当天日期yyyy-MM-dd
	 * @param context
	 * @return
	 */
	public static String getTodayTime(Context context){
		return getProjectSP(context).getString("Today", "1980-01-01");
	}
	

	/**
	 * 获取目标距离，以公里为单位
	 * @param context
	 * @return
	 */
	public static float getGoalDistance(Context context){
		// Read as a float; if a value of another type is stored under this key, getFloat throws
		// ClassCastException.
		return getProjectSP(context).getFloat("GoalDistance", 0f);
	}
	/**
	 * 存储目标距离，以公里为单位
	 * @param context
	 * @return
	 */
	public static boolean setGoalDistance(Context context,float km){
		SharedPreferences sp = getProjectSP(context);
		return sp.edit().putFloat("GoalDistance", km).commit();
	}
	/**
	 * 获取目标花费的卡路里
	 * @param context
	 * @return
	 */
	public static float getGoalKcal(Context context){
		return getProjectSP(context).getFloat("GoalKcal", 0f);
	}
	/**
	 * 存储目标花费的卡路里
	 * @param context
	 * @return
	 */
	public static boolean setGoalKcal(Context context,float kcal){
		SharedPreferences sp = getProjectSP(context);
		return sp.edit().putFloat("GoalKcal", kcal).commit();
	}
	
	/**
	 * 获取实际距离，以公里为单位
	 * @param context
	 * @return
	 */
	public static float getDiatance(Context context){
		// The key keeps the Diatance spelling of the method name, so renaming the key would leave
		// values stored under the old one unread.
		return getProjectSP(context).getFloat("Diatance", 0f);
	}
	/**
	 * 存储实际距离，以公里为单位
	 * @param context
	 * @return
	 */
	public static boolean setDiatance(Context context,float km){
		SharedPreferences sp = getProjectSP(context);
		return sp.edit().putFloat("Diatance", km).commit();
	}
	
	/**
	 * 获取花费的卡路里
	 * @param context
	 * @return
	 */
	public static float getKcal(Context context){
		return getProjectSP(context).getFloat("Kcal", 0f);
	}
	/**
	 * 存储花费的卡路里
	 * @param context
	 * @return
	 */
	public static boolean setKcal(Context context,float kcal){
		SharedPreferences sp = getProjectSP(context);
		return sp.edit().putFloat("Kcal", kcal).commit();
	}
	
	/**
	 * 获取运动时长
	 * @param context
	 * @return
	 */
	public static int getSportTime(Context context){
		// Whole-number value that reads 0 when unset or after cleanSP.
		return getProjectSP(context).getInt("SportTime", 0);
	}
	/**
	 * 存储运动时长
	 * @param context
	 * @return
	 */
	public static boolean setSportTime(Context context,int sportTime){
		SharedPreferences sp = getProjectSP(context);
		return sp.edit().putInt("SportTime", sportTime).commit();
	}
	
	/**
	 * 获取睡眠时间
	 * @param context
	 * @return
	 */
	public static int getSleepTime(Context context){
		// Whole-number value that reads 0 when unset or after cleanSP.
		return getProjectSP(context).getInt("SleepTime", 0);
	}
	/**
	 * 存储睡眠时间
	 * @param context
	 * @return
	 */
	public static boolean setSleepTime(Context context,int sleepTime){
		SharedPreferences sp = getProjectSP(context);
		return sp.edit().putInt("SleepTime", sleepTime).commit();
	}
	
	/**
	 * 获取总步数
	 * @param context
	 * @return
	 */
	public static int getSumSteps(Context context){
		return getProjectSP(context).getInt("SumSteps", 0);
	}
	/**
	 * 存储总步数
	 * @param context
	 * @return
	 */
	public static boolean setSumSteps(Context context,int sumSteps){
		SharedPreferences sp = getProjectSP(context);
		// Replaces the stored total; nothing here adds to the previous value.
		return sp.edit().putInt("SumSteps", sumSteps).commit();
	}
	
}
