/*
 * Validates user input with precompiled regular expressions, each matched against the whole
 * string.
 */
package com.garberia.util.data;

import java.util.regex.Pattern;

/**
 * 输入检查
 */
public class DataCheckUtil {

	/** 名称、密码允许的字符：各国文字的字母（含汉字）、数字、下划线 */
	private static final Pattern NAME_CHARS = Pattern.compile("[\\p{L}\\p{N}_]*");
	/** 渠道码允许的字符：英文字母和数字 */
	private static final Pattern CODE_CHARS = Pattern.compile("[A-Za-z0-9]*");
	/** 邮箱格式 */
	private static final Pattern EMAIL = Pattern
			.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");

	/**
	 * 名称、密码中是否含有不允许的字符（空格、标点和符号等；只允许文字、数字、下划线）
	 * @return true：含有不允许的字符
	 */
	public static boolean StringFilter(String str) {
		// The pattern allows zero characters, so an empty string counts as having no forbidden
		// characters. \p{L} covers Chinese characters, and \p{N} covers any Unicode digit.
		return !NAME_CHARS.matcher(str).matches();
	}

	/**
	 * 渠道码中是否含有不允许的字符（只允许英文字母和数字）
	 * @return true：含有不允许的字符
	 */
	public static boolean StringFilter2(String str) {
		return !CODE_CHARS.matcher(str).matches();
	}

	/**
	 * 是否为空：null、空串或只有空白
	 */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 是否为合法的邮箱地址
	 */
	public static boolean checkData(String email) {
		// The part after @ needs at least one dot and must end in two or more letters, so a domain
		// without a dot fails.
		return email != null && EMAIL.matcher(email).matches();
	}
}
