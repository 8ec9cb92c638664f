/*
 * Runs the forgot-password screen, which works in two server rounds. First, getCode requests a
 * code for the account. On success the handler caches the returned activeId and starts a countdown
 * that keeps the button disabled. Second, resetPassword checks the form and sends the typed code
 * with that cached activeId. Only if the server accepts it does the handler send the reset
 * request. A successful reset broadcasts the credentials to the app's login receiver and closes
 * the screen. Countdown ticks arrive as broadcasts that relabel the button and re-enable it when
 * the countdown ends.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.cache.Cacher;
import com.valtalor.data.security.KeyChain;
import com.valtalor.https.cmds.CMD_ActiveOrAuthCode;
import com.valtalor.https.cmds.CMD_CheckActivationCode;
import com.valtalor.https.cmds.CMD_ResetLoginPsw;
import com.valtalor.https.result.RE_CheckActivationCode;
import com.valtalor.https.result.RE_Common;
import com.valtalor.https.result.RE_GetActivationCode;
import com.valtalor.https.task.Task_GetActiveCode;
import com.valtalor.https.task.Task_ResetLoginPsw;
import com.valtalor.https.task.Task_SendActiveCode;
import com.valtalor.poseey.service.TimerService;
import com.valtalor.utils.StringUtils;

public class ForgetPsw extends Activity implements View.OnClickListener{
	private EditText account;
	private EditText activeCode;
	private EditText psw;
	private EditText psw2;
	private Button getActiveCode;
	private Button resetPsw;
	private LinearLayout back;
	
	/**
	 * Each task is given one of these codes and reports back with it, with a Serializable "result"
	 * in the message data. A null result means the request produced nothing.
	 */
	private static final int FORGETPSW_GET_ACTIVE_CODE = 500;
	private static final int FORGETPSW_SEND_ACTIVE_CODE = 501;
	private static final int FORGETPSW_PSW_RESET = 502;
	
	private Context context;
	
	/**
	 * Results of all three requests land here. The case chosen by msg.what drives the next step of
	 * the flow.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case FORGETPSW_GET_ACTIVE_CODE:
				RE_GetActivationCode result = (RE_GetActivationCode)msg.getData().getSerializable("result");
				if(result == null){
					RFTApplication.showToast(RFTApplication.getStr(R.string.get_active_code_fail));
				}else{
					if(result.isSuccess()){
						RFTApplication.showToast(RFTApplication.getStr(R.string.active_code_has_send));
						// resetPassword sends this id with the typed code later. A reset attempted
						// before any successful request sends whatever value the cache already
						// held.
						Cacher.ACTIVE_CODE_ID = result.getActiveId();
						readSecond();
					}else{
						RFTApplication.showToast(result.getReason());
					}
				}	
				break;
				
			case FORGETPSW_SEND_ACTIVE_CODE:
				RE_CheckActivationCode checkResult = (RE_CheckActivationCode)msg.getData().getSerializable("result");
				if(checkResult == null){
					RFTApplication.showToast(RFTApplication.getStr(R.string.forget_activecode_test_fail));
				}else{
					if(checkResult.isSuccess()){
						// The reset is sent only after the server accepts the code. It carries the
						// account as typed and trimmed, not the encrypted form the two earlier
						// requests use.
						new Task_ResetLoginPsw(context, handler, FORGETPSW_PSW_RESET, new CMD_ResetLoginPsw(
								account.getText().toString().trim(), psw.getText().toString().trim())).execute();
					}else{
						RFTApplication.showToast(checkResult.getReason());
					}
				}
				break;
				
			case FORGETPSW_PSW_RESET:
				RE_Common resetResult = (RE_Common)msg.getData().getSerializable("result");
				if(resetResult == null){
					RFTApplication.showToast(RFTApplication.getStr(R.string.psw_reset_fail));
				}else{
					if(resetResult.isSuccess()){
						
					}else{
						RFTApplication.showToast(resetResult.getReason());
						// The return stops a failed reset before the success branch below.
						return;
					}
					if(resetResult.isSuccess()){					
						RFTApplication.showToast(RFTApplication.getStr(R.string.psw_reset_success));
						// setPackage limits delivery to receivers in this app, which get the
						// account and new password under "name" and "psw".
						final Intent intent = new Intent("com.valtalor.login");
						intent.putExtra("name", account.getText().toString().trim());
						intent.putExtra("psw", psw.getText().toString().trim());
						intent.setPackage(context.getPackageName());
						context.sendBroadcast(intent);
						finish();
					}
				}
				break;
			}
			
		}
	};
	
	// 236 is the timer type of the forget-password countdown
	private BroadcastReceiver receiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each tick shows the remaining seconds in the label; for example, a tick with
			// "timer.second" 42 gives "<label>(42)".
			if(intent.getAction().equals("com.valtalor.code.read.second") &&
					intent.getIntExtra("timer.type", 0) == TimerService.TYPE_FORGET_PSW){
				getActiveCode.setText(RFTApplication.getStr(R.string.get_active_code) + '(' 
						+ intent.getIntExtra("timer.second", 0) + ')');
			}
			
			if(intent.getAction().equals("com.valtalor.code.read.second.finish") &&
					intent.getIntExtra("timer.type", 0) == TimerService.TYPE_FORGET_PSW){
				// The finish broadcast undoes everything readSecond changed: label, clickability
				// and the grey background.
				getActiveCode.setText(RFTApplication.getStr(R.string.get_active_code));
				getActiveCode.setClickable(true);
				getActiveCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_orange_selector));
			}
		}
	};
	
	
	private void readSecond(){
		// While a forget-password countdown is already running, no second one is started and the
		// button is left as it is.
		if(!TimerService.IS_FORGET_PSW_READING){
			getActiveCode.setClickable(false);
			getActiveCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_gray_selector));
			// The countdown is requested by broadcast. The tick and finish broadcasts handled by
			// the receiver above carry the same timer type.
			Intent i = new Intent("com.valtalor.code.read.second.start");
			i.putExtra("timer.type", TimerService.TYPE_FORGET_PSW);
			context.sendBroadcast(i);
		}
	}
	
	
	@Override
	public void onStart(){
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valtalor.code.read.second");
		filter.addAction("com.valtalor.code.read.second.finish");
		registerReceiver(receiver, filter);
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.forget_psw);
        
        init();
	}
	
	private void init(){
		context = this;
		account = (EditText)findViewById(R.id.forget_account);
		activeCode = (EditText)findViewById(R.id.forget_input_active_code);
		psw = (EditText)findViewById(R.id.forget_psw);
		psw2 = (EditText)findViewById(R.id.forget_psw2);
		
		getActiveCode = (Button)findViewById(R.id.forget_get_active_code);
		resetPsw = (Button)findViewById(R.id.reset_psw);
		back = (LinearLayout)findViewById(R.id.back);
		
		getActiveCode.setOnClickListener(this);
		resetPsw.setOnClickListener(this);
		back.setOnClickListener(this);
		
		// A null extra leaves the account field empty.
		String sAccount = this.getIntent().getStringExtra("account");
		
		account.setText(sAccount);
		
		// A countdown from an earlier visit may still be running, so the button starts disabled
		// and grey. The next finish broadcast re-enables it.
		if(TimerService.IS_FORGET_PSW_READING){
			getActiveCode.setClickable(false);
			getActiveCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_gray_selector));
		}
	}
	
	public void collapseSoftInputMethod(){
	}
	
    
	@Override
	public void onClick(View v) {
		collapseSoftInputMethod();
		switch(v.getId()){
		case R.id.reset_psw:
			resetPassword();
			break;
			
		case R.id.forget_get_active_code:
			getCode();
			break;
			
		case R.id.back:
			finish();
			break;
		}
	}
	
	private void resetPassword(){
		// The first empty field wins and only its toast shows. The emptiness checks use untrimmed
		// text, so a field of only spaces passes here.
		if(StringUtils.isEmpty(account.getText().toString())){
			RFTApplication.showToast(RFTApplication.getStr(R.string.username_null));
		}else if(StringUtils.isEmpty(activeCode.getText().toString())){
			RFTApplication.showToast(RFTApplication.getStr(R.string.input_active_code_pls));
		}else if(StringUtils.isEmpty(psw.getText().toString())){
			RFTApplication.showToast(RFTApplication.getStr(R.string.psw_null));
		}else if(StringUtils.isEmpty(psw2.getText().toString())){
			RFTApplication.showToast(RFTApplication.getStr(R.string.psw2_null));
		}else if(!psw.getText().toString().trim().equals(psw2.getText().toString().trim())){	
			RFTApplication.showToast(RFTApplication.getStr(R.string.psw_not_match));
		}else{
			CMD_CheckActivationCode cmd = new CMD_CheckActivationCode();
			cmd.setRftAcctName(KeyChain.key1Encrypt(account.getText().toString().trim()));
			cmd.setActiveCode(activeCode.getText().toString().trim());
			cmd.setIsAuthCode(true);
			cmd.setActiveId(Cacher.ACTIVE_CODE_ID);
			new Task_SendActiveCode(context, handler, FORGETPSW_SEND_ACTIVE_CODE, cmd).execute();
		}
	}
	
	private void getCode(){
		if(StringUtils.isEmpty(account.getText().toString())){
			RFTApplication.showToast(RFTApplication.getStr(R.string.username_null));
		}else{
			CMD_ActiveOrAuthCode cmd = new CMD_ActiveOrAuthCode();
			// Both requests set the auth-code flag and send the account encrypted with
			// key1Encrypt.
			cmd.setAuthCode(true);
			cmd.setData(KeyChain.key1Encrypt(account.getText().toString().trim()));
			new Task_GetActiveCode(context, handler, FORGETPSW_GET_ACTIVE_CODE, cmd).execute();
		}
	}

	
}
