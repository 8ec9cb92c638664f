/*
 * Runs one credit card repayment: check the form, ask the server for the fee, confirm with the
 * user, read the card on a device, then submit the repayment. A click on the repay button reaches
 * gotoRepay, which sends a fee test; its reply comes to handler as message 20. The confirmation
 * dialog sends message -99, which opens PoseeyManager. That screen's CREDITCARD_REPAY broadcast
 * supplies PosInfo and triggers doRepay, whose reply is message 21. The single mInformation
 * instance is filled in stages along this path, and bank or saved card choices come back from
 * SimpleList as broadcasts.
 */
package com.valtalor.ui.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.valtalor.data.domain.Bank;
import com.valtalor.data.domain.Card;
import com.valtalor.data.domain.PosInfo;
import com.valtalor.data.security.KeyChain;
import com.valtalor.https.cmds.CMD_CreditCardRepay;
import com.valtalor.https.cmds.CMD_CreditCardRepayTest;
import com.valtalor.https.result.RE_CreditCardRepay;
import com.valtalor.https.result.RE_CreditCardRepayTest;
import com.valtalor.https.task.Task_CreditCardRepay;
import com.valtalor.https.task.Task_CreditCardRepayTest;
import com.valtalor.ui.views.CusDialogTwo;
import com.valtalor.utils.Const;
import com.valtalor.utils.DialogFactory;
import com.valtalor.utils.LocalIO;
import com.valtalor.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The activity is its own click listener, and init wires five views to onClick.
 */
public class CreditCardRepay extends Activity implements View.OnClickListener {
	
	private Context context;
	
	private TextView bankSelector;
	private TextView creditCardProtocal;
	private TextView moneyRange;
	
	private EditText cardNum;
	private EditText cardNumRepeat;
	private EditText repayMoney;
	private EditText customerName;
	private LinearLayout bankArea;
	
	private CheckBox readProtocal;
	
	private Button repay;
	
	private ImageView back;
	private ImageView history;

	/**
	 * Replaced on every onCreate. gotoRepay fills card, money and customer, the fee test reply
	 * sets fee, a broadcast sets bank and pos, and doRepay and createKey2 read all of them.
	 */
	private mInformation information;
	
	/**
	 * A non-null filter means receiver is already registered. filter2 is rebuilt on every
	 * onResume.
	 */
	private IntentFilter filter = null, filter2 = null;
	
	/**
	 * Filled from a local file by readBanks. It feeds the bank picker and turns bank codes that
	 * come back in broadcasts into Bank objects.
	 */
	private ArrayList<Bank> bankList = null;
	
	/**
	 * These actions are sent to PoseeyManager as "action" and to SimpleList as "history_action".
	 * Replies come back as broadcasts with the same action, which receiver's filter matches.
	 */
	private final static String CREDITCARD_REPAY = "com.valtalor.creditcard.repay";
	private final static String CREDITCARD_REPAY_BANK_LIST = "com.valtalor.creditcard.repay.bank.list";
	private final static String CREDITCARD_REPAY_CARD_HISTORY = "com.valtalor.creditcard.repay.card.history";
	
	/**
	 * Message codes: -99 is the confirm button of the CusDialogTwo from showTestDialog, 20 is the
	 * fee test task's reply and 21 is the repayment task's reply.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -99:
				// Sets the swipe screen amount to the bare repay amount, not the money plus fee
				// total stored in showTestDialog.
				ShowSwipResult.amount = information.money;
				Intent intent = new Intent();
				intent.putExtra("action", CREDITCARD_REPAY);
				intent.putExtra("description", des);
				intent.putExtra("title", RFTApplication.getStr(R.string.creditcard_repay));
				intent.setClass(context, PoseeyManager.class);
				context.startActivity(intent);
				break;

			case 20:
				// The task puts its result under "result" in the message data. Null means no
				// result object was produced, so the generic failure text is shown.
				RE_CreditCardRepayTest testResult = (RE_CreditCardRepayTest)msg.getData().getSerializable("result");
				if(testResult == null){
					DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.operation_fail));
				}else if(!testResult.isSuccess()){
					DialogFactory.getAlertDialog(context, testResult.getReason());
				}else{
					// The fee stays the server's string. getTotalMoney later parses it as a
					// number.
					information.fee = testResult.getFee();
					showTestDialog();
				}
				break;
			
			case 21:
				RE_CreditCardRepay realResult = (RE_CreditCardRepay)msg.getData().getSerializable("result");
				if(realResult == null){
					DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.operation_fail));
				}else if(!realResult.isSuccess()){
					DialogFactory.getAlertDialog(context, realResult.getReason());
				}else{
					// On success the card is saved to history list 4, the same list the history
					// button loads, so later repayments can pick it again.
					Card card = new Card();
					card.setBankCard(information.creditCardNum);
					card.setBankCode(information.bank.getBankCode());
					card.setBankName(information.bank.getBankName());
					card.setTrueName(information.customer);
					LocalIO.addNewCardHistory(4, card);
					String str = RFTApplication.getStr(R.string.repay_success);
					// repay_success is formatted with the card number first and the amount second.
					DialogFactory.getAlertDialog(context, String.format(str, information.creditCardNum, information.money));
				}
			default:
				break;
			}
		}
		
	};


	
	/**
	 * Registered once in onStart and unregistered only in onDestroy, so it stays live while
	 * PoseeyManager or SimpleList covers this screen and can still receive their replies.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// The PosInfo from the device step must be set before doRepay, which reads its posId
			// and builds the key from it.
			if(intent.getAction().equals(CREDITCARD_REPAY)){
				information.pos = (PosInfo) intent.getSerializableExtra("posinfo");
				doRepay();
			}
			// The chosen Bank is matched by code against bankList, so information.bank holds the
			// list's own instance. If no code matches, bank keeps its old value.
			if(intent.getAction().equals(CREDITCARD_REPAY_BANK_LIST)){
				bankSelector.setVisibility(View.VISIBLE);
				Bank b = (Bank) intent.getSerializableExtra("history_result");
				Iterator<Bank> iter = bankList.iterator();
				while(iter.hasNext()){
					Bank bb = iter.next();
					if(bb.getBankCode().equals(b.getBankCode())){
						information.bank = bb;
						bankSelector.setText(information.bank.getBankName());
						break;
					}
				}
			}
			// Both number fields get the same value, so the match check in gotoRepay passes. The
			// bank is resolved by code the same way as for a bank list reply.
			if(intent.getAction().equals(CREDITCARD_REPAY_CARD_HISTORY)){
				Card c = (Card) intent.getSerializableExtra("history_result");
				information.creditCardNum = c.getBankCard();
				cardNum.setText(information.creditCardNum);
				cardNumRepeat.setText(information.creditCardNum);
				customerName.setText(c.getTrueName());
				information.customer = c.getTrueName();
				Iterator<Bank> iter = bankList.iterator();
				while(iter.hasNext()){
					Bank bb = iter.next();
					if(bb.getBankCode().equals(c.getBankCode())){
						information.bank = bb;
						bankSelector.setText(information.bank.getBankName());
						break;
					}
				}
				bankSelector.setVisibility(View.VISIBLE);
			}
		}
	};
	
	
	/**
	 * Mirrors device check progress as a shown, dismissed or error dialog. It is registered only
	 * between onResume and onPause, so it acts only while this screen is in front.
	 */
	private BroadcastReceiver receiver2 = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.valtalor.poseey.poseey.checking.device"))
				DialogFactory.showCheckDevice(context, intent.getStringExtra("com.valtalor.poseey.show.msg"));
			if(intent.getAction().equals("com.valtalor.poseey.finish.checking.device"))
				DialogFactory.dismissCheckDevice();
			if(intent.getAction().equals("com.valtalor.poseey.checking.device.error"))
				DialogFactory.getAlertDialog(context, intent.getStringExtra("com.valtalor.poseey.error.msg"));
		}
	};
	
	/**
	 * Needs bank, pos and the tested fee set before it runs. In Const.TESTING mode, fixed literals
	 * replace the key from createKey2 and Cacher.USER_ID. The reply arrives as message 21.
	 */
	private void doRepay(){
		CMD_CreditCardRepay cmd = new CMD_CreditCardRepay();
		cmd.setAccount(information.creditCardNum);
		cmd.setAmount(information.money);
		cmd.setFee(information.fee);
		cmd.setBankCode(information.bank.getBankCode());
		cmd.setPosId(information.pos.getPosId());
		cmd.setCustomer(information.customer);
		if(Const.TESTING){
			cmd.setPosInfo("key2");
			cmd.setUserId("aaabbb");
		}else{
			cmd.setPosInfo(information.createKey2());
			cmd.setUserId(Cacher.USER_ID);
		}		
		new Task_CreditCardRepay(context, handler, 21, cmd).execute();
	}
	
	/**
	 * Written by showTestDialog and read by the -99 case, which passes it to PoseeyManager.
	 */
	private String des = "";
	
	/**
	 * Builds the multi-line summary from information, clears two static fields of
	 * PayAnyFeeArrearage, and shows a dialog that reports back through handler. Only -99 has a
	 * case there; -100 falls to default and does nothing.
	 */
	private void showTestDialog(){
		des = RFTApplication.getStr(R.string.business_type) 
				+ ":" + RFTApplication.getStr(R.string.creditcard_repay) + "\n"
				+ RFTApplication.getStr(R.string.cardnum) + ":" + information.creditCardNum + "\n"
				+ RFTApplication.getStr(R.string.opening_bank) + ":" + information.bank.getBankName() + "\n"
				+ RFTApplication.getStr(R.string.creditcard_repay_money) + ":" + information.money + RFTApplication.getStr(R.string.yuan) + "\n"
				+ RFTApplication.getStr(R.string.handlling_charge) + ":" + information.fee + RFTApplication.getStr(R.string.yuan) + "\n";	
		PayAnyFeeArrearage.mamount = null;
		PayAnyFeeArrearage.businessType = null;
		// Float addition plus string concatenation: money "100" and fee "2" give "102.0".
		ShowSwipResult.amount = Float.parseFloat(information.money) + Float.parseFloat(information.fee)+"";
		CusDialogTwo dialog = new CusDialogTwo(context, des + RFTApplication.getStr(R.string.whether_go_swiper), R.style.MyDialog, handler, -99, -100);
		// Not cancelable, so the dialog closes only through one of its own buttons.
		dialog.setCancelable(false);
		dialog.show();	
	}
	
	/**
	 * Returns early when filter is already set, so later starts do not register receiver a second
	 * time. This keeps it matched with the single unregister in onDestroy.
	 */
	protected void onStart() {
		super.onStart();
		if (filter != null) {
			return;
		}
		filter = new IntentFilter();
		filter.addAction(CREDITCARD_REPAY);
		filter.addAction(CREDITCARD_REPAY_BANK_LIST);
		filter.addAction(CREDITCARD_REPAY_CARD_HISTORY);
		registerAppReceiver(receiver, filter);
	};
	
	private void registerAppReceiver(BroadcastReceiver r, IntentFilter f) {
		// Only this app's broadcasts reach r (see RFTApplication.registerAppReceiver).
		RFTApplication.registerAppReceiver(this, r, f);
	}
	
	/**
	 * Paired with the unregister in onPause, so receiver2 is registered once for each time the
	 * screen is in front.
	 */
	protected void onResume() {
		super.onResume();
		filter2 = new IntentFilter();
		filter2.addAction("com.valtalor.poseey.poseey.checking.device");
		filter2.addAction("com.valtalor.poseey.finish.checking.device");
		filter2.addAction("com.valtalor.poseey.checking.device.error");
		registerAppReceiver(receiver2, filter2);
	};
	
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver2);
	};
	
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	};
	
	/**
	 * Resets the bank list and the request record, then loads banks before init. tradeType is
	 * later passed to KeyChain by createKey2.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.creditcardrepay);
		if(bankList == null)
			bankList = new ArrayList<Bank>();
		else
			bankList.clear();
		this.context = this;
		information = new mInformation();
		information.tradeType = "Credit Card Repay";
		readBanks();
		init();
	};
	
	/**
	 * Each line of the private file "creditcardrepaybanks" has the form "code|name", so "X|Y"
	 * gives code X and name Y. Reading stops at the first line with fewer than two fields, such as
	 * an empty line. If the file cannot be opened, the IOException is caught and bankList stays
	 * empty.
	 */
	private void readBanks(){
		try (InputStream in = openFileInput("creditcardrepaybanks");
				BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
			String str = "";
			while((str = reader.readLine())!=null){
				String[] info = str.split("\\|");
				if(info.length<2)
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
	
	private void init(){
		bankSelector = (TextView) findViewById(R.id.bank_name);
		moneyRange = (TextView) findViewById(R.id.money_range);
		cardNum = (EditText) findViewById(R.id.creditcard_num);
		cardNumRepeat = (EditText) findViewById(R.id.creditcard_num_repeat);
		repayMoney = (EditText) findViewById(R.id.creditcard_repay_money);
		customerName = (EditText) findViewById(R.id.customer_name);
		readProtocal = (CheckBox) findViewById(R.id.agree_creditcard_protocal);
		readProtocal.setChecked(true);
		creditCardProtocal = (TextView) findViewById(R.id.creditcard_protocal);
		creditCardProtocal.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		repay = (Button) findViewById(R.id.creditcard_btnrepay);
		back = (ImageView) findViewById(R.id.back);
		bankArea = (LinearLayout) findViewById(R.id.bank_area);
		history = (ImageView) findViewById(R.id.history);
		
		creditCardProtocal.setOnClickListener(this);
		repay.setOnClickListener(this);
		back.setOnClickListener(this);
		history.setOnClickListener(this);
		bankArea.setOnClickListener(this);
		
		// Stays hidden until a bank arrives from the bank list or the card history broadcast.
		bankSelector.setVisibility(View.INVISIBLE);
		
		repayMoney.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable edt) {
				String temp = edt.toString();
				if (temp.contains(".")) {
					int posDot = temp.indexOf(".");
					if (temp.length() - posDot - 1 > 2) {
						edt.delete(posDot + 3, posDot + 4);
					}
				}
			}
		});
		
		moneyRange.setText(RFTApplication.getStr(R.string.support_fee_range));
	}
	
	
	/**
	 * 软键盘收缩
	 */
	public void collapseSoftInputMethod() {
		// Runs before every click is handled, so the keyboard is gone when another screen or
		// dialog opens.
		InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	public void onClick(View v) {
		collapseSoftInputMethod();
		switch (v.getId()) {
		
		case R.id.back:
			finish();
			break;
		case R.id.history:
			// Type 4 is the history list that handler case 21 saves to.
			ArrayList<Card> c = LocalIO.loadCardHistory(4);
			if(c==null || c.size()<=0){
				DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.no_history));
			}else{
				Intent cardIntent = new Intent();
				cardIntent.putExtra("history_action", CREDITCARD_REPAY_CARD_HISTORY);
				cardIntent.putExtra("history_data", c);
				cardIntent.putExtra("history_title", RFTApplication.getStr(R.string.transfer_tile_bank));
				cardIntent.putExtra("history_type", SimpleList.DATA_CARD);
				cardIntent.setClass(context, SimpleList.class);
				context.startActivity(cardIntent);
			}
			break;
		case R.id.bank_area:
			Intent bankIntent = new Intent();
			bankIntent.putExtra("history_action", CREDITCARD_REPAY_BANK_LIST);
			// Passes the whole bankList. SimpleList broadcasts the chosen Bank back under
			// CREDITCARD_REPAY_BANK_LIST.
			bankIntent.putExtra("history_data", bankList);
			bankIntent.putExtra("history_title", RFTApplication.getStr(R.string.transfer_tile_bank));
			bankIntent.putExtra("history_type", SimpleList.DATA_BANK);
			bankIntent.setClass(context, SimpleList.class);
			context.startActivity(bankIntent);
			break;
			
		case R.id.creditcard_protocal:
			Intent intent = new Intent();
			intent.putExtra("com.valtalor.web.show", WebPage.CREDITCARD_PROTOCAL);
			intent.setClass(context, WebPage.class);
			context.startActivity(intent);
			break;
			
		case R.id.creditcard_btnrepay:
			gotoRepay();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks run in a fixed order, and only the first failure is shown as a toast. A bank can only
	 * be set through the broadcast receiver. When all checks pass, the values are stored in
	 * information and a fee test is sent; its reply arrives as message 20.
	 */
	private void gotoRepay(){
		String num = cardNum.getText().toString().trim();
		String num2 = cardNumRepeat.getText().toString().trim();
		String money = repayMoney.getText().toString().trim();
		String cus = customerName.getText().toString().trim();
		if(StringUtils.isEmpty(cus)){
			RFTApplication.showToast(RFTApplication.getStr(R.string.input_customer_name));
		}else if(StringUtils.isEmpty(num)){
			RFTApplication.showToast(RFTApplication.getStr(R.string.input_cardnum));
		}else if(StringUtils.isEmpty(num2)){
			RFTApplication.showToast(RFTApplication.getStr(R.string.input_cardnum_repeat));
		}else if(!num.equals(num2)){
			RFTApplication.showToast(RFTApplication.getStr(R.string.cardnum_not_match));
		}else if(StringUtils.isEmpty(money)){
			RFTApplication.showToast(RFTApplication.getStr(R.string.input_money));
		}else if(information.bank==null){
			RFTApplication.showToast(RFTApplication.getStr(R.string.select_bank_pls));
		}else if(!readProtocal.isChecked()){
			RFTApplication.showToast(RFTApplication.getStr(R.string.read_creditcard_protocal));
		}else{
			information.creditCardNum = num;
			information.money = money;
			information.customer = cus;
			Log.i("AAA", "amount = " + money);
			CMD_CreditCardRepayTest cmd = new CMD_CreditCardRepayTest();
			cmd.setAmount(information.money);
			cmd.setBankCode(information.bank.getBankCode());
			cmd.setUserId(Cacher.USER_ID);
			new Task_CreditCardRepayTest(context, handler, 20, cmd).execute();
		}
	}
	
	
	
	
	/**
	 * Inner class whose instance holds the state of one repayment for the activity that created
	 * it.
	 */
	class mInformation{
		private String fee = "";
		private String creditCardNum = "";
		private String money = "";
		private String tradeType = "";
		private PosInfo pos = null;
		private String customer = "";
		private Bank bank = null;
		private String subBank = ""; 
		
		private String getTotalMoney(){
			// For example, money "100" and fee "2.00" give "102.00". Both fields must already hold
			// numbers, which is only true after a successful fee test.
			return new BigDecimal(money).add(new BigDecimal(fee)).toPlainString();
		}
		/**
		 * pos must already be set by the CREDITCARD_REPAY broadcast, and money and fee must parse
		 * as numbers for getTotalMoney.
		 */
		public String createKey2(){
			return KeyChain.getPublicKeyTwo(pos, getTotalMoney(), tradeType);
		}
	}
	
	
}
