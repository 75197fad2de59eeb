/*
 * Plain data holder for one sleep-quality reading of a member, with getters and setters that store
 * values unchecked, so every range noted on a field has to be kept by the callers. A reading is
 * placed by its date, by a quarter-hour slot of that day and by a sub-slot within that slot.
 */
package com.garberia.util.entity;

/**睡眠详细数据**/
public class SleepDetail {
	private int ID; //本地id
	private int memberID; //会员id
	private int sleepQuality; //睡眠质量
	private int recordSubIndex; //子序号 0-7
	private String recordDate; //记录日期 yyyy-MM-dd
	/**
	 * Slot n covers minutes n*15 to n*15+14 of the day, so 96 slots span 24 hours; slot 40 starts
	 * at 10:00 and slot 95 ends at 23:59.
	 */
	private int recordIndex; //第几个15分钟 0-95
	private String createdDate; //创建时间
	private String updatedDate; //更新时间
	private int isDeleted; //是否删除 0否 1是
	private int count; //统计条数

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
	public int getSleepQuality() {
		return sleepQuality;
	}
	public void setSleepQuality(int sleepQuality) {
		this.sleepQuality = sleepQuality;
	}
	public int getRecordSubIndex() {
		return recordSubIndex;
	}
	public void setRecordSubIndex(int recordSubIndex) {
		this.recordSubIndex = recordSubIndex;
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
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
}
