package com.valtalor.utils;

import com.valtalor.cache.Cacher;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StringUtils {

	private static final String HEX = "0123456789ABCDEF";

	/**
	 * True for null, "" and text of blanks only.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * Yuan to whole fen, rounded half up: "12.5" gives "1250", "0.125" gives "13".
	 */
	public static String yuan2fen(String yuan) {
		return new BigDecimal(yuan.trim()).movePointRight(2)
				.setScale(0, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * Upper-case hex of DES(Const.DEFAULT_KEY, s).
	 */
	public static String getDesString(String s) {
		return des(Const.DEFAULT_KEY, s);
	}

	/**
	 * Upper-case hex of DES(work key, s); the work key is Cacher.WORK_KEY (16 hex digits) from
	 * the login.
	 */
	public static String getTempDesString(String s) {
		return des(hexToBytes(Cacher.WORK_KEY), s);
	}

	/**
	 * The JFRT form body: sysCode, req_param = getDesString(src) and sign = upper-case
	 * MD5(req_param + key).
	 */
	public static String getPostString(String src, String sysCode, String key) {
		String desParam = getDesString(src);
		return "sysCode=" + sysCode + "&req_param=" + desParam + "&sign="
				+ MD5.md5(desParam + key).toUpperCase();
	}

	private static String des(byte[] key, String s) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
			return bytesToHex(cipher.doFinal(s.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(HEX.charAt((b >> 4) & 0xf)).append(HEX.charAt(b & 0xf));
		}
		return sb.toString();
	}

	private static byte[] hexToBytes(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
