/*
 * Hashes a string with MD5 over its UTF-8 bytes and returns the digest as lower-case hex via
 * StringUtils.bytesToHex.
 */
package com.valtalor.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes of s.
	 */
	public static String md5(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return StringUtils.bytesToHex(md.digest(s.getBytes(StandardCharsets.UTF_8)))
					.toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			// A missing MD5 provider becomes an unchecked exception, so callers handle nothing.
			throw new IllegalStateException(e);
		}
	}
}
