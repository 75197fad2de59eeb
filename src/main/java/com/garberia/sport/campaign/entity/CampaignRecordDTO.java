/*
 * Holds one member's activity record as plain mutable fields, with getters, setters and a toString
 * that prints every field; no value is checked.
 */
package com.garberia.sport.campaign.entity;

/**步数记录**/
public class CampaignRecordDTO {
	
	/**
	 * Int fields default to 0 and the two String fields to null until their setters run, and
	 * toString prints those defaults for an unfilled record.
	 */
	private  int MemberId; //记录的id
	private  int Time ;    //时间
	private  int Step ;    //步数
	private  int Distance ;//距离 里程
	private  int Calorie ; //消耗的热量
	/**
	 * The time-span text is stored as given; nothing here parses or checks its format.
	 */
	private  String SportTime ;  //运动心率时间段
	private  String SleepTime ;  //睡眠时间段

	public int getMemberId() {
		return MemberId;
	}
	public void setMemberId(int memberId) {
		this.MemberId = memberId;
	}
	
	public int getTime() {
		return Time;
	}
	public void setTime(int time) {
		Time = time;
	}
	public int getStep() {
		return Step;
	}
	public void setStep(int step) {
		Step = step;
	}
	public int getDistance() {
		return Distance;
	}
	public void setDistance(int distance) {
		Distance = distance;
	}
	public int getCalorie() {
		return Calorie;
	}
	public void setCalorie(int calorie) {
		Calorie = calorie;
	}
	public String getSportTime() {
		return SportTime;
	}
	public void setSportTime(String sportTime) {
		SportTime = sportTime;
	}
	public String getSleepTime() {
		return SleepTime;
	}
	public void setSleepTime(String sleepTime) {
		SleepTime = sleepTime;
	}
	
	@Override
	public String toString() {
		return "CampaignRecordDTO [MemberId=" + MemberId + ", Time=" + Time
				+ ", Step=" + Step + ", Distance=" + Distance + ", Calorie="
				+ Calorie + ", SportTime=" + SportTime + ", SleepTime="
				+ SleepTime + "]";
	}
	
	
}
