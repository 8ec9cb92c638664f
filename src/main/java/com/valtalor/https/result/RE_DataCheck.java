/*
 * Data check result that adds nothing to RE_Common's result, reason and success.
 */
package com.valtalor.https.result;

public class RE_DataCheck extends RE_Common{
}
