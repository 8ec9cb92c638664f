/*
 * Lets the user unbind a detected device from their account. The device ID comes from static
 * PoseeyService fields, read in onResume or on a detection broadcast. Requesting an authorisation
 * code sends the user and device IDs through Task_GetActiveCode, and the result returns to the
 * handler as message 24. A success starts a countdown in TimerService over broadcasts, and the
 * code button stays disabled until the finish broadcast arrives. The static
 * TimerService.IS_DEVICE_MANAGE_READING flag carries the countdown state across visits, and the
 * unbind request returns as message 25.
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
import android.widget.TextView;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.cache.Cacher;
import com.valtalor.https.cmds.CMD_ActiveOrAuthCode;
import com.valtalor.https.cmds.CMD_UnbindRFB;
import com.valtalor.https.result.RE_Common;
import com.valtalor.https.result.RE_GetActivationCode;
import com.valtalor.https.task.Task_GetActiveCode;
import com.valtalor.https.task.Task_RFBUnbind;
import com.valtalor.poseey.service.PoseeyService;
import com.valtalor.poseey.service.TimerService;
import com.valtalor.utils.DialogFactory;
import com.valtalor.utils.StringUtils;

import java.io.UnsupportedEncodingException;

public class DeviceManagment extends Activity implements View.OnClickListener{

	private TextView deviceID;
	private EditText inputAuthCode;
	private Button getAuthCode,unBind;
	private ImageView back;
	private Context context;
	private IntentFilter filter;
	/**
	 * Runs task results on the main thread, keyed by msg.what: 24 is the value getAuthCode passes
	 * to its task, and 25 the value unbindDevice passes. Each result is a Serializable under
	 * "result", and null is shown as a plain failure message.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 99:
				finish();
				break;
			case 24:
				RE_GetActivationCode result = (RE_GetActivationCode) msg.getData().getSerializable("result");
				if(result == null){
					DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.get_authcode_fail));
				}else{
					if(result.isSuccess()){
						DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.get_authcode_success));
						// The countdown starts only after the server reports success, so a failed
						// request leaves the button usable for another try.
						readSecond();
					}else{
						DialogFactory.getAlertDialog(context, result.getReason());
					}
				}
				break;
			case 25:
				RE_Common re_result= (RE_Common) msg.getData().getSerializable("result");
				if(re_result==null){
					DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.rfb_unbind_fail));
				}else{
					if(re_result.isSuccess()){
						DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.rfb_unbind_success),this);
					}else{
						DialogFactory.getAlertDialog(context, re_result.getReason());
					}
				}
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * Each action is checked separately. Timer broadcasts are filtered by "timer.type" so that
	 * countdowns for other screens, which share the same action names, leave this button alone. A
	 * missing extra reads as 0.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.valtalor.poseey.poseey.detected")){
				deviceID.setText(PoseeyService.POS_ID);
			}
			if(intent.getAction().equals("com.valtalor.code.read.second")){
				int type = intent.getIntExtra("timer.type",0);
				if(type == TimerService.TYPE_DEVICE_MANAGEMENT){
					int seconds = intent.getIntExtra("timer.second",0);
					// For example, a tick carrying 42 seconds labels the button with the code text
					// followed by "(42)".
					getAuthCode.setText(RFTApplication.getStr(R.string.get_authcode) + "(" + seconds + ")");
				}
			}
			if(intent.getAction().equals("com.valtalor.code.read.second.finish")){
				int type = intent.getIntExtra("timer.type",0);
				if(type == TimerService.TYPE_DEVICE_MANAGEMENT){
					getAuthCode.setText(RFTApplication.getStr(R.string.get_authcode));
					// The finish broadcast is the only place the button is re-enabled and turned
					// orange again.
					getAuthCode.setClickable(true);
					getAuthCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_orange_selector));
				}
			}
		}
		
	};
	
	/**
	 * Sends no start request while a countdown is already running, so pressing again during a
	 * countdown cannot start a second one. The button is greyed and made unclickable before the
	 * start broadcast goes out.
	 */
	private void readSecond(){
		if(!TimerService.IS_DEVICE_MANAGE_READING){
			getAuthCode.setClickable(false);
			getAuthCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_gray_selector));
			Intent intent = new Intent("com.valtalor.code.read.second.start");
			intent.putExtra("timer.type", TimerService.TYPE_DEVICE_MANAGEMENT);
			sendBroadcast(intent);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Device detection and countdown ticks reach this screen only while the receiver is
		// registered. The matching unregister is in onDestroy.
		filter = new IntentFilter();
		filter.addAction("com.valtalor.poseey.poseey.detected");
		filter.addAction("com.valtalor.code.read.second");
		filter.addAction("com.valtalor.code.read.second.finish");
		registerReceiver(receiver, filter);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Picks up a device that was detected while this screen was not listening, because that
		// broadcast would have been missed.
		if(PoseeyService.IS_POSEEY_DETECTED){
			deviceID.setText(PoseeyService.POS_ID);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicemanagement);
		context = this;
		init();
		
	}
	
	private void init(){
		deviceID = (TextView) findViewById(R.id.bind_device_id);
		inputAuthCode = (EditText) findViewById(R.id.input_active_code);
		getAuthCode = (Button) findViewById(R.id.get_active_code);
		unBind = (Button) findViewById(R.id.unbind);
		back = (ImageView) findViewById(R.id.back);
		
		getAuthCode.setOnClickListener(this);
		unBind.setOnClickListener(this);
		back.setOnClickListener(this);
		
		// A countdown started on an earlier visit may still be running, so the button starts grey
		// to match it. The finish broadcast re-enables it.
		if(TimerService.IS_DEVICE_MANAGE_READING){
			getAuthCode.setClickable(false);
			getAuthCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_gray_selector));
		}
	}
	
	public void collapseSoftInputMethod(){
		InputMethodManager imm =(InputMethodManager)this.getSystemService(this.INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View v) {
		collapseSoftInputMethod();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.get_active_code:
			try {
				getAuthCode();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		case R.id.unbind:
			unbindDevice();
			break;
		default:
			break;
		}
	}
	
	private void getAuthCode() throws UnsupportedEncodingException{
		// Requires a device ID. The request carries the user ID and device ID, with the flag set
		// to ask for an unbind code.
		if(StringUtils.isEmpty(deviceID.getText().toString())){
			RFTApplication.showToast(RFTApplication.getStr(R.string.rfb_unbind_insert_device));
		}else{
			CMD_ActiveOrAuthCode cmd = new CMD_ActiveOrAuthCode();
			cmd.setUnbindAuthCode(true);
			cmd.setRequestContent(Cacher.USER_ID, deviceID.getText().toString());
			new Task_GetActiveCode(context, handler, 24, cmd).execute();
		}
	}
	
	private void unbindDevice(){
		// Checks run in order, device first and then code, and each missing value shows its own
		// toast with no request sent.
		if(StringUtils.isEmpty(deviceID.getText().toString())){
			RFTApplication.showToast(RFTApplication.getStr(R.string.rfb_unbind_insert_device));
		}else{
			if(StringUtils.isEmpty(inputAuthCode.getText().toString())){
				RFTApplication.showToast(RFTApplication.getStr(R.string.input_active_code_pls));
			}else{
				CMD_UnbindRFB cmd=new CMD_UnbindRFB();
				cmd.setActiveCode(inputAuthCode.getText().toString());
				cmd.setPosId(deviceID.getText().toString());
				cmd.setUserId(Cacher.USER_ID);
				new Task_RFBUnbind(context, handler, 25, cmd).execute();
			}
		}
	}
}
