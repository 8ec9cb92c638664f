/*
 * Has no fields beyond RE_Common's result, reason and success.
 */
package com.valtalor.https.result;

public class RE_ModifyBindMobileSendCode extends RE_Common{
}
