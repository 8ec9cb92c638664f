package com.valtalor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valtalor.cache.Cacher;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void yuan2fenGivesWholeFen() {
		assertEquals("1250", StringUtils.yuan2fen("12.5"));
		assertEquals("11000", StringUtils.yuan2fen("110.00"));
		assertEquals("100", StringUtils.yuan2fen("1"));
		assertEquals("310", StringUtils.yuan2fen(" 3.10 "));
	}

	@Test
	public void yuan2fenHasNoFloatErrorsOrExponent() {
		// float arithmetic gives 28.999998 for 0.29 and 1.0E10 for this amount
		assertEquals("29", StringUtils.yuan2fen("0.29"));
		assertEquals("10000000000", StringUtils.yuan2fen("100000000"));
	}

	@Test
	public void yuan2fenRoundsHalfUp() {
		assertEquals("13", StringUtils.yuan2fen("0.125"));
		assertEquals("12", StringUtils.yuan2fen("0.124"));
	}

	@Test
	public void isEmpty() {
		assertTrue(StringUtils.isEmpty(null));
		assertTrue(StringUtils.isEmpty(""));
		assertTrue(StringUtils.isEmpty("  "));
		assertFalse(StringUtils.isEmpty("a"));
	}

	@Test
	public void desStringsDecryptWithTheirKeys() throws Exception {
		String des = StringUtils.getDesString("张三|123456");
		assertTrue(des.matches("([0-9A-F]{16})+"));
		assertEquals("张三|123456", decrypt(Const.DEFAULT_KEY, des));

		Cacher.WORK_KEY = "0123456789ABCDEF";
		String temp = StringUtils.getTempDesString("abc");
		assertEquals("abc", decrypt(new byte[] { 0x01, 0x23, 0x45, 0x67, (byte) 0x89,
				(byte) 0xAB, (byte) 0xCD, (byte) 0xEF }, temp));
	}

	@Test
	public void postStringSignsTheEncryptedParameter() {
		String des = StringUtils.getDesString("u1");
		assertEquals("sysCode=JFRT&req_param=" + des + "&sign=" + MD5.md5(des + "K").toUpperCase(),
				StringUtils.getPostString("u1", "JFRT", "K"));
	}

	@Test
	public void md5IsLowerCaseHex() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.md5("abc"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.md5(""));
	}

	static String decrypt(byte[] key, String hex) throws Exception {
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
		return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
	}
}
