/*
 * Hands out CommonLog instances that all share the one tag "sport".
 */
package com.garberia.sport.fragment;

/**
 * 创建CommonLog
 */
public class LogFactory {
	private static final String TAG = "sport";

	public static CommonLog createLog() {
		return new CommonLog(TAG);
	}
}
