/*
 * Checks that ValidateTools.checkPersonId accepts 18-character ID numbers with a correct check
 * character in either case, and rejects a wrong check digit, impossible birth dates, null, wrong
 * lengths and a misplaced X.
 */
package com.valtalor.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidateToolsTest {

	@Test
	public void acceptsValidNumbers() {
		assertTrue(ValidateTools.checkPersonId("11010519491231002X"));
		assertTrue(ValidateTools.checkPersonId("11010519491231002x"));
		// Birth date 2000-02-29 is a real leap day, so it passes.
		assertTrue(ValidateTools.checkPersonId("110101200002290018"));
	}

	@Test
	public void rejectsWrongCheckDigit() {
		assertFalse(ValidateTools.checkPersonId("110105194912310021"));
		// The same leap-day number fails with its check digit changed.
		assertFalse(ValidateTools.checkPersonId("110101200002290019"));
	}

	@Test
	public void rejectsBadDates() {
		// 1900 is no leap year, the 30th of February and the 13th month do not exist
		assertFalse(ValidateTools.checkPersonId("110101190002290011"));
		assertFalse(ValidateTools.checkPersonId("110101199002300014"));
		assertFalse(ValidateTools.checkPersonId("110101199013010012"));
		// A birth year of 2900 is rejected as well.
		assertFalse(ValidateTools.checkPersonId("110101290001010012"));
	}

	@Test
	public void rejectsWrongForm() {
		assertFalse(ValidateTools.checkPersonId(null));
		assertFalse(ValidateTools.checkPersonId("11010519491231002"));
		// A 15-character number is not accepted.
		assertFalse(ValidateTools.checkPersonId("110105194912310"));
		// An X anywhere but the last place fails.
		assertFalse(ValidateTools.checkPersonId("1101051949123100X2"));
	}
}
