/*
 * Shared constants: chart period codes 0 to 3 and sport type codes 0 to 4, which overlap in value
 * and are compared only within their own group. It also holds mutable static daily targets.
 */
package com.garberia.sport.campaign.util;

public class MacroCode {
	//计步图表的类型
	public final static int EVERY_DAT = 0;  		
	public final static int EVERY_WEEK = 1;  	
	public final static int EVERY_MONTH = 2; 
	public final static int EVERY_YEAR = 3;
	
	//右下角的运动类型：
	public final static int STEP_NUMBER = 0; 	
	public final static int DISTANCE = 1;    	 
	public final static int CALORIE = 2; 
	public final static int SPORT_TIME = 3; 
	public final static int SLEEP_TIME = 4;
		

	/**
	 * These targets are not final, so assigning them at run time changes the scale of DayCharView
	 * instances built afterwards.
	 */
	public static int TARGET_STEP = 25000, 		//  步数目标
			TARGET_CAL = 12920, 					//  卡路里消耗目标
			TARGET_DISTANCE = 17000; 		//  距离消耗目标
	
	public static int TARGET_SPORT_TIME = 100; 	//  运动时间目标
	
	public static float TARGET_SLEEP_TIME = 7.5f; 		//  睡眠时间目标（小时）

	
	public static int WEEK_START[] = new int[8];

	public static int[] WEEK_END = new int[7];
}
