/*
 * Formats and shifts "yyyy-MM-dd" dates for the activity charts: month-day-weekday labels, weekday
 * numbers, the percentage change between adjacent bars, unit captions per period and sport type,
 * day offsets, and the seven dates of a week. Every method is static, and each one that formats
 * dates builds its own SimpleDateFormat per call, so no formatter is shared. Period and sport
 * codes come from MacroCode, and display text comes from string resources.
 */
package com.garberia.sport.campaign.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.garberia.sport.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 
 * 时间操作类
 *
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {
	private static final String TAG = "DateUtils";
	/**
	 * 获取日期是星期几
	 * @param DateStr 2004-11-11
	 * @return 11月11日 加上星期几
	 */
	public static String GetWeekDay(String DateStr){
		// If parsing fails, weekDay stays empty and the label ends in a space, but the split below
		// still needs three dash parts; e.g. "2014-11-11" gives "11月11日 " plus the locale's short
		// weekday name.
		SimpleDateFormat formatYMD = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat formatD = new SimpleDateFormat("E");
		String weekDay =""; 
		try{
			Date d = formatYMD.parse(DateStr);
			 weekDay = formatD.format(d);
		}
		 catch (Exception e){
			e.printStackTrace();
		}
		
		String[] data=DateStr.split("-");
		DateStr=data[1]+"月"+data[2]+"日"+" "+weekDay;
		return DateStr;
	}
	
	/**
	 * 		
	 * @param DateStr  起止日期，如 2014-11-01-2014-11-05
	 * @return          11月01日-11月05日 
	 */
	public static String GetDayStr(String DateStr){

		Log.v(TAG, "DateStr::"+DateStr);
		// "2014-11-01-2014-11-05" splits into six parts, and parts 1, 2, 4 and 5 give
		// "11月01日-11月05日"; input with fewer than six parts throws.
		String[] data=DateStr.split("-");
		DateStr=data[1]+"月"+data[2]+"日-"+data[4]+"月"+data[5]+"日";
		return DateStr;
	}
	
	/**
	 * 获取日期的星期几 英文对应的是 Mon Tue...
	 * @param weekDates 2004-11-11
	 * @return 返回数字：Sun = 1, Mon = 2 ... Sat = 7
	 */
	public static int getWeekDays(Context context,String weekDates){	
		int weekDay_number = 0;
		SimpleDateFormat formatYMD = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat formatD = new SimpleDateFormat("E");
		try{
			Date dt = formatYMD.parse(weekDates);
			String week = formatD.format(dt);
				// The single | evaluates all three comparisons, so the localized short name, the
				// localized week-style name and the English abbreviation all map to the same
				// number; if nothing matches or parsing fails, 0 is returned.
				if(week.equals(context.getString(R.string.cam_mon) )| week.equals(context.getString(R.string.cam_mon_week) )| week.equals("Mon")){
						weekDay_number = 2;					
				}
				if(week.equals(context.getString(R.string.cam_tue) )| week.equals(context.getString(R.string.cam_tue_week))| week.equals("Tue")){
					weekDay_number = 3;		
				}
				if(week.equals(context.getString(R.string.cam_wed) )| week.equals(context.getString(R.string.cam_wed_week))| week.equals("Wed")){
					weekDay_number = 4;		
				}
				if(week.equals(context.getString(R.string.cam_thu) )| week.equals(context.getString(R.string.cam_thu_week))| week.equals("Thu")){
					weekDay_number = 5;		
				}
				if(week.equals(context.getString(R.string.cam_fri) )| week.equals(context.getString(R.string.cam_fri_week))| week.equals("Fri")){
					weekDay_number = 6;		
				}
				if(week.equals(context.getString(R.string.cam_sat) )| week.equals(context.getString(R.string.cam_sat_week))| week.equals("Sat")){
					weekDay_number = 7;		
				}
				if( week.equals(context.getString(R.string.cam_sun) )| week.equals(context.getString(R.string.cam_sun_week))| week.equals("Sun")){
					weekDay_number = 1;		
				}			
			}
		 catch (Exception e){
			e.printStackTrace();
		}
		return weekDay_number  ;
	}
	
	/**
	 * 
	 * @param context
	 * @param DAY_WEEK_MONTH_YEAR	EVERY_DAT = 0,	EVERY_WEEK = 1, EVERY_MONTH = 2,  EVERY_YEAR = 3;
	 * @param BarCharItem			当前标记的是第几个Item
	 * @param AllList				各Item的数值
	 * @return						与上一周期相比增加或降低的百分比描述
	 */

	public static String PercentageChange(Context context, int DAY_WEEK_MONTH_YEAR,int BarCharItem, ArrayList<String> AllList) {
		
		String Time = null;
		String Compare = null;
		switch (DAY_WEEK_MONTH_YEAR) 
		{
		case MacroCode.EVERY_DAT:
			Time = context.getString(R.string.yesterday);
			break;
		case MacroCode.EVERY_WEEK:
			Time = context.getString(R.string.last_week);
			break;
		case MacroCode.EVERY_MONTH:
			Time = context.getString(R.string.last_month);
			break;
		case MacroCode.EVERY_YEAR:
			Time = context.getString(R.string.last_year);
			break;
		}
		// Needs BarCharItem of at least 1 because the item before it is read; when the list is not
		// longer than BarCharItem, the result is null.
		if(AllList.size() > BarCharItem){
			int num1 = Integer.parseInt(AllList.get(BarCharItem - 1));
			int num2 = Integer.parseInt(AllList.get(BarCharItem));
			boolean isDecrease = false;	//直接拿添加来说话：	不增不减的时候，isDecrease也为false
			if (num2 == 0) {		//除数不能为零
				Log.v(TAG, "除数为零！！！");
				Compare = "---------";
			} else {
				// Traced with num1 = 120 and num2 = 100, this gives 20, shown with the cam_promote
				// text; num1 = 80 gives -20, which is flipped to 20 and shown with cam_decrease.
				float percent = (float)(num1-num2)/num2*100;				
				if (percent < 0) {
					percent = -percent;
					isDecrease = true;		//表示是减的
				}
				// The "##0" pattern rounds to a whole number, e.g. 33.3 becomes "33".
				DecimalFormat fnum = new DecimalFormat("##0"); 
				String percentText = fnum.format(percent);
				if (isDecrease != true) 	Compare = context.getString(R.string.cam_bijiao) + Time + context.getString(R.string.cam_promote)+ percentText+ "%"; 
				else 						Compare =context.getString(R.string.cam_bijiao) + Time + context.getString(R.string.cam_decrease) + percentText+ "%";
			}
		}

		return Compare;
	}

	/**
	 * 柱形图最上方的“单位”
	 * @param context
	 * @param SPORT_STYLE
	 * @param DAY_WEEK_MONTH_YEAR
	 * @return
	 */
	public static  String  BarChartUnit(Context context, int SPORT_STYLE, int DAY_WEEK_MONTH_YEAR) {

		// The daily view has step, distance and calorie captions only, while the week, month and
		// year views add a per-day sport-time caption; any other combination returns null, e.g.
		// SPORT_TIME on the daily view.
		if (DAY_WEEK_MONTH_YEAR == MacroCode.EVERY_DAT) { 							//显示每日
			if (SPORT_STYLE == MacroCode.STEP_NUMBER) { 
				return context.getString(R.string.step_number_unit);
			} else if (SPORT_STYLE == MacroCode.DISTANCE) {
				return context.getString(R.string.distance_unit);
			} else if (SPORT_STYLE == MacroCode.CALORIE) {
				return context.getString(R.string.calorie);
			}
		} else if ((DAY_WEEK_MONTH_YEAR == MacroCode.EVERY_YEAR)
				| (DAY_WEEK_MONTH_YEAR == MacroCode.EVERY_MONTH) |
				(DAY_WEEK_MONTH_YEAR == MacroCode.EVERY_WEEK)) { 					// 显示每周每月每年
			if (SPORT_STYLE == MacroCode.STEP_NUMBER) {
				return context.getString(R.string.step_number_unit_day);
			} else if (SPORT_STYLE == MacroCode.DISTANCE) {
				return context.getString(R.string.distance_unit_day);
			} else if (SPORT_STYLE == MacroCode.CALORIE) {
				return context.getString(R.string.calorie_unit_day);
			} else if (SPORT_STYLE == MacroCode.SPORT_TIME) {
				return context.getString(R.string.min_unit_day);
			}
		}
		return null;
	}

/**
 * 
 * 增加时间
 */
	@SuppressLint("SimpleDateFormat")
	public static String DateTimeUtil(Context context, 
			String datetime, int Days) {	

		String[] time = datetime.split("-");
		Calendar mycalendar = Calendar.getInstance();// 获得一个日历

		mycalendar.set(Integer.parseInt(time[0]), 									// 设置年份
				Integer.parseInt(time[1]) - 1, 														// 设置月份 ,注意,, 一月份在Calendar中的表示是 0,所以减一
				Integer.parseInt(time[2]));																// 设置日
		
		// Calendar rolls the month and year over, e.g. "2014-12-30" with 3 gives "2015-01-02", and
		// with -30 gives "2014-11-30".
		mycalendar.add(Calendar.DAY_OF_MONTH, Days);  									// Days,加上这些天(Days取正数时)
																																		// 减去这些天(Days 取负数时)
		Date todate = mycalendar.getTime();												// 获取当前日Date类型的时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 时间显示形式
		return sdf.format(todate);
	}
	
	// 分钟数转为 "XhYmin"
	public static String sleepTimeChange(Context arg, String Text) {

		int Time = Integer.parseInt(Text);
		int Hours = Time / 60;
		// For example, "135" gives "2h15min"; non-numeric text throws NumberFormatException.
		int Min = Time % 60;
		return Hours + "h" + Min + "min";

	}

/**  
* 根据日期得到所在周星期日至星期六的日期
* @param mdate 
* @return 
*/
	public	static List<Date> dateToWeek(Date mdate) {
	// getDay is 0 for Sunday through 6 for Saturday, so stepping back b days and then forward 1 to
	// 7 days yields Sunday through Saturday at mdate's time of day; e.g. a Wednesday (3) steps
	// back 4 days, and the first entry lands 3 days earlier, on Sunday.
	int b = mdate.getDay() + 1;		// b=表示今天周几

	List<Date> list = new ArrayList<Date>();
	Long ftime = mdate.getTime() - b * 24 * 3600000;

	for (int i = 1; i <= 7; i++) {
	Date fdate = new Date();
	fdate.setTime(ftime + i * 24 * 3600000);
	list.add(i-1, fdate);
		}
		return list;
	}
	public static String[] dateToweek(int week) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		// Week 1 is the current week and week 2 the one before, each step going 7 days further
		// back; the result is seven "yyyy-MM-dd" strings from Sunday to Saturday.
		cal.add(Calendar.DATE,(week-1)*-7);
		Date mdate = cal.getTime();
		String dd = sdf.format(mdate);
		System.out.println(dd);
		List<Date> list=dateToWeek(mdate);
		String[] mydays=new String[list.size()];
		for(int i=0;i<list.size();i++){
			mydays[i]=sdf.format(list.get(i));
			
		}
		return mydays;
	}
}
