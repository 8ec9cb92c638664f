/*
 * Personal repayment result with only RE_Common's status fields.
 */
package com.valtalor.https.result;

public class RE_PersonalRepay extends RE_Common{
}
