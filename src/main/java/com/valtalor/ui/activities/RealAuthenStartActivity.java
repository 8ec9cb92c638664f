/*
 * Collects the details for a real-name verification request: name, certificate type and number,
 * issuing bank and consent to the protocol. onCreate loads the banks from an app-private file and
 * the certificate types from a raw resource, then wires the views. The certificate type is picked
 * in an in-screen dialog. The bank is picked on SimpleList and comes back as a broadcast, which
 * the receiver matches against bankList by bank code. The OK button checks the inputs and either
 * shows a message dialog or starts PoseeyManager with ACTION_REALNAME_AU and the fields joined by
 * "|".
 */
package com.valtalor.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.data.domain.Bank;
import com.valtalor.data.domain.PosInfo;
import com.valtalor.data.domain.cerType;
import com.valtalor.data.security.KeyChain;
import com.valtalor.utils.Const;
import com.valtalor.utils.LocalIO;
import com.valtalor.utils.ValidateTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class RealAuthenStartActivity extends Activity implements OnClickListener {

	/**
	 * Action extra sent to PoseeyManager to mark the request as a real-name verification.
	 */
	public static final String ACTION_REALNAME_AU = "com.valtalor.realname.au";

	private AlertDialog listDialog;

	private Context context;

	// about creditcard
	private static final String CREDITCARD_REPAY = "com.valtalor.creditcard.repay";
	private static final String CREDITCARD_REPAY_BANK_LIST = "com.valtalor.creditcard.repay.bank.list";
	private static final String CREDITCARD_REPAY_CARD_HISTORY = "com.valtalor.creditcard.repay.card.history";
	private static final String CREDITCARD_REPAY_CERTY_LIST = "com.valtalor.creditcard.repay.certy.list";

	// nav
	private ImageView back;
	private ImageView history;

	// input field
	private EditText real_name;
	private TextView cardNumTextView;

	// area group
	private LinearLayout bankArea;
	private TextView bankSelector;

	private LinearLayout certiArea;
	private TextView certiSelector;

	/**
	 * Holds the current selections: the receiver writes the bank, the certificate dialog writes
	 * the type, and the OK handler reads both.
	 */
	private mInformation information;

	private Button okButton;

	/**
	 * Filled from the private file and passed whole to SimpleList; a bank that comes back is
	 * accepted only if its code is found here.
	 */
	private ArrayList<Bank> bankList = null;

	private ArrayList<cerType> certiList = null;

	private CheckBox readProtocal;
	private TextView realCardProtocal;

	private IntentFilter filter;

	// 接收器，接收列表选择结果
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// ---------------------------------------------------------------------------------------------------
			// certificate list
			if (intent.getAction().equals(CREDITCARD_REPAY_CERTY_LIST)) {
				certiSelector.setVisibility(View.VISIBLE);
				Bank bank = (Bank) intent.getSerializableExtra("history_result");
				for (Bank b : bankList) {
					if (b.getBankCode().equals(bank.getBankCode())) {
						information.bank = b;
						bankSelector.setText(information.bank.getBankName());
						break;
					}
				}

			}
			// ---------------------------------------------------------------------------------------------------
			// bank list
			if (intent.getAction().equals(CREDITCARD_REPAY_BANK_LIST)) {
				bankSelector.setVisibility(View.VISIBLE);
				Bank bank = (Bank) intent.getSerializableExtra("history_result");
				// The matching instance from bankList is stored, not the deserialized copy. A
				// returned bank whose code is not in the list leaves the current choice unchanged.
				for (Bank b : bankList) {
					if (b.getBankCode().equals(bank.getBankCode())) {
						information.bank = b;
						bankSelector.setText(information.bank.getBankName());
						break;
					}
				}
			}

		}

	};

	/**
	 * Registered in the first onStart only and released in onDestroy, so the bank picked on
	 * SimpleList, which covers this screen, still arrives.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// filter doubles as the registered flag: it is non-null after the first pass, so later
		// onStart calls return before registering again.
		if (filter != null)
			return;
		filter = new IntentFilter();
		filter.addAction(CREDITCARD_REPAY);
		filter.addAction(CREDITCARD_REPAY_BANK_LIST);
		filter.addAction(CREDITCARD_REPAY_CARD_HISTORY);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, Const.BROADCAST_PERMISSION, null);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the single registration made in onStart.
		unregisterReceiver(receiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_realauthenstart);
		context = this;
		if (bankList == null) {
			bankList = new ArrayList<Bank>();
		} else {
			this.bankList.clear();
		}

		if (certiList == null) {
			certiList = new ArrayList<cerType>();
		}
		// mInformation starts with no bank, so the OK check fails until a bank is picked; the
		// certificate type is preset below.
		information = new mInformation();
		information.tradeType = "Credit Card Repay";
		readBanks();
		readCertis();

		real_name = (EditText) findViewById(R.id.real_name);

		history = (ImageView) findViewById(R.id.history);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		// 协议
		readProtocal = (CheckBox) findViewById(R.id.agree_realname_protocal);
		readProtocal.setChecked(true);
		realCardProtocal = (TextView) findViewById(R.id.real_textprotocal);
		realCardProtocal.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		realCardProtocal.setOnClickListener(this);

		// bank select
		bankArea = (LinearLayout) findViewById(R.id.bankselect_area);
		bankArea.setOnClickListener(this);
		bankSelector = (TextView) findViewById(R.id.bankselect_name);

		// cardType Selector
		certiArea = (LinearLayout) findViewById(R.id.certi_area);
		certiArea.setOnClickListener(this);
		certiSelector = (TextView) findViewById(R.id.certi_name);
		// card number
		cardNumTextView = (TextView) findViewById(R.id.creditcard_num);
		// 默认身份证
		certiSelector.setText("身份证");
		// The preset type uses code "0001", the same code that triggers the ID-number check on
		// submit. The digit-and-X key listener is installed only after a type is picked from the
		// dialog.
		cerType idCardType = new cerType("身份证", "0001");
		information.cerType = idCardType;

		okButton = (Button) findViewById(R.id.realname_okbtn);
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String realName = real_name.getText().toString();
				cerType acer = information.cerType;
				String cardNum = cardNumTextView.getText().toString();
				Bank bank = information.bank;
				boolean isCheck = readProtocal.isChecked();
				String msg = "";
				if (realName == null || realName.equals("")) {
					msg = "         请填写真实姓名";
				} else if (acer == null) {
					msg = "       请选择证件类型";
				} else if (cardNum == null || cardNum.equals("")) {
					msg = "         请填写证件号码";
				} else if (acer.getTypeCode().equals("0001")) {
					boolean isperson = ValidateTools.checkPersonId(cardNum);
					if (!isperson || cardNum == null || cardNum.length() < 18) {
						msg = "    请填写正确的身份证号";
					}
				}

				// This second chain runs regardless of the first and overwrites msg whenever one
				// of its checks fails. So an ID-number message survives only when name, type,
				// number, bank and consent all pass; the first three messages are the same text
				// either way.
				if (realName == null || realName.equals("")) {
					msg = "         请填写真实姓名";
				} else if (acer == null) {
					msg = "       请选择证件类型";
				} else if (cardNum == null || cardNum.equals("")) {
					msg = "         请填写证件号码";
				} else if (bank == null || bank.equals("")) {
					msg = "        请选择发卡银行";
				} else if (!isCheck) {
					msg = "     请同意实名认证协议";
				}
				if (msg != null && !msg.equals("")) {
					showMsg(msg);
				} else {
					Intent intent = new Intent();
					intent.setClass(context, PoseeyManager.class);
					intent.putExtra("action", ACTION_REALNAME_AU);
					intent.putExtra("description", "");
					intent.putExtra("title", "");
					intent.putExtra("postitle", "刷卡");
					cerType certype = information.cerType;
					String cardnum = cardNumTextView.getText().toString();
					// Fields are joined in a fixed order: type code, number, name, bank name. Type
					// "0001", number "123", name "Name" and bank "B" give "0001|123|Name|B".
					intent.putExtra("realnamepost", certype.getTypeCode() + "|"
							+ cardnum + "|" + real_name.getText().toString() + "|" + bankSelector.getText());
					startActivity(intent);
				}
			}
		});

		history.setOnClickListener(this);
	}

	/**
	 * Each line of the app-private file "realnamepostbanks" is "code|name", so "01|Bank A" gives
	 * code "01" and name "Bank A"; extra fields are ignored. Reading stops at the end or at the
	 * first line with fewer than two fields. An IOException, such as a missing file, leaves
	 * bankList holding whatever was read so far.
	 */
	private void readBanks() {

		try (InputStream in = openFileInput("realnamepostbanks")) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));

			String str;
			String[] info;
			while (true) {
				str = reader.readLine();
				if (str == null)
					break;
				info = str.split("\\|");
				if (info.length < 2)
					break;
				Bank bank = new Bank();
				bank.setBankCode(info[0]);
				bank.setBankName(info[1]);
				bankList.add(bank);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void readCertis() {

		try {
			// Replaces the empty list made in onCreate; if loading throws, the empty list stays
			// and the certificate dialog shows no rows.
			this.certiList = LocalIO.loadCerType(context, R.raw.certype);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden before any click handled here, using the window token of the view
		// that has focus.
		collapseSoftInputMethod();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.certi_area:
			showListDialog();
			break;
		case R.id.bankselect_area:
			Intent bankIntent = new Intent();
			// The action passed here is the one the receiver handles for a bank pick.
			bankIntent.putExtra("history_action", CREDITCARD_REPAY_BANK_LIST);
			bankIntent.putExtra("history_data", bankList);
			bankIntent.putExtra("history_title", RFTApplication.getStr(R.string.transfer_tile_bank));
			bankIntent.putExtra("history_type", SimpleList.DATA_BANK);
			bankIntent.setClass(context, SimpleList.class);
			context.startActivity(bankIntent);
			break;
		case R.id.real_textprotocal:
			Intent intent = new Intent();
			intent.putExtra(WebPage.TAG, WebPage.REALNAME_CONFIRM);
			intent.setClass(context, WebPage.class);
			context.startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 收起键盘
	 */
	public void collapseSoftInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Apart from tradeType, only bank and cerType are set on this screen; the other fields keep
	 * their defaults.
	 */
	class mInformation {
		private String fee = "";
		private String creditCardNum = "";
		private String money = "";
		private String tradeType = "";
		private PosInfo pos = null;
		private String customer = "";
		private Bank bank = null;
		private String subBank = "";
		private cerType cerType = null;

		/**
		 * Both money and fee must hold numeric text: "10" and "0.5" give "10.5".
		 */
		private String getTotalMoney() {
			return Float.parseFloat(money) + Float.parseFloat(fee) + "";
		}

		public String createKey2() {
			return KeyChain.getPublicKeyTwo(pos, getTotalMoney(), tradeType);
		}
	}

	// ------------------------------------------------------------------------------------
	private ListDialogAdapter adapter;

	/**
	 * A fresh adapter and dialog are built each time the dialog opens. The clicked position
	 * indexes certiList directly, the same list the adapter draws its rows from.
	 */
	private void showListDialog() {
		adapter = new ListDialogAdapter();
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.listdialog, null);
		final ListView listView = (ListView) view.findViewById(R.id.listdialog);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

				information.cerType = certiList.get(position);
				certiSelector.setText(information.cerType.getTypeName());
				listDialog.dismiss();

				// The chosen type decides which characters the number field accepts: digits plus
				// 'X' for "0001", digits only otherwise. Each pick replaces the previous listener,
				// which reports plain text as its input type.
				if (information.cerType.getTypeCode().equals("0001")) {
					cardNumTextView.setKeyListener(new NumberKeyListener() {

						@Override
						public int getInputType() {
							return InputType.TYPE_CLASS_TEXT;
						}

						@Override
						protected char[] getAcceptedChars() {
							// Only uppercase 'X' is in the set, so a lowercase 'x' is rejected.
							char[] acc = new char[11];
							acc[0] = '1';
							acc[1] = '2';
							acc[2] = '3';
							acc[3] = '4';
							acc[4] = '5';
							acc[5] = '6';
							acc[6] = '7';
							acc[7] = '8';
							acc[8] = '9';
							acc[9] = '0';
							acc[10] = 'X';
							return acc;
						}
					});

				} else {
					cardNumTextView.setKeyListener(new NumberKeyListener() {

						@Override
						public int getInputType() {
							return InputType.TYPE_CLASS_TEXT;
						}

						@Override
						protected char[] getAcceptedChars() {
							char[] acc = new char[10];
							acc[0] = '1';
							acc[1] = '2';
							acc[2] = '3';
							acc[3] = '4';
							acc[4] = '5';
							acc[5] = '6';
							acc[6] = '7';
							acc[7] = '8';
							acc[8] = '9';
							acc[9] = '0';
							return acc;
						}
					});

				}
			}
		});

		Builder builder = new AlertDialog.Builder(context);
		listDialog = builder.setView(view).create();
		// The cancel button only dismisses the dialog and leaves the current selection as it was.
		listDialog.setButton(RFTApplication.getStr(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		listDialog.setTitle(RFTApplication.getStr(R.string.realname_cetitype));
		listDialog.show();

	}

	/**
	 * Rows come straight from certiList, and convertView is reused when the list recycles a row.
	 */
	class ListDialogAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return certiList.size();
		}

		@Override
		public Object getItem(int position) {
			return certiList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.listdialog_item, null);
			}
			TextView text = (TextView) convertView.findViewById(R.id.listdialog_text);
			text.setText(certiList.get(position).getTypeName());
			return convertView;

		}
	}

	/**
	 * showMsg you can see the tip
	 */
	private void showMsg(String msg) {
		// The validation text gets a single OK button that only closes the dialog.
		Builder builder = new AlertDialog.Builder(context);
		AlertDialog dialog = builder.create();
		dialog.setMessage(msg);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, RFTApplication.getStr(R.string.ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		dialog.show();
	}
}
