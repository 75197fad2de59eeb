/*
 * Builds a text timestamp of the current local time to the millisecond; two calls within the same
 * millisecond return the same text.
 */
package com.garberia.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtil {

	/**
	 * 取得当前时间的文本（精确到毫秒），用于生成不重复的文件名，例如 20140701123059123
	 * @return
	 */
	public static String getTimeName() {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
		return format.format(new Date());
	}
}
