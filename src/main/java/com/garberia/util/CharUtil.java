/*
 * Escapes a URL piece by piece: ASCII passes through, each space becomes %20, and each non-ASCII
 * character or surrogate pair goes through URLEncoder as UTF-8.
 */
package com.garberia.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CharUtil {

	/**
	 * 把URL中的中文等非ASCII字符和空格按UTF-8转成%XX形式，其余字符（包括 / : ? & =）保持不变
	 * @param url
	 * @return 转码后的URL
	 * @throws UnsupportedEncodingException
	 */
	public static String CodeChange(String url) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c == ' ') {
				sb.append("%20");
			} else if (c > 0x7F) {
				int end = i + 1;
				// 代理对（如表情字符）要一起转码
				if (Character.isHighSurrogate(c) && end < url.length()) {
					end++;
				}
				sb.append(URLEncoder.encode(url.substring(i, end), "UTF-8"));
				// i jumps to the last char consumed so the loop's i++ moves past it; a pair at
				// index 3 sets end to 5 and i to 4.
				i = end - 1;
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
