/*
 * Sets the success flag of a province-list response: true only when its result code is exactly
 * "0000", false for every other code, with no reason filled in.
 */
package com.valtalor.https.result.checke;

import com.valtalor.https.result.RE_SupportProvince;

public class CHE_SupportCities {

	private static CHE_SupportCities self = null;

	private CHE_SupportCities() {

	}

	public static CHE_SupportCities getInstance() {
		if (self == null) {
			self = new CHE_SupportCities();
		}
		return self;
	}

	public RE_SupportProvince check(RE_SupportProvince obj) {
		String code = obj.getResult();
		if (code.equals("0000")) {
			obj.setSuccess(true);
		} else {
			obj.setSuccess(false);
		}
		return obj;
	}
}
