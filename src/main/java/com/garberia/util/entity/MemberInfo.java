/*
 * Serializable profile of one member: local ID, memberId, avatar file name, name, gender,
 * birthday, weight, height, channelCode, EXP, HP and two timestamp strings. Every setter stores
 * its value as given, so a gender outside 0 and 1 or a birthday in another format is kept
 * unchanged. Dates stay plain strings and are never parsed here.
 */
package com.garberia.util.entity;

import java.io.Serializable;

/**会员信息**/
public class MemberInfo implements Serializable {
	/**
	 * Kept at 1L so serialized instances stay readable across compatible field changes; changing
	 * it makes older serialized data fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private int ID; //本地id
	private int memberId; //会员id
	private String avatar; //头像文件名
	private String name; //姓名
	private int gender; //性别 0女 1男
	private String birthday; //生日 yyyy-MM-dd
	/**
	 * A float, unlike height, so a weight such as 62.5 keeps its fraction.
	 */
	private float weight; //体重 kg
	private int height; //身高 cm
	private String channelCode; //渠道码
	private int EXP; //经验值
	private int HP; //健康值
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
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public float getWeight() {
		return weight;
	}
	public void setWeight(float weight) {
		this.weight = weight;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public String getChannelCode() {
		return channelCode;
	}
	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}
	public int getEXP() {
		return EXP;
	}
	public void setEXP(int exp) {
		this.EXP = exp;
	}
	public int getHP() {
		return HP;
	}
	public void setHP(int hp) {
		this.HP = hp;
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
		// Lists all thirteen fields in declaration order; weight prints in float form, so 62 shows
		// as 62.0.
		return "MemberInfo [" + "ID=" + ID + ", memberId=" + memberId + ", avatar=" + avatar + ", name=" + name + ", gender=" + gender + ", birthday=" + birthday + ", weight=" + weight + ", height=" + height + ", channelCode=" + channelCode + ", EXP=" + EXP + ", HP=" + HP + ", createdDate=" + createdDate + ", updatedDate=" + updatedDate + "]";
	}
}
