/*
 * Opens a title-less screen without setting content; the window feature is requested before
 * super.onCreate.
 */
package com.valtalor.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class SetLoanAccount extends Activity
{
	/* 设置预入金账号 */

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
}
