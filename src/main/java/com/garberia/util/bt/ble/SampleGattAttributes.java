package com.garberia.util.bt.ble;

/**
 * 手环的 GATT 服务与特征 UUID（小写，与 getUuid().toString() 比较）。
 * 服务 fff0 下：ID4 写入命令，ID6、ID7 可读并可通知（手环的回复从通知来）。
 */
public class SampleGattAttributes {
	/** 手环的主服务 */
	public static String GetServiceID = "0000fff0-0000-1000-8000-00805f9b34fb";
	/** 写入命令的特征 */
	public static String GetCharacteristicID4 = "0000fff4-0000-1000-8000-00805f9b34fb";
	/** 可读、可通知的特征 */
	public static String GetCharacteristicID6 = "0000fff6-0000-1000-8000-00805f9b34fb";
	/** 可读、可通知的特征 */
	public static String GetCharacteristicID7 = "0000fff7-0000-1000-8000-00805f9b34fb";
	/** 通知开关描述符（Client Characteristic Configuration） */
	public static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
}
