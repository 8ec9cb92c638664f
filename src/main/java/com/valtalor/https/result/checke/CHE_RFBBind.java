/*
 * Checks a common response with one lazily created instance. The exact result 0000 succeeds, and
 * failure codes 2, 3 and 99 get a reason from string resources.
 */
package com.valtalor.https.result.checke;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.https.result.RE_Common;

public class CHE_RFBBind {
	private static CHE_RFBBind self = null;

	private CHE_RFBBind() {
	}

	public static CHE_RFBBind getInstance() {
		if (self == null) {
			self = new CHE_RFBBind();
		}
		return self;
	}

	public RE_Common check(RE_Common re) {
		String result = re.getResult();
		if (result.equals("0000")) {
			re.setSuccess(true);
		} else {
			re.setSuccess(false);
			// Each listed code picks the rfb_bind_ resource with the same suffix, so 3 sets
			// rfb_bind_3. Any other failing code, such as 1, keeps the existing reason.
			if (result.equals("2")) {
				re.setReason(RFTApplication.getStr(R.string.rfb_bind_2));
			} else if (result.equals("3")) {
				re.setReason(RFTApplication.getStr(R.string.rfb_bind_3));
			} else if (result.equals("99")) {
				re.setReason(RFTApplication.getStr(R.string.rfb_bind_99));
			}
		}
		return re;
	}
}
