/*
 * Lets the user change their bound mobile number in two steps: request a verification code for the
 * typed number, then submit that code. Both requests run as tasks that report back to the handler,
 * using what codes 16 (code request) and 17 (rebind). A successful code request keeps the returned
 * code id and starts a TimerService countdown by broadcast. The countdown's tick and finish
 * broadcasts then relabel and re-enable the code button. The number and code id sit in static
 * fields between the two steps, and a successful rebind copies the number into Cacher.MOBILE.
 */
package com.valtalor.ui.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.cache.Cacher;
import com.valtalor.https.cmds.CMD_ModifyBindMobileGetCode;
import com.valtalor.https.cmds.CMD_ModifyBindMobileSendCode;
import com.valtalor.https.result.RE_ModifyBindMobileGetCode;
import com.valtalor.https.result.RE_ModifyBindMobileSendCode;
import com.valtalor.https.task.Task_BindPhone;
import com.valtalor.https.task.Task_BindPhoneGetCode;
import com.valtalor.poseey.service.TimerService;
import com.valtalor.utils.DialogFactory;
import com.valtalor.utils.StringUtils;

public class PhoneRebind extends Activity implements View.OnClickListener {
	
	private Context context;
	private ImageView back;
	private EditText phoneNum;
	private Button getAuthCode;
	private EditText authCode;
	private Button btnModify;
	/**
	 * Static, so the number and code id outlive this instance and are shared by all instances.
	 * Both start empty until a code request sets them.
	 */
	private static String MOBILE = "";
	private static String CODE_ID = "";
	
	/**
	 * Starts a countdown only when TimerService reports none running for this screen, so repeated
	 * successes cannot stack timers. The button is greyed and made unclickable until the finish
	 * broadcast arrives.
	 */
	private void readSecond(){
		if(!TimerService.IS_REBIND_PHONE_READING){
			getAuthCode.setClickable(false);
			getAuthCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_gray_selector));
			/* 启动倒计时 */
			Intent mIntent = new Intent("com.valtalor.code.read.second.start");
			mIntent.putExtra("timer.type", TimerService.TYPE_REBIND_PHONE);
			sendBroadcast(mIntent);
		}
	}
	
	/**
	 * Handles both countdown actions, but acts only when timer.type matches this screen, so ticks
	 * from other screens' timers are ignored. A tick carrying timer.second 42 relabels the button
	 * as the code label followed by "(42)".
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.valtalor.code.read.second")){
				if(intent.getIntExtra("timer.type", 0) == TimerService.TYPE_REBIND_PHONE){
					getAuthCode.setText(RFTApplication.getStr(R.string.get_authcode)+"("+intent.getIntExtra("timer.second", 0)+")");
				}
			}
			if(intent.getAction().equals("com.valtalor.code.read.second.finish")){
				if(intent.getIntExtra("timer.type", 0) == TimerService.TYPE_REBIND_PHONE){
					getAuthCode.setText(RFTApplication.getStr(R.string.get_authcode));
					getAuthCode.setClickable(true);
					getAuthCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_orange_selector));
				}
			}
		}
	};

	
	/**
	 * Registered here and unregistered in onDestroy, so the button keeps following the countdown
	 * while this screen is covered by others.
	 */
	@Override
	public void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valtalor.code.read.second");
		filter.addAction("com.valtalor.code.read.second.finish");
		
		this.registerReceiver(receiver, filter);
	}
	
	private IntentFilter filter2;
	/**
	 * Shows the device-check dialog, dismisses it, or shows the check's error message, depending
	 * on which of the three actions arrived.
	 */
	private BroadcastReceiver receiver2 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.valtalor.poseey.poseey.checking.device")){
				DialogFactory.showCheckDevice(context, intent.getStringExtra("com.valtalor.poseey.show.msg"));
			}
			
			if(intent.getAction().equals("com.valtalor.poseey.finish.checking.device")){
				DialogFactory.dismissCheckDevice();
			}
			
			if(intent.getAction().equals("com.valtalor.poseey.checking.device.error")){
				DialogFactory.getAlertDialog(context, intent.getStringExtra("com.valtalor.poseey.error.msg"));
			}
		}
	};

	
	/**
	 * Registered on resume and removed in onPause, so device-check dialogs appear only while this
	 * screen is in front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		filter2 = new IntentFilter();
		filter2.addAction("com.valtalor.poseey.poseey.checking.device");
		filter2.addAction("com.valtalor.poseey.finish.checking.device");
		filter2.addAction("com.valtalor.poseey.checking.device.error");
		registerReceiver(receiver2, filter2);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver2);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phone_rebind);
		context = this;
		init();
	}
	
	private void init() {
		phoneNum = (EditText)findViewById(R.id.phone_num);
		getAuthCode = (Button)findViewById(R.id.get_auth_code);
		authCode = (EditText)findViewById(R.id.auth_code);
		btnModify = (Button)findViewById(R.id.modify_bindphone);
		back = (ImageView)findViewById(R.id.back);
		
		getAuthCode.setOnClickListener(this);
		btnModify.setOnClickListener(this);
		back.setOnClickListener(this);
		
		/* 如果已经开启倒计时，禁用倒计时按键 */
		if(TimerService.IS_REBIND_PHONE_READING){
			getAuthCode.setClickable(false);
			getAuthCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_gray_selector));
		}
		
	}

	
	/**
	 * The what values 16 and 17 match those passed to the two tasks. A null result and a failed
	 * result each show a dialog and stop before any state changes.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 16: {
				RE_ModifyBindMobileGetCode re = (RE_ModifyBindMobileGetCode) msg.getData().getSerializable("result");
				if (re == null) {
					DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.get_authcode_fail));
					return;
				}
				if (!re.isSuccess()) {
					DialogFactory.getAlertDialog(context, re.getReason());
					return;
				}
				// Kept for the rebind request, which sends it together with the entered code.
				CODE_ID = re.getCodeId();
				DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.get_authcode_success));
				
				readSecond();
			}
				break;
			case 17: {
				RE_ModifyBindMobileSendCode re = (RE_ModifyBindMobileSendCode) msg.getData().getSerializable("result");
				if (re == null) {
					DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.bind_new_mobile_fail));
					return;
				}
				if (!re.isSuccess()) {
					DialogFactory.getAlertDialog(context, re.getReason());
					return;
				}
				DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.bind_new_mobile_success), this);
				// The cached number changes only after the server reports success.
				Cacher.MOBILE = MOBILE;
			}
				break;
			case 99:{
				finish();
			}
				break;
			}
		}

	};
	
	public void collapseSoftInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * The keyboard is hidden before any button's action runs.
	 */
	@Override
	public void onClick(View v) {
		collapseSoftInputMethod();
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.get_auth_code:
			getAuthCode();
			break;
		case R.id.modify_bindphone:
			rebindMobile();
			break;
		}
		
	}
	
	/**
	 * The code field is checked before the phone field, and only the first empty one is reported.
	 * The number sent is the one cached when the code was requested; the field's current text is
	 * only checked for emptiness.
	 */
	private void rebindMobile(){
		String authcode = authCode.getText().toString().trim();
		if(StringUtils.isEmpty(authcode)){
			RFTApplication.showToast(RFTApplication.getStr(R.string.input_authcode));
		}else{
			String phone = phoneNum.getText().toString().trim();
			if(StringUtils.isEmpty(phone)){
				RFTApplication.showToast(RFTApplication.getStr(R.string.input_bind_mobile));
			}else{
				CMD_ModifyBindMobileSendCode cmd = new CMD_ModifyBindMobileSendCode();
				cmd.setAuthCode(authcode);
				cmd.setMobile(MOBILE);
				cmd.setCodeId(CODE_ID);
				cmd.setUserId(Cacher.USER_ID);
				new Task_BindPhone(context, handler, 17, cmd).execute();
			}
		}
	}

	private void getAuthCode(){
		String phone = phoneNum.getText().toString().trim();
		if(StringUtils.isEmpty(phone)){
			RFTApplication.showToast(RFTApplication.getStr(R.string.input_bind_mobile));
		}else{
			getAuthCode.setClickable(true);
			/* 缓存phone变量 */
			MOBILE = phone;
			CMD_ModifyBindMobileGetCode cmd = new CMD_ModifyBindMobileGetCode();
			cmd.setMobile(MOBILE);
			cmd.setUserId(Cacher.USER_ID);
			new Task_BindPhoneGetCode(context, handler, 16, cmd).execute();
		}
	}
}
