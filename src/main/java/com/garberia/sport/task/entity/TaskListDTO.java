/*
 * Plain data object for one task row; name, time, photo and introduction have setters, while id,
 * tasknum and states have no setter in this class and keep their defaults unless set another way.
 */
package com.garberia.sport.task.entity;

/**
 * 任务列表的一行：任务名、时间、图片、介绍
 */
public class TaskListDTO {
	private long id;
	private String taskname;
	private String tasktime;
	/**
	 * Drawable resource id, handed to ImageView.setImageResource by TaskInfoAdapter.
	 */
	private int photo;
	private String introduction;
	private String tasknum;
	private String states;

	public long getId() {
		return id;
	}

	public String getTaskname() {
		return taskname;
	}

	public void setTaskname(String taskname) {
		this.taskname = taskname;
	}

	public String getTasktime() {
		return tasktime;
	}

	public void setTasktime(String tasktime) {
		this.tasktime = tasktime;
	}

	public int getPhoto() {
		return photo;
	}

	public void setPhoto(int photo) {
		this.photo = photo;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getTasknum() {
		return tasknum;
	}

	public String getStates() {
		return states;
	}
}
