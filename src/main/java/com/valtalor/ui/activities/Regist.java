/*
 * Registration screen that validates the mobile number, password, repeated password and agreement
 * checkbox, then sends the credentials through Task_Regist. doRegist runs its checks in a fixed
 * order and stops at the first failure with a toast. Only when every check passes does it build a
 * CMD_RegistOrLogin from KeyChain.getPublicKeyOne of the trimmed name and password. The task
 * answers on the handler with what TASK_REGIST. On success the login name and user id are stored,
 * a login broadcast is sent and the Activation screen replaces this one.
 */
package com.valtalor.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.valtalor.https.result.RE_Regist;
import com.valtalor.https.task.Task_Regist;
import com.valtalor.utils.DialogFactory;
import com.valtalor.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册功能界面
 */
public class Regist extends Activity implements OnClickListener
{

	private EditText userName, psw, psw2;// 用户名，密码，再次输入密码的编辑框
	private CheckBox checkBox;// 显示协议前面的CheckBox
	private Button doRegist;// 注册按钮
	private LinearLayout back;// 返回按钮
	/**
	 * Message code the handler switches on; it must match the what passed to Task_Regist.
	 */
	private static final int TASK_REGIST = 400;
	private TextView rftProtocal;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.regist);

		init();
	}

	/**
	 * 初始化各个控件
	 */
	private void init()
	{
		context = this;
		userName = (EditText) findViewById(R.id.regist_username);
		psw = (EditText) findViewById(R.id.regist_password);
		psw2 = (EditText) findViewById(R.id.regist_password2);
		checkBox = (CheckBox) findViewById(R.id.agree_protocal);
		rftProtocal = (TextView) findViewById(R.id.rft_protocal);
		rftProtocal.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		doRegist = (Button) findViewById(R.id.regist_btnregist);

		back = (LinearLayout) findViewById(R.id.back);

		// The agreement box starts checked, so the agreement rule in doRegist fails only if the
		// user unticks it.
		checkBox.setChecked(true);

		rftProtocal.setOnClickListener(this);
		doRegist.setOnClickListener(this);

		back.setOnClickListener(this);

	}

	/**
	 * 强制隐藏输入法键盘
	 */
	public void collapseSoftInputMethod()
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

	}

	@Override
	public void onClick(View v)
	{
		// Runs before every click is handled, so the soft keyboard is closed before a toast,
		// dialog or new screen appears.
		collapseSoftInputMethod();
		switch (v.getId())
		{
			case R.id.back:
				finish();
				break;
			case R.id.rft_protocal:
				Intent intent = new Intent();
				// WebPage chooses what to load from the TAG extra; here it is the registration
				// agreement.
				intent.putExtra(WebPage.TAG, WebPage.REGIST_PROTOCAL);
				intent.setClass(context, WebPage.class);
				context.startActivity(intent);
				break;
			case R.id.regist_btnregist:
				doRegist();
				break;

			default:
				break;
		}
	}

	/**
	 * 做注册
	 */
	private void doRegist()
	{
		// Each branch ends the method, so only the first broken rule is reported. Both passwords
		// must be 6 to 20 characters after trimming, e.g. a 5-character password fails even if the
		// other one is valid.
		if (StringUtils.isEmpty(userName.getText().toString()))
			RFTApplication.showToast(RFTApplication.getStr(R.string.username_null));
		else if (!checkMobile(userName.getText().toString()))
			RFTApplication.showToast(RFTApplication.getStr(R.string.username_mobile));
		else if (StringUtils.isEmpty(psw.getText().toString()))
			RFTApplication.showToast(RFTApplication.getStr(R.string.psw_null));
		else if (StringUtils.isEmpty(psw2.getText().toString()))
			RFTApplication.showToast(RFTApplication.getStr(R.string.psw2_null));
		else if (!(psw.getText().toString().trim().length() >= 6 && psw.getText().toString().trim().length() <= 20 && psw2.getText().toString().trim().length() >= 6 && psw2
				.getText().toString().trim().length() <= 20))
			RFTApplication.showToast(RFTApplication.getStr(R.string.psw_rule));
		else if (!psw.getText().toString().trim().equals(psw2.getText().toString().trim()))
		{
			// On mismatch both password fields are cleared, so the user enters them again
			// together.
			RFTApplication.showToast(RFTApplication.getStr(R.string.psw_not_match));
			psw.setText("");
			psw2.setText("");
		}
		else if (!checkBox.isChecked())
			RFTApplication.showToast(RFTApplication.getStr(R.string.protocal_donot_agree));
		else
		{
			CMD_RegistOrLogin cmd = new CMD_RegistOrLogin(KeyChain.getPublicKeyOne(userName.getText().toString().trim(), psw.getText().toString().trim()));

			Task_Regist task = new Task_Regist(context, // context
					handler, // handler
					TASK_REGIST, // what
					cmd); // cmd
			task.execute();
		}
	}

	/**
	 * 校验手机号码
	 */
	public static boolean checkMobile(String mobile)
	{
		// matches() requires the whole string to fit: an optional leading 0, one of the listed
		// three-digit prefixes, then exactly eight digits. For example, "138" plus eight digits
		// (11 in all) passes, while "138" plus seven digits fails.
		String reg_templete = "^0?(130|131|132|133|134|135|136|137|138|139|147|150|151|152|153|155|156|157|158|159|180|181|182|183|184|185|186|187|188|189)[0-9]{8}";
		Pattern p = Pattern.compile(reg_templete);
		Matcher m = p.matcher(mobile);
		return m.matches();
	}

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case TASK_REGIST:
					RE_Regist result = (RE_Regist) msg.getData().getSerializable("result");
					// A null result means the task produced no reply, so a generic
					// registration-failure alert is shown and nothing is saved.
					if (result == null)
					{
						DialogFactory.getAlertDialog(Regist.this.context, RFTApplication.getStr(R.string.regist_fail));
						return;
					}
					if (!result.isSuccess())
					{
						DialogFactory.getAlertDialog(Regist.this.context, result.getReason());
					}
					else
					{
						// Name and password are re-read from the fields at reply time. The login
						// broadcast is limited to this app's package and carries
						// Cacher.LOGIN_NAME_ORIGINAL, read after saveLoginName has run.
						KeyChain.saveLoginName(userName.getText().toString().trim());
						Intent intent = new Intent("com.valtalor.login");
						intent.setPackage(context.getPackageName());
						intent.putExtra("name", Cacher.LOGIN_NAME_ORIGINAL);
						intent.putExtra("psw", psw.getText().toString().trim());
						context.sendBroadcast(intent);

						// Activation receives the password, the activation id from the reply and
						// from = "regist"; this screen then finishes so Back does not return to
						// it.
						Intent aIntent = new Intent();
						aIntent.putExtra("psw", psw.getText().toString().trim());
						KeyChain.saveUserId(result.getUserId().trim());
						aIntent.putExtra("activeId", result.getActivationID());
						aIntent.putExtra("from", "regist");
						aIntent.setClass(context, Activation.class);
						context.startActivity(aIntent);
						Regist.this.finish();
					}
					break;

				default:
					break;
			}
		}
	};

}
