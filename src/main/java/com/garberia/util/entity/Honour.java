/*
 * Serializable record for one honour, with a local ID, name, number, condition, info, status,
 * photo resource id and detail. Setters store values unchecked; toString writes every field in
 * declaration order.
 */
package com.garberia.util.entity;

import java.io.Serializable;

/**勋章**/
public class Honour implements Serializable {
	/**
	 * While this stays 1L, serialized instances remain readable after compatible field changes;
	 * changing it makes older serialized data fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private int ID; //本地id
	private String honourName; //勋章名称
	private int number; //编号 1-32
	private String condition; //获得条件
	private String info; //说明
	private int status; //状态 5已获得 6未获得
	/**
	 * Holds an int resource id, unlike the file-name strings Friend and MemberInfo use for
	 * avatars.
	 */
	private int photo; //图片资源id
	private String detail; //详细

	public int getID() {
		return ID;
	}
	public void setID(int id) {
		this.ID = id;
	}
	public String getHonourName() {
		return honourName;
	}
	public void setHonourName(String honourName) {
		this.honourName = honourName;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	/**
	 * Status is written here but no getter reads it back; it appears only in toString.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	public int getPhoto() {
		return photo;
	}
	public void setPhoto(int photo) {
		this.photo = photo;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}

	@Override
	public String toString() {
		return "Honour [" + "ID=" + ID + ", honourName=" + honourName + ", number=" + number + ", condition=" + condition + ", info=" + info + ", status=" + status + ", photo=" + photo + ", detail=" + detail + "]";
	}
}
