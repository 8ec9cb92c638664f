/*
 * Runs the loan repayment screen as a chain of asynchronous steps joined through one Handler. On
 * resume the user's loan cards are fetched (message 35). An empty list leads to a bind-card
 * prompt; otherwise a list dialog's choice (97) selects the card and unlocks input. Tapping repay
 * queries the fee (40), and a confirm dialog then opens the swipe screen. The LOAN_REPAY broadcast
 * carrying the swipe's PosInfo triggers the repay request (30). Values gathered along the way live
 * in mInformations, and the needCheck and awaitingSwipe flags keep onResume and the receiver from
 * acting out of turn.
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
import android.widget.TextView;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.cache.Cacher;
import com.valtalor.data.domain.Card;
import com.valtalor.data.domain.PosInfo;
import com.valtalor.data.security.KeyChain;
import com.valtalor.https.cmds.CMD_CheckLoanAccount;
import com.valtalor.https.cmds.CMD_LoanRepayGetFee;
import com.valtalor.https.cmds.CMD_PersonalRepay;
import com.valtalor.https.result.RE_CheckLoanAccount;
import com.valtalor.https.result.RE_FWDGetFee;
import com.valtalor.https.result.RE_PersonalRepay;
import com.valtalor.https.task.Task_CheckLoanAccount;
import com.valtalor.https.task.Task_GetLoanFee;
import com.valtalor.https.task.Task_LoanRepay;
import com.valtalor.ui.views.CusDialogTwo;
import com.valtalor.ui.views.CusListDialog;
import com.valtalor.utils.Const;
import com.valtalor.utils.DialogFactory;
import com.valtalor.utils.StringUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 小额贷款还款
 */
public class LoanRepay extends Activity implements View.OnClickListener {
	private Context context;
/************************** 界面组件 *********************************/	
	private ImageView back;
	
	private ImageView setAccount;
	private TextView repay_account;
	private Button btnRepay;
	private CheckBox agreeProtocal;
	private TextView protocal;
	private EditText repay_money;
	private TextView moneyRange;

	/************************** Activity所需信息 *********************************/
	private mInformations informations = null;
	private static final String LOAN_REPAY = "com.valtalor.action.loanrepay";
	private IntentFilter filter;
	private IntentFilter filter2;
	/**
	 * When true, onResume clears the shown card, locks input and queries the accounts again. It is
	 * set false when leaving for the swipe so that returning keeps the selection, and only
	 * RECHECK_ACCOUNTS sets it true again.
	 */
	private boolean needCheck = true;
	/**
	 * True only between confirming the repay dialog and receiving the swipe broadcast; the
	 * receiver ignores LOAN_REPAY broadcasts at any other time.
	 */
	private boolean awaitingSwipe = false;
	
	/**
	 * Message code given to the failure dialog of a repay, handled in the Handler by querying the
	 * accounts again.
	 */
	private static final int RECHECK_ACCOUNTS = 1001;
	
/************************** Handler *********************************/	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Result of the Task_CheckLoanAccount started with code 35 in checkAccounts.
			case 35:
				RE_CheckLoanAccount result = (RE_CheckLoanAccount)msg.getData().getSerializable("result");
				if(result == null){
					DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.loan_check_account_fail), this);
				}else{
					if(result.isSuccess()){
						Log.i("AAA", "result received : has " + result.getCards().size()+" cards");
						// No bound card: the dialog offers binding (100) or leaving (98).
						if(result.getCards().size() == 0){
							showBindCardDialog();
						}else{
							if(result.getCards().size() > 0){
								// Kept so that the index sent back with message 97, and
								// gotoBindCard, refer to this same list.
								informations.cards = result.getCards();
								showListDialog();
							}
						}
					}else{
						DialogFactory.getAlertDialog(context, result.getReason());
					}
				}
				break;
				
			// Result of the Task_LoanRepay started in doLoanRepay.
			case 30:
				RE_PersonalRepay repayResult = (RE_PersonalRepay)msg.getData().getSerializable("result");
				if(repayResult == null){
					DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.operation_fail), this);
				}else{
					if(repayResult.isSuccess()){
						// Fills the success text with the selected card number and the entered
						// amount, in that order; the dialog carries code 99, which closes the
						// screen.
						String str = String.format(RFTApplication.getStr(R.string.repay_success), informations.selectCard.getBankCard(),informations.money);
						Log.i("AAA", "informations.money = "+informations.money);
						DialogFactory.getAlertDialog(context, str, this, 99);
					}else{
						// A rejected repay sends the user back through account selection rather
						// than retrying with the same card and swipe.
						DialogFactory.getAlertDialog(context, repayResult.getReason(), this, RECHECK_ACCOUNTS);
					}
				}
				break;
				
			case RECHECK_ACCOUNTS:
				needCheck = true;
				// Unlike the onResume path, this neither clears the shown card nor locks input
				// before the new list arrives.
				checkAccounts();
				break;
				
			case 97:
				// Position of the card chosen in CusListDialog within informations.cards.
				int index = msg.getData().getInt("listdialog.select.item");
				// Unlocks the amount field and repay button, which onResume locked until a card is
				// picked.
				lockComponents(false);
				String cardNum = informations.cards.get(index).getBankCard();
				informations.selectCard = informations.cards.get(index);
				repay_account.setText(cardNum);
				break;
				
			// 98 is the leave choice given to both the bind-card and list dialogs.
			case 98:
				finish();
				break;
				
			// 100 is the bind choice given to those same dialogs.
			case 100:
				gotoBindCard();
				break;
			
			case 99:
				finish();
				break;
				
			case 40:
				// Result of the Task_GetLoanFee started in prepareRepay; the fee is stored before
				// the confirm dialog, so the dialog and the later repay show and send the same
				// value.
				RE_FWDGetFee handlingCharge = (RE_FWDGetFee)msg.getData().getSerializable("result");
				if(handlingCharge == null){
					DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.search_handlingcharge_fail));
				}else{
					if(handlingCharge.isSuccess()){
						informations.fee = handlingCharge.getFee();
						showRepayDialog();
					}else{
						DialogFactory.getAlertDialog(context, handlingCharge.getReason());
					}					
				}
				break;
				
			}
			
		};
	};
	
	/**************************Broadcast *********************************/
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(LOAN_REPAY)) {
				// Ignored unless a confirm is pending and a card is chosen, so a stray broadcast
				// cannot start a repay. Because awaitingSwipe is cleared before the request, a
				// second broadcast for the same swipe is dropped.
				if (!awaitingSwipe || informations.selectCard == null) {
					return;
				}
				Serializable posExtra = intent.getSerializableExtra("posinfo");
				// A missing or wrongly typed extra leaves awaitingSwipe set, so a later valid
				// broadcast can still complete the repay.
				if (!(posExtra instanceof PosInfo)) {
					return;
				}
				awaitingSwipe = false;
				informations.pos = (PosInfo) posExtra;
				doLoanRepay();
			} 
		}
	};
	
	private BroadcastReceiver receiver2 = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Relays the card reader's device check: a dialog is shown with the given message,
			// dismissed on finish, or an alert is shown on error.
			if(intent.getAction().equals("com.valtalor.poseey.poseey.checking.device")){
				DialogFactory.showCheckDevice(context, intent.getStringExtra("com.valtalor.poseey.show.msg"));
			}
			if(intent.getAction().equals("com.valtalor.poseey.finish.checking.device")){
				DialogFactory.dismissCheckDevice();
			}
			if(intent.getAction().equals("com.valtalor.poseey.checking.device.error")){
				DialogFactory.getAlertDialog(context, intent.getStringExtra("com.valtalor.poseey.error.msg"));
			}
		}
	};
	
	/**************************生命周期方法 *********************************/
	/** Registered once, till onDestroy: the swipe's broadcast comes while the swipe screens cover this one. */
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs each time the screen becomes visible; a non-null filter marks the receiver
		// as already registered.
		if (filter != null) {
			return;
		}
		filter = new IntentFilter();
		filter.addAction(LOAN_REPAY);
		RFTApplication.registerAppReceiver(this, receiver, filter);
	}
		
	@Override
	protected void onResume(){
		super.onResume();
		if (needCheck){
			repay_account.setText("");
			// Locking here forces a card to be picked (message 97) before an amount can be entered
			// or submitted.
			lockComponents(true);
			checkAccounts();
		}
		// receiver2 is registered only while in the foreground, since onPause unregisters it; a
		// fresh filter is built on each resume.
		filter2 = new IntentFilter();
		filter2.addAction("com.valtalor.poseey.poseey.checking.device");
		filter2.addAction("com.valtalor.poseey.finish.checking.device");
		filter2.addAction("com.valtalor.poseey.checking.device.error");
		RFTApplication.registerAppReceiver(this, receiver2, filter2);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		unregisterReceiver(receiver2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the single registration made in onStart.
		unregisterReceiver(receiver);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loanrepay);
		context = this;
		informations = new mInformations();
		// Trade type fed into key2 generation in mInformations.getKey2.
		informations.tradeType = "Loan Card Repay";
		init();
	}

	/**************************初始化 *********************************/
	private void init(){
		repay_account = (TextView) findViewById(R.id.loan_account);
		moneyRange = (TextView) findViewById(R.id.money_range);
		repay_money = (EditText) findViewById(R.id.loan_money);
		setAccount = (ImageView) findViewById(R.id.set_loan_account);
		btnRepay = (Button) findViewById(R.id.btn_loan_repay);
		back = (ImageView) findViewById(R.id.back);
		setAccount.setOnClickListener(this);
		btnRepay.setOnClickListener(this);
		back.setOnClickListener(this);
		protocal = (TextView) findViewById(R.id.loan_protocal);
		agreeProtocal = (CheckBox) findViewById(R.id.agree_loan_protocal);
		// The agreement box starts checked; prepareRepay refuses to continue if the user unticks
		// it.
		agreeProtocal.setChecked(true);
		protocal.setOnClickListener(this);
		
		repay_money.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable edt) {
				String temp = edt.toString();
				
				// 限制最多两位小数
				if (temp.contains(".")) {
					int posDot = temp.indexOf(".");
					if (temp.length() - posDot - 1 > 2)
					{
						edt.delete(posDot + 3, posDot + 4);
					}
				}
			}
		});
		moneyRange.setText(RFTApplication.getStr(R.string.support_fee_range));
	}
	
	/**
	 * Gates amount entry and the repay button; locked from onResume until a card is selected
	 * through message 97.
	 */
	private void lockComponents(boolean lock){
		if(lock){
			repay_money.setEnabled(false);
			btnRepay.setClickable(false);
		}else{
			repay_money.setEnabled(true);
			btnRepay.setClickable(true);
		}
	}
	
	
	/**************************网络相关操作 *********************************/
	private void checkAccounts(){
		// Queries the cards bound for the cached user; the reply arrives as message 35.
		CMD_CheckLoanAccount cmd = new CMD_CheckLoanAccount(Cacher.USER_ID);
		new Task_CheckLoanAccount(context, handler, 35, cmd).execute();
	}
	
	/**************************收起软键盘 *********************************/
	public void collapseSoftInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

	}

	/**************************Onclick事件 *********************************/
	@Override
	public void onClick(View v) {
		// Every click first hides the keyboard.
		collapseSoftInputMethod();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
			
		case R.id.loan_protocal:
			Intent intent = new Intent();
			intent.putExtra("com.valtalor.web.show", WebPage.LOAN_REPAY_PROTOCAL);
			intent.setClass(context, WebPage.class);
			context.startActivity(intent);
			break;

		case R.id.set_loan_account:
			// The edit icon goes to card binding, passing the first known card when there is one.
			gotoBindCard();
			break;

		case R.id.btn_loan_repay:
			prepareRepay();
			break;
		}

	}
	/**************************操作 *********************************/
	private void doLoanRepay(){
		// Sends the repay with the selected card's details, the entered amount, the queried fee
		// and the swipe's POS id. It runs only from the LOAN_REPAY receiver, after pos has been
		// set.
		CMD_PersonalRepay cmd = new CMD_PersonalRepay();
		cmd.setBankCode(informations.selectCard.getBankCode());
		cmd.setCardNum(informations.selectCard.getBankCard());
		cmd.setCity(informations.selectCard.getCityId());
		cmd.setMoney(informations.money);
		cmd.setFee(informations.fee);
		cmd.setName(informations.selectCard.getTrueName());
		cmd.setPosId(informations.pos.getPosId());
		cmd.setUserId(Cacher.USER_ID);
		// With Const.TESTING set, a fixed key2 is sent instead of one built from the swipe data.
		if(Const.TESTING){
			cmd.setKey2("key2");
		}else{
			// key2 covers the amount plus the fee; see getTotalMoney.
			cmd.setKey2(informations.getKey2());
		}
		new Task_LoanRepay(context, handler, 30, cmd).execute();
	}
	
	private void prepareRepay(){
		String money = repay_money.getText().toString().trim();
		// Only emptiness is checked here; the amount is passed on as typed, apart from trimming.
		if(StringUtils.isEmpty(money)){
			RFTApplication.showToast(RFTApplication.getStr(R.string.input_repay_money));
		}else{
			if(!agreeProtocal.isChecked()){
				RFTApplication.showToast(RFTApplication.getStr(R.string.agree_loan_protocal));
			}else{
				// Stored before the fee query so that the confirm dialog and the repay use the
				// amount that was priced.
				informations.money = money;
				CMD_LoanRepayGetFee cmd = new CMD_LoanRepayGetFee();
				// The fee request carries the entered amount through setFee.
				cmd.setFee(informations.money);
				cmd.setUserId(Cacher.USER_ID);
				new Task_GetLoanFee(context, handler, 40, cmd).execute();
			}
		}
		
	}
	/**************************一些方法 *********************************/
	private void showRepayDialog(){
		// Summary of business type, card, amount and fee; the same text goes to the swipe screen
		// as "description".
		String des = RFTApplication.getStr(R.string.business_type) + ":" + RFTApplication.getStr(R.string.loan_repay) + "\n"
				+ RFTApplication.getStr(R.string.loan_account_card_num) + ":" + informations.selectCard.getBankCard() + "\n"
				+ RFTApplication.getStr(R.string.loan_money) + ":" + informations.money + RFTApplication.getStr(R.string.yuan) + "\n"
				+ RFTApplication.getStr(R.string.fee) + ":" + informations.fee + RFTApplication.getStr(R.string.yuan) + "\n";
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		AlertDialog dialog = builder.create();
		dialog.setMessage(des + RFTApplication.getStr(R.string.whether_go_swiper));
		dialog.setTitle(RFTApplication.getStr(R.string.loan_repay));
		// The button labelled ok is the one that starts the swipe flow.
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, RFTApplication.getStr(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ShowSwipResult shows these statics: the amount of this job, not what the last one left
						PayAnyFeeArrearage.mamount = null;
						PayAnyFeeArrearage.businessType = null;
						ShowSwipResult.amount = informations.money;
						Intent intent = new Intent();
						intent.putExtra("action", LOAN_REPAY);
						intent.putExtra("description", des);
						intent.putExtra("title", RFTApplication.getStr(R.string.loan_repay));
						intent.setClass(context, PoseeyManager.class);
						// Both flags change before startActivity. needCheck goes false so that
						// returning here keeps the card, and awaitingSwipe goes true so that the
						// receiver accepts the swipe result.
						needCheck = false;
						awaitingSwipe = true;
						context.startActivity(intent);
					}
				});
		// Cancel only closes the dialog; the entered amount and fee stay set.
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, RFTApplication.getStr(R.string.cancel),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		// Not cancelable, so the user must pick one of the two buttons.
		dialog.setCancelable(false);
		dialog.show();
	}
	
	private void gotoBindCard(){
		Intent intent = new Intent();
		if(informations.cards == null){
			Log.i("AAA", "informations.cards == null");
		}else{
			Log.i("AAA", "informations.cards != null");
			Log.i("AAA", "informations.cards.size() = " + informations.cards.size());
		}
		// Only the first card is passed as "old_card", even when several are bound.
		if(informations.cards != null && informations.cards.size() > 0){
			Log.i("AAA", "cardList != null , size = " + informations.cards.size());
			intent.putExtra("old_card", informations.cards.get(0));
		}
		intent.setClass(context, BindLoanCard.class);
		context.startActivity(intent);
	}
	
	/**************************Dialogs *********************************/
	private void showBindCardDialog(){
		// 100 and 98 are the codes the Handler maps to binding a card and to closing the screen.
		CusDialogTwo dialog = new CusDialogTwo(context, RFTApplication.getStr(R.string.bind_nothing), R.style.MyDialog, handler, 100, 98);
			dialog.show();
	}
	
	private void showListDialog(){
		// Passes the card list and the select (97), leave (98) and bind (100) codes; it is not
		// cancelable, so one of them is chosen.
		CusListDialog listDialog = new CusListDialog(context, informations.cards, handler, 97, 98, 100, RFTApplication.getStr(R.string.select_a_card));
		listDialog.setCancelable(false);
		listDialog.show();
	}
	
	/**************************储存Activity的传值 *********************************/
	class mInformations{
		private ArrayList<Card> cards = null;
		private Card selectCard = null;
		private String money = "";
		private String fee = "";
		private PosInfo pos = null;
		private String tradeType = "";
		
		/**
		 * Sums amount and fee exactly; for example, money "100.5" and fee "2" give "102.5". Both
		 * must be decimal strings, which holds once the fee query has succeeded.
		 */
		private String getTotalMoney(){
			return new BigDecimal(money).add(new BigDecimal(fee)).toPlainString();
		}
		
		private String getKey2(){
			// Combines the swipe data, the total and tradeType; called only by doLoanRepay.
			return KeyChain.getPublicKeyTwo(pos, getTotalMoney(), tradeType);
		}
		
	}
}
