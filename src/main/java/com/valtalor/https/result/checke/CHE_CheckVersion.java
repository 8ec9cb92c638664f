/*
 * Single-instance checker that decides whether a version-check result succeeded from its code
 * alone.
 */
package com.valtalor.https.result.checke;

import com.valtalor.https.result.RE_CheckVersion;

public class CHE_CheckVersion {

	private static CHE_CheckVersion	self = null;

	private CHE_CheckVersion() {

	}

	public static CHE_CheckVersion getInstance() {
		if (self == null) {
			self = new CHE_CheckVersion();
		}
		return self;
	}

	public RE_CheckVersion check(RE_CheckVersion obj) {
		String code = obj.getResult();
		// Unlike the other checkers, success here is "M001" or an empty code, so "0000" counts as
		// failure.
		if (code.equals("M001") || code.equals("")) {
			obj.setSuccess(true);
		} else {
			obj.setSuccess(false);
		}
		return obj;
	}
}
