/*
 * Folds flat per-record arrays into chart buckets: hour totals for a day, month totals for a year,
 * and a 96-slot sleep series; each method reads its arrays in parallel by the same index i.
 */
package com.garberia.sport.campaign.util;

public class ArrayUtil {
	private static final String TAG = "ArrayUtil";
	
//柱形图一天
	public static int[] ArrayListDay(int[] step,int[] RecordIndex){
		int[] StepAll=new int[24];

		for(int i=0;i<step.length;i++){

			// Dividing by 4 puts four consecutive record indexes in one hour bucket, e.g. index 37
			// adds to bucket 9, so indexes must be 0 to 95.
			StepAll[RecordIndex[i]/4]=step[i]+StepAll[RecordIndex[i]/4];
		}
		return StepAll;
	}
	//柱形图一天
	public static float[] ArrayListDayF(float[] step,int[] RecordIndex){
		float[] StepAll={0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};

		for(int i=0;i<step.length;i++){
			StepAll[RecordIndex[i]/4]=step[i]+StepAll[RecordIndex[i]/4];
		}
		return StepAll;
	}
	//柱形图一年
	public static int[] ArrayListYear(int[]step,String[] RecordDate){
		int[] StepAll=new int[12];
		
		for(int i=0;i<step.length;i++){
			String date[]=RecordDate[i].split("-");
			int Month=Integer.parseInt(date[1]);
			// "2014-03-05" splits to month 3 and adds to slot 2.
			StepAll[Month-1]=StepAll[Month-1]+step[i];
		}
		return StepAll;
	}
//睡眠图一天
	public static int[] ArrayListSleepDay(int SleepQuality[],int[] RecordIndex,String[] RecordData){
		int[] SleepQualityAll=new int[96];
		
		for(int i=0;i<96;i++){
			SleepQualityAll[i]=-1;
		}
		for(int i=0;i<SleepQuality.length;i++){
			// Rewrites the caller's RecordIndex in place so that index 72 maps to slot 0, e.g. 10
			// becomes 34; slots without data keep -1.
			if(RecordIndex[i]<72){
			RecordIndex[i]=RecordIndex[i]+24;
			}
			else{
				RecordIndex[i]=RecordIndex[i]-72;
			}
		}
		for(int i=0;i<SleepQuality.length;i++){
		  SleepQualityAll[RecordIndex[i]]=SleepQuality[i];	
		}
		return SleepQualityAll;
	} 
	}
