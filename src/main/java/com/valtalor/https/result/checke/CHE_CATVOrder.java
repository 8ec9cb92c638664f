/*
 * Lazily created single instance whose check marks a CATV order successful only when its result is
 * "0000", and returns the object it was given.
 */
package com.valtalor.https.result.checke;

import com.valtalor.https.result.RE_CATVOrder;

public class CHE_CATVOrder {

	private static CHE_CATVOrder self = null;

	private CHE_CATVOrder() {

	}

	public static CHE_CATVOrder getInstance() {
		if (self == null) {
			self = new CHE_CATVOrder();
		}
		return self;
	}

	public RE_CATVOrder check(RE_CATVOrder obj) {
		if (obj.getResult().equals("0000")) {
			obj.setSuccess(true);
		} else {
			obj.setSuccess(false);
		}
		return obj;
	}
}
