/*
 * Sets the success flag of an order response from its result code, true only for "0000", and
 * returns the same object.
 */
package com.valtalor.https.result.checke;

import com.valtalor.https.result.RE_WEGOrder;

public class CHE_WEGOrder {

	private static CHE_WEGOrder self = null;

	private CHE_WEGOrder() {

	}

	public static CHE_WEGOrder getInstance() {
		if (self == null) {
			self = new CHE_WEGOrder();
		}
		return self;
	}

	public RE_WEGOrder check(RE_WEGOrder obj) {
		String code = obj.getResult();
		if (code.equals("0000")) {
			obj.setSuccess(true);
		} else {
			obj.setSuccess(false);
		}
		return obj;
	}

}
