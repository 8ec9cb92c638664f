/*
 * Lets a user request an activation code, submit it, and move on to CompleteInformations once
 * activation succeeds. onCreate reads the "from" extra. From login it takes the user name from the
 * intent. From registration it takes the activation id and the cached login name, shows a notice
 * dialog, and starts the resend countdown. Task_GetActiveCode and Task_SendActiveCode perform the
 * requests and report back through the handler with GET_ACTIVE_CODE or CHECK_ACTIVE_CODE.
 * readSecond starts the countdown with a broadcast, and the receiver updates and finally
 * re-enables the request button; Cacher.ACTIVE_CODE_ID carries the code id from request to check.
 */
package com.valtalor.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.cache.Cacher;
import com.valtalor.data.security.KeyChain;
import com.valtalor.https.cmds.CMD_ActiveOrAuthCode;
import com.valtalor.https.cmds.CMD_CheckActivationCode;
import com.valtalor.https.result.RE_CheckActivationCode;
import com.valtalor.https.result.RE_GetActivationCode;
import com.valtalor.https.task.Task_GetActiveCode;
import com.valtalor.https.task.Task_SendActiveCode;
import com.valtalor.poseey.service.TimerService;
import com.valtalor.utils.DialogFactory;
import com.valtalor.utils.StringUtils;

public class Activation extends Activity implements OnClickListener{

	private EditText editText;
	private Button   getActiveCode;
	private Button   sendActiveCode;
	private LinearLayout back;
	private Context context;
	/**
	 * Message codes passed to each task and matched again in handleMessage to tell the two replies
	 * apart.
	 */
	private static final int GET_ACTIVE_CODE = 200;
	private static final int CHECK_ACTIVE_CODE = 201;
	/**
	 * Sent only after KeyChain.key1Encrypt, in both the code request and the code check.
	 */
	private String userName;
	
	@Override
	public void onStart() {
		super.onStart();
		// One action carries each countdown tick and the other marks the end of the countdown.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valtalor.code.read.second");
		filter.addAction("com.valtalor.code.read.second.finish");
		registerReceiver(receiver, filter);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activation);
		init();
		Intent intent = getIntent();
		if (intent != null) {
			// A "from" value other than "login" or "regist" leaves userName unset.
			if (intent.getStringExtra("from").equals("login")) {
				userName = intent.getStringExtra("userName");
				Log.i("AAA", "from login");
			}else if (intent.getStringExtra("from").equals("regist")) {
				// The id issued during registration is stored so that sendCode can send it with
				// the typed code.
				Cacher.ACTIVE_CODE_ID = intent.getStringExtra("activeId");
				userName = Cacher.LOGIN_NAME_ORIGINAL;
				Log.i("AAA", "from regist");
				showDialog();
				readSecond();
			}
		}
	}
	
	private void init() {
		context = this;
		editText = (EditText) findViewById(R.id.input_active_code);
		getActiveCode = (Button) findViewById(R.id.get_active_code);
		sendActiveCode = (Button) findViewById(R.id.goto_active);
		back = (LinearLayout) findViewById(R.id.back);
		getActiveCode.setOnClickListener(this);
		sendActiveCode.setOnClickListener(this);
		back.setOnClickListener(this);
		// If a countdown is already running when the screen opens, the button starts disabled and
		// gray. The finish broadcast enables it again.
		if(TimerService.IS_ACTIVE_READING){
			getActiveCode.setClickable(false);
			getActiveCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_gray));
		}
	}
	
	public void collapseSoftInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden before any click is handled.
		collapseSoftInputMethod();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.get_active_code:
			getCode();
			break;
		case R.id.goto_active:
			sendCode();
			break;

		default:
			break;
		}
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_ACTIVE_CODE:
				RE_GetActivationCode result = (RE_GetActivationCode) msg.getData().getSerializable("result");
				// A missing result and an unsuccessful result both show the same failure dialog.
				if (result == null || !result.isSuccess()) {
					DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.get_active_code_fail));
				} else {
					if (result.isSuccess()) {
						RFTApplication.showToast(RFTApplication.getStr(R.string.active_code_has_send));
						// The new id replaces any earlier one, so the next check uses the code
						// just sent.
						Cacher.ACTIVE_CODE_ID = result.getActiveId();
						readSecond();
					}
				}
				break;
			case CHECK_ACTIVE_CODE:
				RE_CheckActivationCode checkResult = (RE_CheckActivationCode) msg.getData().getSerializable("result");
				// A missing result is treated as a failed activation.
				if (checkResult == null) {
					DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.active_fail));
				} else {
					if (checkResult.isSuccess()) {
						RFTApplication.showToast(RFTApplication.getStr(R.string.active_success));
						// The returned user id is saved before moving on, and finish removes this
						// screen so that back does not return to it.
						KeyChain.saveUserId(checkResult.getUserId());
						Intent intent = new Intent();
						intent.setClass(context, CompleteInformations.class);
						context.startActivity(intent);
						finish();
					} else {
						// A reason equal to the decrypt_fail text is shown as a generic server
						// error. Any other reason is shown verbatim in a toast.
						if (checkResult.getReason().equals(RFTApplication.getStr(R.string.decrypt_fail))) {
							DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.server_error));
						} else {
							RFTApplication.showToast(checkResult.getReason());
						}
					}
				}
				break;

			default:
				break;
			}
		}
	};
	
	
	private BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Ticks for other timer types are ignored. A tick with timer.second 45 sets the label
			// to the get_active_code text followed by "(45)".
			if(intent.getAction().equals("com.valtalor.code.read.second")){
				if(intent.getIntExtra("timer.type", 0)==TimerService.TYPE_ACTIVITION)
					getActiveCode.setText(RFTApplication.getStr(R.string.get_active_code)+"("+intent.getIntExtra("timer.second", 0)+")");	
			}
			if(intent.getAction().equals("com.valtalor.code.read.second.finish")){
				if(intent.getIntExtra("timer.type", 0)==TimerService.TYPE_ACTIVITION){
					getActiveCode.setText(RFTApplication.getStr(R.string.get_active_code));
					getActiveCode.setClickable(true);
					getActiveCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_orange_selector));
				}
			}
		}
		
	};
	
	private void sendCode() {
		String code = editText.getText().toString().trim();
		// Input is trimmed first, so a code of only spaces counts as empty and no request is sent.
		if (StringUtils.isEmpty(code)) {
			RFTApplication.showToast(RFTApplication.getStr(R.string.input_active_code_pls));
		} else {
			CMD_CheckActivationCode cmd = new CMD_CheckActivationCode();
			cmd.setRftAcctName(KeyChain.key1Encrypt(userName));
			cmd.setActiveCode(code);
			cmd.setActiveId(Cacher.ACTIVE_CODE_ID);
			cmd.setIsActiveCode(true);
			Task_SendActiveCode send = new Task_SendActiveCode(context, handler, CHECK_ACTIVE_CODE, cmd);
			send.execute(code);
		}
	}
	
	private void getCode() {
		CMD_ActiveOrAuthCode getCmd = new CMD_ActiveOrAuthCode();
		getCmd.setActiveCode(true);
		getCmd.setData(KeyChain.key1Encrypt(userName));
		Task_GetActiveCode getCode = new Task_GetActiveCode(context, handler, GET_ACTIVE_CODE, getCmd);
		getCode.execute();
	}
	
	private void readSecond(){
		// When a countdown is already running, no second start broadcast is sent, so the running
		// countdown continues.
		if(! TimerService.IS_ACTIVE_READING){
			getActiveCode.setClickable(false);
			getActiveCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_gray));
			Intent i = new Intent("com.valtalor.code.read.second.start");
			i.putExtra("timer.type", TimerService.TYPE_ACTIVITION);
			sendBroadcast(i);	
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		AlertDialog dialog = builder.create();
		dialog.setMessage(RFTApplication.getStr(R.string.active_code_has_send_to));
		// The listener does nothing, and the platform dismisses the dialog when the button is
		// pressed.
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, RFTApplication.getStr(R.string.ok),
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		dialog.show();
	}
}
