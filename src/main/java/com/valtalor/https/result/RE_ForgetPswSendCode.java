/*
 * Carries only the inherited result, reason and success fields.
 */
package com.valtalor.https.result;

public class RE_ForgetPswSendCode extends RE_Common{
}
