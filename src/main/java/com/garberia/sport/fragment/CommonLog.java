/*
 * Wraps android.util.Log with a fixed tag so callers pass only the message.
 */
package com.garberia.sport.fragment;

import android.util.Log;

/**
 * 日志输出，写入Logcat的error级别
 */
public class CommonLog {
	private String tag;

	public CommonLog(String tag) {
		this.tag = tag;
	}

	public void e(String msg) {
		Log.e(tag, msg);
	}
}
