/*
 * Checks both KeyChain encoders by decrypting their hex output with DES (ECB, PKCS5 padding) and
 * comparing the plain text with the expected '|'-separated fields. getPublicKeyTwo is fed a
 * PosInfo and encrypts with the bytes spelled by the hex digits of Cacher.WORK_KEY, which the test
 * sets first. getPublicKeyOne is decrypted with Const.DEFAULT_KEY.
 */
package com.valtalor.data.security;

import static org.junit.Assert.assertEquals;

import com.valtalor.cache.Cacher;
import com.valtalor.data.domain.PosInfo;
import com.valtalor.utils.Const;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class KeyChainTest {

	@Test
	public void publicKeyTwoCarriesTheElevenFields() throws Exception {
		Cacher.WORK_KEY = "1122334455667788";
		PosInfo pos = new PosInfo();
		StringBuilder track = new StringBuilder();
		// 120 digits cycling 0 to 9, so a field cut from a wrong offset shows in the comparison.
		for (int i = 0; i < 120; i++) {
			track.append((char) ('0' + i % 10));
		}
		pos.setTrackData(track.toString());
		pos.setMaskPan("6222021234567890123");
		pos.setPsw("123456");
		pos.setExpiryDate("2912");
		pos.setRandomNumber("R1");
		pos.setTrack2Len("37");
		pos.setTrack3Len("0");

		String plain = decrypt(new byte[] { 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77,
				(byte) 0x88 }, KeyChain.getPublicKeyTwo(pos, "102.5", "Phone Recharge"));
		// Eleven fields: chars 0–47 of the track, chars 48–71, PAN, PIN, the amount "102.5" as
		// "10250", an empty field, expiry, the third argument, random number, track 2 and track 3
		// lengths.
		assertEquals(track.substring(0, 48) + "|" + track.substring(48, 72)
				+ "|6222021234567890123|123456|10250||2912|Phone Recharge|R1|37|0", plain);

		// A 60-char track has no chars 48–71, so the second field comes out empty.
		pos.setTrackData(track.substring(0, 60));
		plain = decrypt(new byte[] { 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88 },
				KeyChain.getPublicKeyTwo(pos, "", "1"));
		assertEquals(track.substring(0, 48) + "||6222021234567890123|123456|||2912|1|R1|37|0", plain);
	}

	@Test
	public void publicKeyOneUsesTheDefaultKey() throws Exception {
		assertEquals("13800000000|pw", decrypt(Const.DEFAULT_KEY,
				KeyChain.getPublicKeyOne("13800000000", "pw")));
	}

	private static String decrypt(byte[] key, String hex) throws Exception {
		// Two hex digits make one byte, so an odd trailing digit is dropped.
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
		return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
	}
}
