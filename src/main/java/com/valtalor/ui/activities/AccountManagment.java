/*
 * Shows the logged-in user's account details and links to screens for changing the bound phone,
 * the login password and the registration details. onCreate binds the views and sets this activity
 * as their click listener. onResume refills every field from static Cacher values each time the
 * screen comes to the front, so values changed in Cacher while another screen was on top appear on
 * return. onClick routes by view id: it finishes this screen on back, or it starts PhoneRebind,
 * ModifyLoginPsw or CompleteInformations.
 */
package com.valtalor.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.cache.Cacher;

public class AccountManagment extends Activity implements OnClickListener{

	private Button modifyPsw;
	private ImageView modifyMobile;
	private Button completeInformation;
	private Button back;
	private TextView account;
	private TextView name;
	private TextView mobile;
	private TextView email;
	private TextView isvalid;
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView installs the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.account_managment);
		// Kept so that onClick can build explicit intents and start the child screens.
		context = this;
		init();
	}
	
	private void init() {
		account = (TextView) findViewById(R.id.account_name);
		name = (TextView) findViewById(R.id.real_name);
		mobile = (TextView) findViewById(R.id.bind_phone_num);
		email  = (TextView) findViewById(R.id.account_email);
		isvalid = (TextView) findViewById(R.id.account_isvalid);//是否实名认证
		modifyMobile = (ImageView)findViewById(R.id.modify_bind_phone);
		modifyPsw = (Button) findViewById(R.id.btn_modify_login_psw);
		completeInformation = (Button) findViewById(R.id.btn_complete_regist_information);
		back = (Button) findViewById(R.id.back);
		modifyMobile.setOnClickListener(this);
		modifyPsw.setOnClickListener(this);
		completeInformation.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		account.setText(Cacher.LOGIN_NAME_ORIGINAL);
		name.setText(Cacher.VALID_NAME);
		mobile.setText(Cacher.MOBILE);
		email.setText(Cacher.EMAIL);
		// Only the exact value "1" counts as verified and shows a green yes. Any other value shows
		// a red no.
		if (Cacher.IS_VALID.equals("1")) {
			isvalid.setTextColor(Color.GREEN);
			isvalid.setText(RFTApplication.getStr(R.string.yes));
		} else {
			isvalid.setTextColor(Color.RED);
			isvalid.setText(RFTApplication.getStr(R.string.no));
		}
		 
	}
	
	/**
	 * Hides the soft keyboard using the window token of the view that currently has focus.
	 */
	public void collapseSoftInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View v) {
		// Clicks on ids not listed here are ignored.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.modify_bind_phone:
			Intent bindPhone = new Intent();
			bindPhone.setClass(context, PhoneRebind.class);
			context.startActivity(bindPhone);
			break;
		case R.id.btn_modify_login_psw:
			Intent modifyPsw = new Intent();
			modifyPsw.setClass(context, ModifyLoginPsw.class);
			context.startActivity(modifyPsw);
			break;
		case R.id.btn_complete_regist_information:
			Intent complete = new Intent();
			complete.setClass(context, CompleteInformations.class);
			context.startActivity(complete);
			break;

		default:
			break;
		}
	}
}
