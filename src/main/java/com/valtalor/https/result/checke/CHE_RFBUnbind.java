/*
 * Marks a common response as successful only for a result of exactly 0000. Unlike CHE_RFBBind, it
 * never sets a reason. One instance is built lazily.
 */
package com.valtalor.https.result.checke;

import com.valtalor.https.result.RE_Common;

public class CHE_RFBUnbind {
	private static CHE_RFBUnbind self = null;
	
	private CHE_RFBUnbind() {
	}
	
	public static CHE_RFBUnbind getInstance() {
		if (self == null) {
			self = new CHE_RFBUnbind();
		}
		return self;
	}
	
	public RE_Common check(RE_Common re) {
		String result = re.getResult();
		if (result.equals("0000")) {
			re.setSuccess(true);
		} else {
			re.setSuccess(false);
		}
		return re;
	}
}
