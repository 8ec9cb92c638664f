package com.valtalor.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ValidateTools {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * A mainland 18-digit ID number: 17 digits, a birth date yyyyMMdd at 6-14 that exists and
	 * lies between 1900 and today, and the check character (digit or X) of GB 11643.
	 */
	public static boolean checkPersonId(String id) {
		if (id == null || !id.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
		sdf.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date birth = sdf.parse(id.substring(6, 14), pos);
		if (birth == null || pos.getIndex() != 8 || birth.after(new Date())
				|| id.substring(6, 10).compareTo("1900") < 0) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		return Character.toUpperCase(id.charAt(17)) == CHECK_CODES.charAt(sum % 11);
	}
}
