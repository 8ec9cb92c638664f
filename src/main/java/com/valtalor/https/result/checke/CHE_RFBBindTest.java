/*
 * Applies the same success rule as CHE_RFBBind but with its own reason strings, covering failure
 * codes 1, 2, 3 and 99. The instance is created on first use and then shared.
 */
package com.valtalor.https.result.checke;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.https.result.RE_Common;

public class CHE_RFBBindTest {
	private static CHE_RFBBindTest self = null;

	private CHE_RFBBindTest() {
	}

	public static CHE_RFBBindTest getInstance() {
		if (self == null) {
			self = new CHE_RFBBindTest();
		}
		return self;
	}

	public RE_Common check(RE_Common re) {
		String result = re.getResult();
		// Exactly 0000 sets success and leaves any existing reason alone.
		if (result.equals("0000")) {
			re.setSuccess(true);
		} else {
			re.setSuccess(false);
			// Each listed code selects the rfb_bind_test_ resource with the same suffix. Unlisted
			// failing codes keep the earlier reason.
			if (result.equals("1")) {
				re.setReason(RFTApplication
						.getStr(R.string.rfb_bind_test_1));
			} else if (result.equals("2")) {
				re.setReason(RFTApplication
						.getStr(R.string.rfb_bind_test_2));
			} else if (result.equals("3")) {
				re.setReason(RFTApplication
						.getStr(R.string.rfb_bind_test_3));
			} else if (result.equals("99")) {
				re.setReason(RFTApplication
						.getStr(R.string.rfb_bind_test_99));
			}
		}
		return re;
	}
}
