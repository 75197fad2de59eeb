/*
 * Plain holder for one friend entry: name, number, steps, avatar file name and memberId. The
 * setters store values as given; the int fields stay 0 and the strings null until set.
 */
package com.garberia.util.entity;

/**好友**/
public class Friend {
	private String name; //名字
	private int number; //排名
	private int steps; //步数
	private String avatar; //头像文件名
	private int memberId; //会员id

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public int getSteps() {
		return steps;
	}
	public void setSteps(int steps) {
		this.steps = steps;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public int getMemberId() {
		return memberId;
	}
	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}
}
