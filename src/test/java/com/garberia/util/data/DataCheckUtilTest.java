/*
 * Checks the input filters: StringFilter flags any symbol or space, while Chinese, letters, digits
 * and underscore pass. StringFilter2 also flags the underscore, isNull treats blank text as empty,
 * and checkData wants an e-mail domain with a dot.
 */
package com.garberia.util.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 输入检查：不允许的字符、渠道码、空值、邮箱 */
public class DataCheckUtilTest {

	@Test
	public void stringFilterFlagsSymbolsAndSpaces() {
		assertFalse(DataCheckUtil.StringFilter("张三_Li01"));
		assertTrue(DataCheckUtil.StringFilter("abc!"));
		assertTrue(DataCheckUtil.StringFilter("a b"));
	}

	@Test
	public void channelCodeAllowsOnlyLettersAndDigits() {
		assertFalse(DataCheckUtil.StringFilter2("AB12"));
		assertTrue(DataCheckUtil.StringFilter2("AB_12"));
	}

	@Test
	public void nullAndEmail() {
		assertTrue(DataCheckUtil.isNull(" "));
		assertTrue(DataCheckUtil.checkData("li.si@mail.example.com"));
		assertFalse(DataCheckUtil.checkData("li.si@mail"));
	}
}
