/*
 * Lets the user bind a bank card for loan repayment, or replace the card passed in under OLD_CARD.
 * Bank and area lists are loaded from local data when the activity is created. They are handed to
 * SimpleList when a selector is tapped, and the picks come back as broadcasts. receiver stores
 * each pick in the shared informations holder and shows it on screen. The bind button runs
 * checkAndBind, which checks the inputs and that holder, builds a repay-account command and starts
 * Task_BindLoanCard, whose result reaches handler. A second receiver is registered only between
 * onResume and onPause and shows or dismisses device-check dialogs.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.cache.Cacher;
import com.valtalor.data.domain.Area;
import com.valtalor.data.domain.Bank;
import com.valtalor.data.domain.Card;
import com.valtalor.https.cmds.CMD_SetPersonalRepayAccount;
import com.valtalor.https.result.RE_Common;
import com.valtalor.https.task.Task_BindLoanCard;
import com.valtalor.utils.DialogFactory;
import com.valtalor.utils.LocalIO;
import com.valtalor.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 绑定银行卡
 */
public class BindLoanCard extends Activity implements View.OnClickListener {
	
	/**
	 * Message code that checkAndBind gives to Task_BindLoanCard and that handler matches to read
	 * the bind result.
	 */
	private static final int BIND_LOAN_CARD_RESULT = 29;
	// 绑定银行卡
	public static final String BIND_LOAN_CARD = "com.valtalor.loan.repay.bind.card"; 
	// 银行卡选择
	public static final String BANK_SELECTORS = "com.valtalor.loan.repay.select.bank";
	// 修改前的旧银行卡
	public static final String OLD_CARD = "old_card";
	
	private TextView selectBank;// 账户所在银行
	private EditText repayAccount;// 银行卡号
	private EditText repayAccount2;// 再次输入银行卡号
	private EditText accountName;// 账户名
	
	private TextView city;// 所在城市
	private TextView province;// 所在省份
	
	private Button btnBindCard;// 绑定银行卡
	
	private Context context;// 上下文引用
	
	// 选择所在省份、城市
	private LinearLayout areaSelect;
	// 协议
	private TextView protocal;
	// 是否同意协议
	private CheckBox agreeProtocal;
	// 返回
	private ImageView back;
	// 选择银行
	private LinearLayout bankArea;
	private LinearLayout cityArea;
	// 取消之前选择的地区
	private ImageView deleteArea;
	
	// 用户数据(省份城市列表，银行卡列表)
	private ArrayList<Area> areaList = null;
	private ArrayList<Bank> bankList = null;
	// 用户信息
	private mInformations informations = null;
	// 修改前的旧银行卡
	private Card oldCard = null;
	
	/**
	 * Registered once in onStart and removed only in onDestroy, so the receiver stays live while
	 * SimpleList is in front and this activity is stopped. The bank or area selection broadcast
	 * from that list arrives during that time.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs again each time the activity comes back into view, such as after SimpleList
		// closes; a non-null filter means receiver is already registered and must not be added a
		// second time.
		if (filter != null) {
			return;
		}
		filter = new IntentFilter();
		filter.addAction(BIND_LOAN_CARD);
		filter.addAction(BANK_SELECTORS);
		registerAppReceiver(receiver, filter);
	}

	private void registerAppReceiver(BroadcastReceiver r, IntentFilter f) {
		// Only this app's broadcasts reach r (see RFTApplication.registerAppReceiver).
		RFTApplication.registerAppReceiver(this, r, f);
	}

	/**
	 * 绑定结果处理
	 */
	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			// Code 99 closes the screen. Only the success alert below receives this handler; the
			// two failure alerts are shown without it.
			case 99: 
				finish();
				break;
			case BIND_LOAN_CARD_RESULT: 
				// A null result shows the generic failure text, and an unsuccessful result shows
				// its own reason.
				RE_Common result = (RE_Common) msg.getData().getSerializable("result");
				if (result == null) {
					DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.bind_loanrepay_card_fail));
				} else if (!result.isSuccess()) {
					DialogFactory.getAlertDialog(context, result.getReason());
				} else {
					DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.bind_loanrepay_card_success), this);
				}
				break;
			}
		}
	};
	private IntentFilter filter;
	/**
	 * Created again on every onResume for receiver2, and paired with the unregister in onPause.
	 */
	private IntentFilter filter2;
	
	/**
	 * 地区、银行选择返回
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// An area pick carries the province under result_province and the city under
			// history_result. Both are stored before their names are shown, and the result row is
			// made visible.
			if (intent.getAction().equals(BIND_LOAN_CARD)) {
				cityArea.setVisibility(View.VISIBLE);
				informations.province = (Area) intent.getSerializableExtra("result_province");
				informations.city = (Area) intent.getSerializableExtra("history_result");
				province.setText(informations.province.getAreaName());
				city.setText(informations.city.getAreaName());
			}
			
			// A bank pick reuses the history_result key, so only the action tells it apart from an
			// area pick; each branch therefore checks its own action.
			if (intent.getAction().equals(BANK_SELECTORS)) {
				selectBank.setVisibility(View.VISIBLE);
				Bank b = (Bank) intent.getSerializableExtra("history_result");
				informations.bank = b;
				// The bank is stored before its name is shown. Validation in checkAndBind
				// reads informations.bank, not the label.
				selectBank.setText(informations.bank.getBankName());
			}
		}
	};

	private BroadcastReceiver receiver2 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// These three actions drive one device-check dialog: the first shows it with the
			// supplied message, the second dismisses it, and the third shows an error alert.
			if (intent.getAction().equals("com.valtalor.poseey.poseey.checking.device")) {
				DialogFactory.showCheckDevice(context, intent.getStringExtra("com.valtalor.poseey.show.msg"));
			}
			if (intent.getAction().equals("com.valtalor.poseey.finish.checking.device")) {
				DialogFactory.dismissCheckDevice();
			}
			if (intent.getAction().equals("com.valtalor.poseey.checking.device.error")) {
				DialogFactory.getAlertDialog(context, intent.getStringExtra("com.valtalor.poseey.error.msg"));
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		filter2 = new IntentFilter();
		filter2.addAction("com.valtalor.poseey.poseey.checking.device");
		filter2.addAction("com.valtalor.poseey.finish.checking.device");
		filter2.addAction("com.valtalor.poseey.checking.device.error");
		registerAppReceiver(receiver2, filter2);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Undoes the registration made in onResume, so device-check dialogs appear only while this
		// activity is in front.
		unregisterReceiver(receiver2);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// receiver stays registered through stop and restart (see onStart) and is removed only
		// here.
		unregisterReceiver(receiver);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bindloancard);
		// context must be set before prepareData, which passes it to LocalIO.
		context = this;
		// 银行卡指定修改时的旧银行卡
		oldCard = (Card) getIntent().getSerializableExtra(OLD_CARD);
		try {
			prepareData();
		} catch (IOException e) {
			e.printStackTrace();
		}
		init();
	}
	
	private void init() {
		selectBank = (TextView) findViewById(R.id.loan_account_bank_name);
		
		repayAccount = (EditText) findViewById(R.id.loan_cardnum);
		repayAccount2 = (EditText) findViewById(R.id.loan_cardnum2);
		accountName = (EditText) findViewById(R.id.loan_username);
		
		city = (TextView) findViewById(R.id.belong_city);
		province = (TextView) findViewById(R.id.belong_province);
		
		protocal = (TextView) findViewById(R.id.loan_protocal);
		agreeProtocal = (CheckBox) findViewById(R.id.agree_loan_protocal);
		
		btnBindCard = (Button) findViewById(R.id.bind_loan_btn);
		areaSelect = (LinearLayout) findViewById(R.id.area_select);
		
		areaSelect.setOnClickListener(this);
		protocal.setOnClickListener(this);
		btnBindCard.setOnClickListener(this);
		
		back = (ImageView) findViewById(R.id.back);
		deleteArea = (ImageView) findViewById(R.id.delete_area);
		
		back.setOnClickListener(this);
		deleteArea.setOnClickListener(this);
		
		bankArea = (LinearLayout) findViewById(R.id.bankArea);
		bankArea.setOnClickListener(this);
		cityArea = (LinearLayout) findViewById(R.id.areaResult);
		// Both result rows start hidden and become visible only when receiver gets a pick.
		cityArea.setVisibility(View.INVISIBLE);
		selectBank.setVisibility(View.INVISIBLE);
	}

	/**
	 * 加载地区、银行数据
	 * @throws IOException 
	 */
	private void prepareData() throws IOException{
		
		if (bankList == null)
			bankList = new ArrayList<Bank>();
		else
			bankList.clear();
		
		// informations is created before the loads, so it exists even when a load throws; receiver
		// and checkAndBind read it without a null check.
		informations = new mInformations();
		areaList = LocalIO.loadAreas(context, R.raw.areas);
		bankList = LocalIO.loadBanks(context, "loanrepaymentbanks");
	}

	/**
	 * 隐藏软键盘
	 */
	public void collapseSoftInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The decor view's token is used, so this works whether or not any field holds focus.
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	public void onClick(View v) {
		
		// Runs on every click, including taps that leave the screen.
		collapseSoftInputMethod();
		
		switch (v.getId()) {
		case R.id.back:// 返回
			finish();
			break;
		case R.id.bankArea:// 选择还款银行
			Intent bankIntent = new Intent();
			bankIntent.putExtra("history_action", BANK_SELECTORS);
			// The whole list goes into the intent as a Serializable extra, and history_action
			// names the broadcast action that receiver matches on.
			bankIntent.putExtra("history_data", bankList);
			bankIntent.putExtra("history_title", RFTApplication.getStr(R.string.transfer_tile_bank));
			bankIntent.putExtra("history_type", SimpleList.DATA_BANK);
			bankIntent.setClass(context, SimpleList.class);
			context.startActivity(bankIntent);
			break;
		case R.id.area_select:// 选择省份，城市
			Intent areaIntent = new Intent();
			areaIntent.putExtra("history_action", BIND_LOAN_CARD);
			areaIntent.putExtra("history_data", areaList);
			areaIntent.putExtra("history_title", RFTApplication.getStr(R.string.transfer_tile_province));
			areaIntent.putExtra("history_type", SimpleList.DATA_AREA);
			areaIntent.setClass(context, SimpleList.class);
			context.startActivity(areaIntent);
			break;
		case R.id.delete_area:
			// Clears both area fields together; with city null, checkAndBind refuses to submit
			// until a new area is picked.
			cityArea.setVisibility(View.INVISIBLE);
			city.setText("");
			province.setText("");
			informations.city = null;
			informations.province = null;
			break;
		case R.id.loan_protocal:// 借记卡代还款协议 
			Intent intent = new Intent();
			intent.putExtra("com.valtalor.web.show", WebPage.LOAN_REPAY_PROTOCAL);
			intent.setClass(context, WebPage.class);
			context.startActivity(intent);
			break;
		// Submission happens only through this button, after all checks in checkAndBind pass.
		case R.id.bind_loan_btn:// 确定绑定
			checkAndBind();
			break;
		}
	}

	/**
	 * 校验输入并提交绑定
	 */
	private void checkAndBind() {
		
		// Both entries are trimmed before they are compared, so "1234 " and " 1234" match, but
		// inner spaces still count: "12 34" and "1234" differ.
		String num = repayAccount.getText().toString().trim();
		String num2 = repayAccount2.getText().toString().trim();
		
		String name = accountName.getText().toString().trim();
		
		if (StringUtils.isEmpty(num)) {
			RFTApplication.showToast(RFTApplication.getStr(R.string.input_cardnum));
			return;
		}
		
		if (StringUtils.isEmpty(num2)) {
			RFTApplication.showToast(RFTApplication.getStr(R.string.input_cardnum_repeat));
			return;
		}
		
		if (!num.equals(num2)) {
			RFTApplication.showToast(RFTApplication.getStr(R.string.cardnum_not_match));
			return;
		}
		
		if (StringUtils.isEmpty(name)) {
			RFTApplication.showToast(RFTApplication.getStr(R.string.input_loan_account_name));
			return;
		}
		
		// Checks run in screen order and stop at the first failure with one toast, so each tap
		// reports only one problem.
		if (informations.city == null) {
			RFTApplication.showToast(RFTApplication.getStr(R.string.select_area_pls));
			return;
		}
		
		if (informations.bank == null) {
			RFTApplication.showToast(RFTApplication.getStr(R.string.select_bank_pls));
			return;
		}
		
		// Values are copied into informations only after every check has passed.
		informations.cardNum = num;
		informations.accountName = name;
		
		CMD_SetPersonalRepayAccount cmd = new CMD_SetPersonalRepayAccount();
		
		cmd.setUserId(Cacher.USER_ID);
		// The bank code comes from the Bank object that receiver stored, not from the label text.
		cmd.setBankCode(informations.bank.getBankCode());
		cmd.setCardNum(informations.cardNum);
		if (informations.city != null) {
			cmd.setCityId(informations.city.getAreaId());
		}
		
		if (informations.province != null) {
			cmd.setProvinceId(informations.province.getAreaId());
		}
		
		cmd.setTrueName(informations.accountName);
		
		// When oldCard is set, its number and bank code go in the same command as the new details.
		if (oldCard != null) {
			Log.i("AAA", "oldCard != null");
			cmd.setOldCardNum(oldCard.getBankCard());
			cmd.setOldCardBankCode(oldCard.getBankCode());
		} else {
			Log.i("AAA", "oldCard == null");
		}
	
		// The result comes back to handler as message BIND_LOAN_CARD_RESULT.
		new Task_BindLoanCard(context, handler, BIND_LOAN_CARD_RESULT, cmd).execute();
	}

	/**
	 * 内部类，保存用户绑卡信息
	 */
	private class mInformations {
		private String cardNum = "";// 银行卡号
		private String accountName = "";// 账户名
		
		/**
		 * city and province are set together by receiver and cleared together by the delete_area
		 * tap; bank is set only by the BANK_SELECTORS broadcast.
		 */
		private Area city = null;
		private Area province = null;
		
		private Bank bank = null;
	}
}
