/*
 * Plain data holder for one member's activity in one quarter-hour of one day: steps, running
 * steps, distance in km and calories in kcal. It only stores what callers set, with no checks, and
 * toString lists every field for logging. The same class also carries live readings, and only then
 * does sportTime hold minutes.
 */
package com.garberia.util.entity;

/**运动详细数据(每15分钟一条)**/
public class SportDetail {
	private int ID; //本地id
	private int memberID; //会员id
	private int steps; //步数
	private int runningSteps; //跑步步数
	private float distance; //距离 km
	private float calories; //卡路里 kcal
	private String recordDate; //记录日期 yyyy-MM-dd
	/**
	 * Uses the same slot scheme as the sleep rows, so slot 41 covers 10:15 to 10:29.
	 */
	private int recordIndex; //第几个15分钟 0-95
	private String createdDate; //创建时间
	private String updatedDate; //更新时间
	private int isDeleted; //是否删除 0否 1是
	/**
	 * Only real-time readings set this, per its note; for stored quarter-hour rows it stays at the
	 * int default of 0 unless a caller sets it.
	 */
	private int sportTime; //运动时间(分钟)，实时数据用

	public int getID() {
		return ID;
	}
	public void setID(int id) {
		this.ID = id;
	}
	public int getMemberID() {
		return memberID;
	}
	public void setMemberID(int memberID) {
		this.memberID = memberID;
	}
	public int getSteps() {
		return steps;
	}
	public void setSteps(int steps) {
		this.steps = steps;
	}
	public int getRunningSteps() {
		return runningSteps;
	}
	public void setRunningSteps(int runningSteps) {
		this.runningSteps = runningSteps;
	}
	public float getDistance() {
		return distance;
	}
	public void setDistance(float distance) {
		this.distance = distance;
	}
	public float getCalories() {
		return calories;
	}
	public void setCalories(float calories) {
		this.calories = calories;
	}
	public String getRecordDate() {
		return recordDate;
	}
	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}
	public int getRecordIndex() {
		return recordIndex;
	}
	public void setRecordIndex(int recordIndex) {
		this.recordIndex = recordIndex;
	}
	public String getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}
	public String getUpdatedDate() {
		return updatedDate;
	}
	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}
	public int getIsDeleted() {
		return isDeleted;
	}
	public void setIsDeleted(int isDeleted) {
		this.isDeleted = isDeleted;
	}
	public int getSportTime() {
		return sportTime;
	}
	public void setSportTime(int sportTime) {
		this.sportTime = sportTime;
	}

	@Override
	public String toString() {
		// Fields print in declaration order, and floats use Java's default text, so 0.35f prints
		// as 0.35.
		return "SportDetail [" + "ID=" + ID + ", memberID=" + memberID + ", steps=" + steps + ", runningSteps=" + runningSteps + ", distance=" + distance + ", calories=" + calories + ", recordDate=" + recordDate + ", recordIndex=" + recordIndex + ", createdDate=" + createdDate + ", updatedDate=" + updatedDate + ", isDeleted=" + isDeleted + ", sportTime=" + sportTime + "]";
	}
}
