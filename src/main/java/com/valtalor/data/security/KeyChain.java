package com.valtalor.data.security;

import com.valtalor.cache.Cacher;
import com.valtalor.data.domain.PosInfo;
import com.valtalor.utils.StringUtils;

/**
 * What the app sends encrypted, and the session ids and work key it keeps in Cacher.
 */
public class KeyChain {

	/**
	 * Login name and password for register, login and reset: getDesString(name|psw).
	 */
	public static String getPublicKeyOne(String name, String psw) {
		return StringUtils.getDesString(name + "|" + psw);
	}

	/**
	 * The card data of a payment, encrypted with the work key: track2|track3|maskPan|psw|
	 * amount in fen|CVN2|expiryDate|tradeType|randomNumber|track2Len|track3Len.
	 */
	public static String getPublicKeyTwo(PosInfo pos, String amount, String tradeType) {
		String trackData = pos.getTrackData();
		String track2 = "";
		String track3 = "";
		try {
			track2 = trackData.substring(0, 48);
		} catch (Exception e) {
		}
		try {
			track3 = trackData.substring(48, trackData.length() - 48);
		} catch (Exception e) {
		}
		String fen = StringUtils.isEmpty(amount) ? "" : StringUtils.yuan2fen(amount);
		String posInfo = track2 + "|" + track3 + "|" + pos.getMaskPan() + "|" + pos.getPsw()
				+ "|" + fen + "|" + pos.getCVN2() + "|" + pos.getExpiryDate() + "|" + tradeType
				+ "|" + pos.getRandomNumber() + "|" + pos.getTrack2Len() + "|"
				+ pos.getTrack3Len();
		return StringUtils.getTempDesString(posInfo);
	}

	/**
	 * Encrypts with the fixed key (login names).
	 */
	public static String key1Encrypt(String s) {
		return StringUtils.getDesString(s);
	}

	/**
	 * Encrypts with the work key of the login (passwords).
	 */
	public static String tmpkEncrypt(String s) {
		return StringUtils.getTempDesString(s);
	}

	public static void saveUserId(String userId) {
		Cacher.USER_ID = userId;
		Cacher.USER_ID_ORIGINAL = userId;
	}

	public static void saveLoginName(String loginName) {
		Cacher.LOGIN_NAME = loginName;
		Cacher.LOGIN_NAME_ORIGINAL = loginName;
	}

	public static void saveWorkKey(String workKey) {
		Cacher.WORK_KEY = workKey;
	}
}
