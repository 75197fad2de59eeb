/*
 * Plain record of one member's daily goals: target steps, sport time and sleep time in minutes,
 * tied to memberId, with a local ID and created and updated date strings. Unlike MemberInfo it
 * does not implement Serializable, so it cannot pass through Java serialization. Setters do no
 * checking, and the int fields stay 0 until set.
 */
package com.garberia.util.entity;

/**会员运动目标**/
public class MemberTarget {
	private int ID; //本地id
	private int memberId; //会员id
	private int steps; //每天目标步数
	private int sportTime; //运动时间(分钟)
	private int sleepTime; //睡眠时间(分钟)
	private String createdDate; //创建时间
	private String updatedDate; //更新时间

	public int getID() {
		return ID;
	}
	public void setID(int id) {
		this.ID = id;
	}
	public int getMemberId() {
		return memberId;
	}
	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}
	public int getSteps() {
		return steps;
	}
	public void setSteps(int steps) {
		this.steps = steps;
	}
	public int getSportTime() {
		return sportTime;
	}
	public void setSportTime(int sportTime) {
		this.sportTime = sportTime;
	}
	public int getSleepTime() {
		return sleepTime;
	}
	public void setSleepTime(int sleepTime) {
		this.sleepTime = sleepTime;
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

	@Override
	public String toString() {
		// Prints every field in declaration order.
		return "MemberTarget [" + "ID=" + ID + ", memberId=" + memberId + ", steps=" + steps + ", sportTime=" + sportTime + ", sleepTime=" + sleepTime + ", createdDate=" + createdDate + ", updatedDate=" + updatedDate + "]";
	}
}
