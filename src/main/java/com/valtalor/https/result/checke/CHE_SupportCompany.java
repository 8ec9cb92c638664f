/*
 * Turns a supported-company response's result code into its success flag, true only for "0000";
 * the object is changed in place and returned.
 */
package com.valtalor.https.result.checke;

import com.valtalor.https.result.RE_SupportCompany;

public class CHE_SupportCompany {

	private static CHE_SupportCompany self = null;

	private CHE_SupportCompany() {

	}

	public static CHE_SupportCompany getInstance() {
		if (self == null) {
			self = new CHE_SupportCompany();
		}
		return self;
	}

	public RE_SupportCompany check(RE_SupportCompany obj) {
		String code = obj.getResult();
		if (code.equals("0000")) {
			obj.setSuccess(true);
		} else {
			obj.setSuccess(false);
		}
		return obj;
	}
}
