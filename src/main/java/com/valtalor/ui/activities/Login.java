/*
 * Logs a user in. doLogin checks that name and password are filled, derives one secured string
 * from both with KeyChain and sends it through Task_Login, whose reply returns to the Handler as
 * message 4. On success the remember-account preference is updated, saveUserInfo stores the
 * session in KeyChain and Cacher and broadcasts LOGIN_SUCCESS, and the screen closes. A failure
 * either offers activation or shows the reason with the remaining login attempts. A receiver for
 * ACTION_LOGIN, registered in onStart and removed in onDestroy, lets other components fill in the
 * name and password.
 */
package com.valtalor.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.cache.Cacher;
import com.valtalor.data.security.KeyChain;
import com.valtalor.https.cmds.CMD_RegistOrLogin;
import com.valtalor.https.result.RE_Login;
import com.valtalor.https.task.Task_Login;
import com.valtalor.utils.Const;
import com.valtalor.utils.DialogFactory;
import com.valtalor.utils.SharedPreferenceUtils;
import com.valtalor.utils.StringUtils;

public class Login extends Activity implements View.OnClickListener {
	private Context context;
	
	/**
	 * Broadcast action whose "name" and "psw" extras are copied into the input fields.
	 */
	public static final String ACTION_LOGIN = "com.valtalor.login";
	/**
	 * Sent by saveUserInfo once the session has been stored.
	 */
	public static final String LOGIN_SUCCESS = "com.valtalor.login.success";
	/**
	 * Extra key under which the typed account is handed to ForgetPsw.
	 */
	public static final String LOGIN_ACCOUNT = "account";

	private CheckBox rememberAccount;
	private TextView forgetPsw;
	private Button regist;
	private Button login;
	private LinearLayout back;

	private EditText userName;
	private EditText psw;
	
	private mInformations informations;
	
	public final static int REQUEST_REGIST = 0;

	@Override
	protected void onStart() {
		super.onStart();
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		informations = new mInformations();
		init();
	}

/**************************初始化************************************/
	private void init() {
		context = this;
		userName = (EditText) findViewById(R.id.login_username);
		psw = (EditText) findViewById(R.id.login_password);
		rememberAccount = (CheckBox) findViewById(R.id.login_remember);
		forgetPsw = (TextView) findViewById(R.id.login_forgetpsw);
		forgetPsw.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		regist = (Button) findViewById(R.id.login_btn_regist);
		login = (Button) findViewById(R.id.login_btn_login);
		back = (LinearLayout) findViewById(R.id.back);

		login.setOnClickListener(this);
		back.setOnClickListener(this);
		regist.setOnClickListener(this);
		forgetPsw.setOnClickListener(this);
		
		// Prefills the last saved account only when the remember flag is set.
		if (SharedPreferenceUtils.getRememberInfo()) {
			userName.setText(SharedPreferenceUtils.getAccount());
			rememberAccount.setChecked(true);
		} else {
			rememberAccount.setChecked(false);
		}
	}
/**************************ONClick事件************************************/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			collapseSoftInputMethod();
			finish();
			break;

		case R.id.login_forgetpsw:
			collapseSoftInputMethod();
			gotoResetPsw();
			break;

		case R.id.login_btn_regist:
			collapseSoftInputMethod();
			gotoRegist();
			break;

		case R.id.login_btn_login:
			collapseSoftInputMethod();
			doLogin();
			break;
		}
	}
/**************************跳转到其他页面************************************/
	private void gotoRegist() {
		Intent intent = new Intent();
		intent.setClass(context, Regist.class);
		context.startActivity(intent);
	}

	private void gotoResetPsw() {
		Intent intent = new Intent();
		intent.setClass(context, ForgetPsw.class);
		// Passes the trimmed account so that the reset screen can start from it.
		intent.putExtra(LOGIN_ACCOUNT, userName.getText().toString().trim());
		context.startActivity(intent);
	}
	
/**************************其他操作************************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
	
	public void collapseSoftInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * informations keeps the name and password until the reply arrives, because saveUserInfo
	 * copies them into Cacher.
	 */
	private void doLogin(){
		String userNameStr = userName.getText().toString();
		String pswStr = psw.getText().toString();
		// The name is checked before the password, so only one toast is shown per attempt.
		if(StringUtils.isEmpty(userNameStr)){
			RFTApplication.showToast(RFTApplication.getStr(R.string.username_null));
		}else{
			if(StringUtils.isEmpty(pswStr)){
				RFTApplication.showToast(RFTApplication.getStr(R.string.psw_null));
			}else{
				informations.userName = userNameStr;
				informations.psw = pswStr;
				// Only this derived string is sent in the request.
				String secStr = KeyChain.getPublicKeyOne(userNameStr, pswStr);
				CMD_RegistOrLogin cmd = new CMD_RegistOrLogin(secStr);
				new Task_Login(context, handler, 4, cmd).execute();
			}
		}
	}
	
	/**
	 * Stores the work key, user id and login name through KeyChain and the rest of the profile in
	 * Cacher. LOGIN_SUCCESS is broadcast last, so listeners find these values already set.
	 */
	private void saveUserInfo(RE_Login result) {
		KeyChain.saveWorkKey(result.getTmpK());
		KeyChain.saveUserId(result.getUserId());
		KeyChain.saveLoginName(result.getLoginName());
		Cacher.VALID_NAME = result.getValidName();
		Cacher.IS_VALID = result.getIsValid();
		
		// With Const.TESTREALTRANS on, the account is treated as valid whatever the server sent.
		if(Const.TESTREALTRANS){
			Cacher.IS_VALID = "1";
		}
		
		Cacher.MOBILE = result.getMobile();
		Cacher.EMAIL = result.getEmail();
		Cacher.REMAIN_LOGIN_TIMES = result.getRestLoginTimes();
		Cacher.LOGIN = true;
		// Name and password come from the values kept when the request was sent, not from the
		// fields as they are now.
		Cacher.USER_NAME = informations.userName;
		Cacher.USER_PSW = informations.psw;
		context.sendBroadcast(new Intent(LOGIN_SUCCESS));
	}
	
/**************************观察者************************************/	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION_LOGIN)) {
				userName.setText(intent.getStringExtra("name"));
				psw.setText(intent.getStringExtra("psw"));
			}
		}
	};
	
	private IntentFilter filter = new IntentFilter(ACTION_LOGIN);
	
/**************************handler************************************/
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Reply of the Task_Login started in doLogin with code 4; a null result is reported as
			// a network error.
			case 4:
				RE_Login result = (RE_Login) msg.getData().getSerializable(
						"result");
				if (result == null) {
					RFTApplication.showToast(RFTApplication.getStr(R.string.net_error));
				} else {
					if (result.isSuccess()) {
						// Unticking saves the flag as false but leaves the stored account
						// untouched; init then ignores that account.
						if (rememberAccount.isChecked()) {
							SharedPreferenceUtils.saveAccount(userName.getText()
									.toString().trim());
							SharedPreferenceUtils.saveRememberInfo(true);
						} else {
							SharedPreferenceUtils.saveRememberInfo(false);
						}
						saveUserInfo(result);
						// Preferences and session are saved before the screen closes.
						finish();
					} else {
						// 1204：账户未激活
						if (result.getResult().equals("1204")) {
							showDialog();
						} else {
							// Fills the format with the server's reason and the remaining login
							// attempts, in that order.
							DialogFactory.getAlertDialog(context, String.format(RFTApplication.getStr(R.string.login_fail_format), result.getReason(),
									result.getRestLoginTimes()));
						}
					}
				}
				break;
			}
		}
	};
	
/**************************一些方法************************************/
	private void showDialog() {
		// Offers activation: ok opens Activation with the trimmed name and "from" set to "login",
		// and cancel just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		AlertDialog dialog = builder.create();
		dialog.setMessage(RFTApplication.getStr(R.string.not_active_goto_active));
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, RFTApplication.getStr(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(context, Activation.class);
						intent.putExtra("userName", userName.getText().toString().trim());
						intent.putExtra("from", "login");
						context.startActivity(intent);
					}
				});
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, RFTApplication.getStr(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		dialog.show();
	}
	
	/**
	 * Values of the pending login request, read by saveUserInfo.
	 */
	class mInformations{
		private String userName = "";
		private String psw = "";
	}
}
