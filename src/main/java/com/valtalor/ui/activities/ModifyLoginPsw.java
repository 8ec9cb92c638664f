/*
 * Screen for changing the login password. It checks the three fields locally, passes the old and
 * new passwords through KeyChain.tmpkEncrypt into a CMD_ModifyLoginPsw, and runs that command with
 * Task_ModifyLoginPsw. The outcome is shown in a dialog when the task reports back to the handler
 * with code 33. While the screen is in front, a broadcast receiver also shows or dismisses the
 * device-check dialog and its error alert.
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
import com.valtalor.data.security.KeyChain;
import com.valtalor.https.cmds.CMD_ModifyLoginPsw;
import com.valtalor.https.result.RE_Common;
import com.valtalor.https.task.Task_ModifyLoginPsw;
import com.valtalor.utils.DialogFactory;
import com.valtalor.utils.StringUtils;

public class ModifyLoginPsw extends Activity implements View.OnClickListener {

	private EditText oldPsw;
	private EditText newPsw;
	private EditText newPsw2;
	private Button modifyPsw;
	private ImageView back;

	private Context context;
	
	/**
	 * Receives the task result. The 33 case matches the code passed to Task_ModifyLoginPsw in
	 * doModifyPsw and reads the RE_Common stored under the bundle key "result". A null result gets
	 * the generic failure text; an unsuccessful one gets the reason it carries.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 99:
				finish();
				break;
			case 33:
				Bundle bd = msg.getData();
				RE_Common res = (RE_Common) bd.getSerializable("result");
				if (res == null) {
					DialogFactory.getAlertDialog(context, RFTApplication
							.getStr(R.string.modify_login_psw_fail));
				} else {
					if (res.isSuccess()) {
						// On success the handler itself is passed to the dialog along with the
						// context.
						DialogFactory.getAlertDialog(context, RFTApplication
								.getStr(R.string.modify_login_psw_success),
								this);
					} else
						DialogFactory.getAlertDialog(context, res.getReason());

				}
			}

		}
	};
    private BroadcastReceiver receiver = new BroadcastReceiver(){
		

		// The three action checks are independent ifs, but an intent carries a single action, so
		// at most one of them matches.
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.valtalor.poseey.poseey.checking.device")) {
														
				DialogFactory.showCheckDevice(context,
						intent.getStringExtra("com.valtalor.poseey.show.msg"));
												

			}
			if (intent.getAction().equals(
					"com.valtalor.poseey.finish.checking.device")) {
				

				DialogFactory.dismissCheckDevice();
												

			}
			if (intent.getAction().equals(
					"com.valtalor.poseey.checking.device.error")) {
				

				DialogFactory.getAlertDialog(context, intent
						.getStringExtra("com.valtalor.poseey.error.msg"));
				
			}
			
		}};
	
	
		private IntentFilter filter=null;
		
	@Override
	protected void onResume() {
		
		super.onResume();
		filter = new IntentFilter();
		filter.addAction("com.valtalor.poseey.poseey.checking.device");
		filter.addAction("com.valtalor.poseey.finish.checking.device");
		filter.addAction("com.valtalor.poseey.checking.device.error");

		// Registered here and unregistered in onPause, so device-check broadcasts are only handled
		// while this screen is in front.
		this.registerReceiver(receiver, filter);
	}
	@Override
	protected void onPause() {
		
		super.onPause();
		
		this.unregisterReceiver(receiver);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before setContentView, because Android only accepts window features before
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.modify_login_psw);
		context = this;
		init();
	

	}

	private void init() {
		oldPsw = (EditText) this.findViewById(R.id.old_login_psw);
		newPsw = (EditText) this.findViewById(R.id.new_login_psw);
		newPsw2 = (EditText) this.findViewById(R.id.new_login_psw_again);

		modifyPsw = (Button) this.findViewById(R.id.do_modify_psw);
		back = (ImageView) this.findViewById(R.id.back);

		modifyPsw.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	/**
	 * Hides the keyboard using the window token of whichever view currently has focus; onClick
	 * calls it before acting on any click.
	 */
	public void collapseSoftInputMethod() {

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),

		InputMethodManager.HIDE_NOT_ALWAYS);

	}

	@Override
	public void onClick(View v) {
		collapseSoftInputMethod();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.do_modify_psw:
			doModifyPsw();
			break;
		default:
			break;
		}

	}

	private void doModifyPsw() {

		// All three inputs are trimmed, so the length rule below does not count surrounding
		// spaces.
		String oPsw = oldPsw.getText().toString().trim();
		String nPsw = newPsw.getText().toString().trim();

		String n2Psw = newPsw2.getText().toString().trim();

		if (StringUtils.isEmpty(oPsw)) {
			RFTApplication.showToast(RFTApplication
					.getStr(R.string.input_current_login_psw));
		} else if (StringUtils.isEmpty(nPsw)) {
			RFTApplication.showToast(RFTApplication
					.getStr(R.string.input_new_login_psw));
		} else if (StringUtils.isEmpty(n2Psw)) {
			RFTApplication.showToast(RFTApplication
					.getStr(R.string.input_new_login_psw_again));
		} else if (nPsw.length() < 6 || nPsw.length() > 20 || n2Psw.length() < 6 || n2Psw.length() > 20) {
			RFTApplication.showToast(RFTApplication
					.getStr(R.string.psw_rule));
		} else if (!nPsw.equals(n2Psw)) {
			RFTApplication.showToast(RFTApplication
					.getStr(R.string.psw_not_match));
		} else {
			// The user id comes from Cacher. The old and new passwords are each passed through
			// KeyChain.tmpkEncrypt before going into the command.
			CMD_ModifyLoginPsw cmd = new CMD_ModifyLoginPsw(Cacher.USER_ID,
					KeyChain.tmpkEncrypt(oPsw), KeyChain.tmpkEncrypt(nPsw));
			Task_ModifyLoginPsw task = new Task_ModifyLoginPsw(context,
					handler, 33, cmd);
			task.execute();
		}

	}

}
