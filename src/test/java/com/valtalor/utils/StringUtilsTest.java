/*
 * Checks that StringUtils.yuan2fen turns yuan text into whole fen, and that MD5.md5 returns
 * lower-case hex.
 */
package com.valtalor.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void yuan2fenGivesWholeFen() {
		assertEquals("1250", StringUtils.yuan2fen("12.5"));
		// Spaces around the amount are accepted.
		assertEquals("310", StringUtils.yuan2fen(" 3.10 "));
		// float arithmetic gives 28.999998 for 0.29 and 1.0E10 for this amount
		assertEquals("29", StringUtils.yuan2fen("0.29"));
		assertEquals("10000000000", StringUtils.yuan2fen("100000000"));
		// 0.125 yuan is 12.5 fen, so the expected 13 shows that half a fen rounds up.
		assertEquals("13", StringUtils.yuan2fen("0.125"));
	}

	@Test
	public void md5IsLowerCaseHex() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.md5("abc"));
	}
}
