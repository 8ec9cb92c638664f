/*
 * Shows a form for the user's real name, document type and number, and email, and submits it to
 * the server. Document types come from a raw resource, and the first one is the default. If the
 * user is logged in, the current account details are fetched (message 6) and filled into the form.
 * Picking a type in the list dialog updates the shared informations holder. sendCmd checks that
 * the number agrees with the type, copies the values into that holder and starts the submit task;
 * on a successful reply, handler copies those values into Cacher.
 */
package com.valtalor.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.cache.Cacher;
import com.valtalor.data.domain.cerType;
import com.valtalor.https.cmds.CMD_CompleteRegistInfomation;
import com.valtalor.https.result.RE_Common;
import com.valtalor.https.result.RE_SearchAccountInformation;
import com.valtalor.https.task.Task_CheckAccountInfor;
import com.valtalor.https.task.Task_CompleteRegistInformations;
import com.valtalor.utils.DialogFactory;
import com.valtalor.utils.LocalIO;
import com.valtalor.utils.StringUtils;

import java.util.ArrayList;

/**
 * 完成个人信息
 */
public class CompleteInformations extends Activity implements View.OnClickListener {
	
	private EditText realName;// 用户姓名
	private TextView cerType;// 证件类型
	private EditText cerNum;// 证件号
	private EditText email;// 邮箱
	
	private Button cancel;
	private Button finish;
	private RelativeLayout cerTypeArea;// 证件类型选择
	
	private ArrayList<cerType> cerTypes = null;// 证件类型 类型
	
	private mInformations informations = null;// 用户信息
	// 证件类型选择时弹出的列表
	private AlertDialog listDialog;
	
	private Context context;// 上下文
	// 提交完善信息的消息码
	private static final int COMPLETE_INFORMATIONS = 300;
	private ListDialogAdapter adapter;
	
	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 99: //退出
				finish();
				break;
			case 6:// 获取用户信息结果
				RE_SearchAccountInformation info = (RE_SearchAccountInformation) msg.getData().getSerializable("result");
				// The lookup-failure alert and the submit-success alert receive this handler; the
				// submit-failure alerts are shown without it.
				if (info == null) {
					DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.search_account_information_fail), this);
				} else {
					showInformations(info);
				}
				break;
			case COMPLETE_INFORMATIONS:// 提交用户信息结果
				RE_Common result = (RE_Common) msg.getData().getSerializable("result");
				if (result == null) {
					DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.upLoad_account_information_fail));
				} else {
					// Only non-empty values replace the cached ones, so a blank field never clears
					// an earlier cached value; only the no-document type (code "0") clears the number.
					if (result.isSuccess() ) {
						if (!StringUtils.isEmpty(informations.realName))
							Cacher.VALID_NAME = informations.realName;
						
						if (!StringUtils.isEmpty(informations.email))
							Cacher.EMAIL = informations.email;
						
						// informations.cerType is non-null here, because init sets it before any
						// submission can happen.
						if (!StringUtils.isEmpty(informations.cerType.getTypeCode()))
							Cacher.CER_TYPE = informations.cerType.getTypeCode();
						
						if (!StringUtils.isEmpty(informations.cerNum) || informations.cerType.getTypeCode().equals("0"))
							Cacher.CER_NUM = informations.cerNum;
						
						DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.upLoad_account_information_success), this);
					} else {
						DialogFactory.getAlertDialog(context, result.getReason());
					}
				}
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before setContentView, which Android requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complete_information);
		context = this;
		// cerTypes is loaded before init because init reads its first entry, and the account
		// lookup starts only after init so that its reply finds the views ready.
		cerTypes = LocalIO.loadCerType(context, R.raw.certype);
		init();
		
		if (Cacher.LOGIN) {
			new Task_CheckAccountInfor(context, handler, 6, Cacher.USER_ID).execute();
		}
	}
	
	private void init() {
		informations = new mInformations();
		
		realName = (EditText) findViewById(R.id.user_real_name);
		
		cerType = (TextView) findViewById(R.id.cerType);
		cerNum = (EditText) findViewById(R.id.cerNum);
		
		email = (EditText) findViewById(R.id.email);
		cancel = (Button) findViewById(R.id.calcel);
		finish = (Button) findViewById(R.id.finish);
		
		cerTypeArea = (RelativeLayout) findViewById(R.id.cerTypeArea);
		
		cancel.setOnClickListener(this);
		cerTypeArea.setOnClickListener(this);
		finish.setOnClickListener(this);
		
		// Requires cerTypes to be non-empty. The first entry stays the default until the user or
		// the account lookup picks another.
		informations.cerType = cerTypes.get(0);
		cerType.setText(informations.cerType.getTypeName());
	}
	
	private void showInformations(RE_SearchAccountInformation info) {
		realName.setText(info.getUserName());

		// A non-empty code is matched against the loaded types, and with no match the label and
		// informations.cerType keep their current values. An empty code resets both to the first
		// type.
		if (!info.getCertType().equals("")) {
			for (cerType t : cerTypes) {
				if (info.getCertType().equals(t.getTypeCode())) {
					cerType.setText(t.getTypeName());
					informations.cerType = t;
					break;
				}
			}
		} else {
			cerType.setText(cerTypes.get(0).getTypeName());
			informations.cerType = cerTypes.get(0);
		}
		
		cerNum.setText(info.getCertNo());

		email.setText(info.getEmail());
		
		// When Cacher.IS_VALID is "1" the finish button is hidden, so sendCmd can no longer be
		// reached from this screen.
		if (Cacher.IS_VALID.equals("1")) {
			finish.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public void collapseSoftInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View v) {
		
		collapseSoftInputMethod();
		
		switch (v.getId()) {
		case R.id.cerTypeArea:// 选择证件类型列表
			showListDialog();
			break;
		case R.id.calcel:// 取消
			finish();
			break;
		case R.id.finish:// 完成，提交用户信息
			sendCmd();
			break;
		}
	}

	/**
	 * 验证并提交用户信息
	 */
	private void sendCmd() {
		// The number is kept as typed, while name and email are trimmed below.
		String cerNumber = cerNum.getText().toString();
		// Type code "0" and a number must not go together. A code other than "0" with an empty
		// number asks for a number, and "0" with a number asks for a different type.
		if (!informations.cerType.getTypeCode().equals("0")
				&& StringUtils.isEmpty(cerNumber)) {
			RFTApplication.showToast(RFTApplication.getStr(R.string.input_cerNum));
			return;
		}
		
		if (informations.cerType.getTypeCode().equals("0")
				&& !StringUtils.isEmpty(cerNumber)) {
			RFTApplication.showToast(RFTApplication.getStr(R.string.input_cerType));
			return;
		}
		String sRealName = realName.getText().toString().trim();
		String sEmail = email.getText().toString().trim();
		// Values are stored in informations before sending, so that handler caches exactly what
		// was submitted once the reply arrives.
		informations.realName = sRealName;
		informations.email = sEmail;
		informations.cerNum = cerNumber;
		
		CMD_CompleteRegistInfomation cmd = new CMD_CompleteRegistInfomation();
		cmd.setUserId(Cacher.USER_ID);
		cmd.setName(sRealName);
		cmd.setCertCode(cerNumber);
		cmd.setCertType(informations.cerType.getTypeCode());
		cmd.setEmail(sEmail);
		new Task_CompleteRegistInformations(context, handler, COMPLETE_INFORMATIONS, cmd).execute();
	}

	/**
	 * 选择证件类型列表
	 */
	private void showListDialog() {
		// A new adapter and dialog are built on each tap, and the dialog is kept in listDialog so
		// that the item listener can dismiss it.
		adapter = new ListDialogAdapter();
		View view = LayoutInflater.from(context).inflate(R.layout.listdialog, null);
		ListView listView = (ListView) view.findViewById(R.id.listdialog);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// List positions match cerTypes indexes one to one, since the adapter serves
				// cerTypes in order.
				informations.cerType = cerTypes.get(position);
				cerType.setText(informations.cerType.getTypeName());
				listDialog.dismiss();
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		listDialog = builder.setView(view).create();
		// The empty listener still closes the dialog, because AlertDialog buttons dismiss it after
		// their click; informations.cerType is left unchanged.
		listDialog.setButton(RFTApplication.getStr(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		listDialog.setTitle(RFTApplication.getStr(R.string.completeUserInfo));
		listDialog.show();
	}

	/**
	 * 内部类，证件类型列表适配器
	 */
	class ListDialogAdapter extends BaseAdapter {
		public int getCount() {
			return cerTypes.size();
		}

		@Override
		public Object getItem(int position) {
			return cerTypes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused and only its text is replaced.
			if (convertView == null)
				convertView = LayoutInflater.from(context).inflate(R.layout.listdialog_item, null);
			TextView text = (TextView) convertView.findViewById(R.id.listdialog_text);
			text.setText(cerTypes.get(position).getTypeName());

			return convertView;
		}
	}

	/**
	 * 内部类,用户信息
	 */
	class mInformations {
		private String realName = "";
		/**
		 * Set to the first loaded type in init, so it is non-null for every later read.
		 */
		private cerType cerType = null;
		private String cerNum = "";
		private String email = "";
	}
}
