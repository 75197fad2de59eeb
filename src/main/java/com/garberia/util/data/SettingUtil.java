/*
 * Reads and writes app settings in the private preferences file named by PROJECTNAME, and also
 * builds the formatted time strings and folder paths the settings refer to. Most settings are a
 * getter and setter pair on one key, and each getter supplies its own default when the key is
 * absent. Some keys add a user id or a version string, so one file holds separate values per user
 * or per version. The two path getters also copy the stored value into a static field. That means
 * the field's value depends on whether those getters have run.
 */
package com.garberia.util.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

public class SettingUtil {
	//定义SharePreference返回常量
	public static final String PROJECTNAME = "MediXPub";
	public static final String INITRECORDUSERID = "InitRecordUserId";//账号
	public static final String ASKTOPICJSON = "askTopicJson";//提问热门话题
	public static final String ISHASUPDATEASKTOPICJSON = "isHasUpdateAskTopicJson";
	public static final String ISWIFISYNC = "isWifiSync";//wifi下自动同步
	/**
	 * Key read by getPicSaveSize, which falls back to 3 when nothing is stored.
	 */
	public static final String PICSAVESIZE = "picSaveSize";//张数上限
	public static final String ISSAVEPIC = "isSavePic";//保存图片
	public static final String ISPN_MSG = "isPN_Msg";//消息推送
	private static String healthStatusContent;
	private static int healthStatusType;
	private static boolean isFirstRun;
	private static String lifeStyleContent;
	//列表分页
	public static int PAGE = 1;
	public static int ROW = 30;
	//sd卡备份
	public static String PICTURE_SAVE_PATH = "/" + PROJECTNAME + "/pic/";//图片存储路径
	/**
	 * Starts as a relative folder, but getDB_SAVE_PATH replaces it with the stored value or with
	 * the full path from getPhoneDatabasesPath, and getSDCardDatabasesPath appends whatever this
	 * field holds at call time.
	 */
	public static String DB_SAVE_PATH = "/" + PROJECTNAME + "/databases/";//数据库存储路径
	
	/**
	 * 获取当前时间，将其转化为2011-01-01 09:00格式
	 * @return
	 */
	public static String get_Time_Format(){
		// The deprecated Date getters read fields in the device's default time zone; getYear
		// counts from 1900 and getMonth starts at 0, hence the +1900 and +1 adjustments.
		Date date = Calendar.getInstance().getTime();
		int y = date.getYear()+1900;
		int mon = date.getMonth()+1;
		int d = date.getDate();
		int h = date.getHours();
		int min = date.getMinutes();
		// Every part after the year is padded to two digits, so month 3, day 9, hour 8 and minute
		// 5 appear as 03, 09, 08 and 05.
		String time = y + "-" + oneLength_Format(mon) + "-"+ oneLength_Format(d) 
				+ " "+ oneLength_Format(h)+":"+oneLength_Format(min);

		Log.d("test", "Calendar::1");
		Log.d("test", "当前时间::"+time);
		return time;
	}
    /**
     * 个位数补0的格式
     * @param time
     * @return
     */
    public static String oneLength_Format(int time){
    	String formatTime = ""+time;
    	// Only single-character strings are padded: 7 becomes 07, while 12 or -5 already have two
    	// characters and come back unchanged.
    	if(formatTime.length() == 1){
    		formatTime = "0" + formatTime;
    	}
    	return formatTime;
    }
    
	/**
	 * 获取当前时间往前推传入月数后的时间，将其转化为2011-01-01 09:00:00格式
	 * 	传入1，表示前一个月当前时间，日期最大取28日
	 * @return
	 */
	public static String get_StartTime_Format(int monthNum){
		Date date = Calendar.getInstance().getTime();
		int y = date.getYear()+1900;
		int mon = date.getMonth()+1;
		int d = date.getDate();
		int h = date.getHours();
		int min = date.getMinutes();
		int s = date.getSeconds();

		// Wraps into the previous year when the subtraction reaches zero or below: with mon 2 and
		// monthNum 3, mon becomes 2+12-3 = 11 and y drops by one; with mon 3 and monthNum 3 it
		// becomes 12 of the previous year.
		if(mon-monthNum <=0){
			mon = mon+12-monthNum;
			y--;
		}else{
			mon = mon-monthNum;
		}
		// Clamping to 28 keeps the day valid in every month, including February, because the
		// target month may be shorter than the current one; a 31st becomes the 28th.
		if(d>28){
			d=28;
		}
		
		// Unlike get_Time_Format this string also carries seconds, giving year-MM-dd HH:mm:ss.
		String time = y + "-" + oneLength_Format(mon) + "-"+ oneLength_Format(d) 
				+ " "+ oneLength_Format(h)+":"+oneLength_Format(min)+":"+oneLength_Format(s);
		return time;
	}
	/**
	 * 获取图片保存地址
	 */
	public static String getPICTURE_SAVE_PATH(Context mContext) {
		SharedPreferences sp = getProjectSP(mContext);
		// The default repeats the field's initial value, and the read result is stored back into
		// the static field, so after this call the field matches preferences.
		PICTURE_SAVE_PATH = sp.getString("PICTURE_SAVE_PATH", "/" + PROJECTNAME + "/pic/");
		return PICTURE_SAVE_PATH;
	}
	public static void setPICTURE_SAVE_PATH(Context mContext,String PICTURE_SAVE_PATH) {
		SharedPreferences sp = getProjectSP(mContext);
		// commit writes synchronously and returns a success flag, which is discarded here as in
		// the other setters of this class.
		sp.edit().putString("PICTURE_SAVE_PATH", PICTURE_SAVE_PATH).commit();
	}

	public static SharedPreferences getProjectSP(Context context){
		// Every accessor in this class goes through this private-mode file named by PROJECTNAME,
		// which is separate from the file used by SharedPreferencesUtil.
		return context.getSharedPreferences(PROJECTNAME, Context.MODE_PRIVATE);
	}
	public static String getSDCardDatabasesPath(){
		// Concatenates the external storage root with DB_SAVE_PATH as it currently stands.
		String databasesPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath().toString()+ DB_SAVE_PATH;
		return databasesPath;
	}
	public static String getPhoneDatabasesPath(){
		// Builds a fixed databases folder under the system data directory, using the package name
		// written in the string; getDB_SAVE_PATH uses it as the fallback.
		String databasesPath = Environment.getDataDirectory().getAbsolutePath()+
				 "/data/com.garberia.sport/databases/";
						
		return databasesPath;
	}
	/**
	 * 获取DB存放地址
	 * @return
	 */
	public static String getDB_SAVE_PATH(Context mContext) {
		SharedPreferences sp = getProjectSP(mContext);
		DB_SAVE_PATH = sp.getString("DB_SAVE_PATH", getPhoneDatabasesPath());
		return DB_SAVE_PATH;
	}
	/**
	 * 存DB存放地址
	 */
	public static void setDB_SAVE_PATH(Context mContext, String DB_SAVE_PATH) {
		SharedPreferences sp = getProjectSP(mContext);
		sp.edit().putString("DB_SAVE_PATH", DB_SAVE_PATH).commit();
	}
	/**
	 * 是否初始化提问模块
	 * @return
	 */
	public static boolean isInitAskModule(Context mContext) {
		SharedPreferences sp = getProjectSP(mContext);
		// Reads false until setInitAskModule stores true.
		return sp.getBoolean("init_ask", false);
	}
	/**
	 * 是否初始化提问模块
	 */
	public static void setInitAskModule(Context mContext,boolean init_ask) {
		SharedPreferences sp = getProjectSP(mContext);
		sp.edit().putBoolean("init_ask", init_ask).commit();
	}
	/**
	 * 运动状况类型
	 * @return
	 */
	public static int getHealthStatusType(Context mContext, int userId) {
		SharedPreferences sp = getProjectSP(mContext);
		// Keys are per user: userId 7 reads healthStatusType7, and -1 comes back when that user
		// has no stored type.
		return sp.getInt("healthStatusType"+userId, -1);
	}
	/**
	 * 运动状况类型
	 */
	public static void setHealthStatusType(Context mContext,int healthStatusType, int userId) {
		SharedPreferences sp = getProjectSP(mContext);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("healthStatusType"+userId, healthStatusType).commit();
	}
	/**
	 * 运动状况文本内容
	 * @return
	 */
	public static String getHealthStatusContent(Context mContext,int userId) {
		SharedPreferences sp = getProjectSP(mContext);
		// Adds the user id to the key in the same way as the type accessor, and returns an empty
		// string when nothing is stored.
		return sp.getString("healthStatusContent"+userId, "");
	}
	/**
	 * 运动状况文本内容
	 */
	public static void setHealthStatusContent(Context mContext,String healthStatusContent, int userId) {
		SharedPreferences sp = getProjectSP(mContext);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("healthStatusContent"+userId, healthStatusContent).commit();
	}
	/**
	 * 异常生活方式文本内容
	 * @return
	 */
	public static String getLifeStyleContent(Context mContext,int userId) {
		SharedPreferences sp = getProjectSP(mContext);
		// Per-user key as above, with an empty string when unset.
		return sp.getString("lifeStyleContent"+userId, "");
	}
	/**
	 * 异常生活方式文本内容
	 */
	public static void setLifeStyleContent(Context mContext,String lifeStyleContent, int userId) {
		SharedPreferences sp = getProjectSP(mContext);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("lifeStyleContent"+userId, lifeStyleContent).commit();
	}
	
	/**
	 * 判断版本当前是否为第一次启动
	 * @param version
	 * @param mContext
	 * @return
	 */
	public static boolean isFirstRun(String version, Context mContext) {
		SharedPreferences sp = getProjectSP(mContext);
		// The version string is prefixed to the key, so each new version string starts out as a
		// first run (default true) until setFirstRun stores false for it.
		return sp.getBoolean(version+"isFirstRun", true);
	}
	/**
	 * 标记版本第一次启动
	 * @param mContext
	 * @param version
	 * @param isFirstRun
	 */
	public static void setFirstRun(Context mContext,String version, boolean isFirstRun) {
		SharedPreferences sp = getProjectSP(mContext);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(version+"isFirstRun", isFirstRun).commit();
	}
	/**
	 * 判断版本当前是否为初始化安装
	 * @param context
	 * @return
	 */
	public static boolean isInitVersion(Context context) {
		SharedPreferences sp =  getProjectSP(context);
		// The key is whatever string SoftParam.getStrByVersionCode_VersionName returns, and it
		// reads false until setInitVersion stores true under that same key, so any change in that
		// string reads as not initialised again.
		return sp.getBoolean(SoftParam.getStrByVersionCode_VersionName(context), false);
	}
	/**
	 * 标记版本第一次安装初始化
	 * @param context
	 */
	public static void setInitVersion(Context context) {
		SharedPreferences sp = getProjectSP(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(SoftParam.getStrByVersionCode_VersionName(context), true).commit();
	}
	/**
	 * 设置图片保存张数
	 */
	public static void setPicSaveSize(Context context,int picSaveSize) {
		getProjectSP(context).edit().putInt(PICSAVESIZE, picSaveSize).commit();
	}
	/**
	 * 获取图片保存张数
	 */
	public static int getPicSaveSize(Context context) {
		return getProjectSP(context).getInt(PICSAVESIZE, 3);
	}
	

	/**
	 * 保存热门话题json
	 */
	public static void setAskTopicJson(Context context,String askTopicJson) {
		getProjectSP(context).edit().putString(ASKTOPICJSON, askTopicJson).commit();
	}
	/**
	 * 获取热门话题json
	 */
	public static String getAskTopicJson(Context context) {
		return getProjectSP(context).getString(ASKTOPICJSON, "");
	}
	
	/**
	 * 设置是否需要更新热门话题json
	 */
	public static void setIsHasUpdateAskTopicJson(Context context,boolean isHasUpdateAskTopicJson) {
		Log.d("test", "setIsHasUpdateAskTopicJson");
		getProjectSP(context).edit().putBoolean(ISHASUPDATEASKTOPICJSON, isHasUpdateAskTopicJson).commit();
	}
	/**
	 * 获取是否需要更新热门话题json
	 */
	public static boolean isHasUpdateAskTopicJson(Context context) {
		Log.d("test", "isHasUpdateAskTopicJson");
		// The default false means a flag that was never set reads as no update needed.
		return getProjectSP(context).getBoolean(ISHASUPDATEASKTOPICJSON, false);
	}
	/**
	 * 是否wifi下同步，true表示同步
	 */
	public static void setIsWifiSync(Context context,boolean isWifiSync) {
		getProjectSP(context).edit().putBoolean(ISWIFISYNC, isWifiSync).commit();
	}
	/**
	 * 获取同步模式
	 */
	public static boolean isWifiSync(Context context) {
		// This switch and the save-picture and push-message switches below read false until their
		// setters store true.
		return getProjectSP(context).getBoolean(ISWIFISYNC, false);
	}
	
	/**
	 * 是否保存图片，true表示保存
	 */
	public static void setIsSavePic(Context context,boolean isSavePic) {
		getProjectSP(context).edit().putBoolean(ISSAVEPIC, isSavePic).commit();
	}
	/**
	 * 是否保存图片
	 */
	public static boolean isSavePic(Context context) {
		return getProjectSP(context).getBoolean(ISSAVEPIC, false);
	}
	
	/**
	 * 是否接收推送消息，true表示接收
	 */
	public static void setIsPN_Msg(Context context,boolean isPN_Msg) {
		getProjectSP(context).edit().putBoolean(ISPN_MSG, isPN_Msg).commit();
	}
	/**
	 * 是否接收推送消息
	 */
	public static boolean isPN_Msg(Context context) {
		return getProjectSP(context).getBoolean(ISPN_MSG, false);
	}
	
	/**
	 * 按精度四舍五入，如accuracy为10表示保留一位小数
	 * @param member
	 * @param accuracy
	 * @return
	 */
	public static float setAccuracy(float member,int accuracy){
		// Scales, rounds to the nearest integer and scales back: member 3.14159 with accuracy 10
		// gives round(31.4159) = 31, then 31/10 = 3.1. Math.round on a float yields an int and
		// saturates at the int limits, and an accuracy of 0 yields NaN from 0/0.
		float sMember = (float) (Math.round(member*accuracy))/accuracy;
		Log.v("SettingUtil::setAccuracy","sMember="+sMember);
		return sMember;
	}
}
