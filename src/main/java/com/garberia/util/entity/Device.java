/*
 * Plain holder for a device's name and UUID string; neither setter checks its value.
 */
package com.garberia.util.entity;

/**蓝牙设备**/
public class Device {
	private String name; //设备名
	private String UUID; //MAC地址

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUUID() {
		return UUID;
	}
	public void setUUID(String uuid) {
		this.UUID = uuid;
	}
}
