/*
 * Runs a farm withdrawal in steps. The amount entered, with the protocol box ticked, is sent as a
 * fee request that returns as message 12. A successful fee response opens a confirmation dialog,
 * and confirming opens PoseeyManager for a card swipe. When the swipe screen broadcasts
 * FARM_WITHDRAWAL_SWIPER with the card's PosInfo, the withdrawal request is sent and returns as
 * message 13. The informations object carries the amount, fee and card details between these
 * steps, and receiver stays registered while the swipe screens cover this one.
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
import com.valtalor.data.domain.PosInfo;
import com.valtalor.data.security.KeyChain;
import com.valtalor.https.cmds.CMD_FWD;
import com.valtalor.https.cmds.CMD_FWDGetFee;
import com.valtalor.https.result.RE_Common;
import com.valtalor.https.result.RE_FWDGetFee;
import com.valtalor.https.task.Task_FWD;
import com.valtalor.https.task.Task_FWDHandlingCharge;
import com.valtalor.utils.DialogFactory;
import com.valtalor.utils.StringUtils;

import java.math.BigDecimal;

public class FarmWithdrawal extends Activity implements View.OnClickListener{

	/**
	 * This action is used both as the "action" extra handed to the swipe screen and as the
	 * broadcast this screen waits for.
	 */
	public static final String FARM_WITHDRAWAL_SWIPER = "com.valtalor.farm.withdrawal.swiper";
	private EditText money;
	private Button withdrawal;
	private ImageView back;
	private Context context;
	private TextView protocal;
	private CheckBox agreeProtocal;
	private IntentFilter filter;
	
	/** Registered once, till onDestroy: the swipe's broadcast comes while the swipe screens cover this one. */
	@Override
	protected void onStart() {
		super.onStart();
		// filter is null only before the first onStart, so it doubles as the already-registered
		// flag.
		if (filter != null) {
			return;
		}
		filter = new IntentFilter();
		filter.addAction(FARM_WITHDRAWAL_SWIPER);
		RFTApplication.registerAppReceiver(this, receiver, filter);
	}
		
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered on each resume and removed on each pause, so device-check dialogs appear only
		// while this screen is in front.
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("com.valtalor.poseey.poseey.checking.device");
		filter2.addAction("com.valtalor.poseey.finish.checking.device");
		filter2.addAction("com.valtalor.poseey.checking.device.error");
		RFTApplication.registerAppReceiver(this, receiver2, filter2);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver2);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.farm_withdrawal);
		// Created before any broadcast can arrive. The fixed trade type later feeds createKey2.
		informations = new mInformations();
		informations.tradeType = "Farm withdrawal";
		init();
	}
	
	private void init(){
		context = this;
		money = (EditText) findViewById(R.id.farm_withdrawal_money);
		withdrawal = (Button) findViewById(R.id.farm_withdrawal_withdrawal);
		back = (ImageView) findViewById(R.id.back);
		
		withdrawal.setOnClickListener(this);
		back.setOnClickListener(this);
		
		protocal = (TextView) findViewById(R.id.fwd_protocal);
		agreeProtocal = (CheckBox) findViewById(R.id.agree_fwd_protocal);
		// The box starts ticked, so getHandlingCharge passes the protocol check unless the user
		// unticks it.
		agreeProtocal.setChecked(true);
		
		protocal.setOnClickListener(this);
		
		money.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable edt) {
				// keep at most two digits after the decimal point
				String temp = edt.toString();
				// Example: "12.345" gives posDot 2, and 6 - 2 - 1 = 3 > 2, so delete(5, 6) drops
				// the third decimal, leaving "12.34". The deletion fires this callback again, so a
				// pasted longer tail is trimmed one digit per pass.
				int posDot = temp.indexOf(".");
				if(temp.contains(".")){
					if(temp.length() - posDot -1 > 2){
						edt.delete(posDot + 3, posDot + 4);
					}
				}
			}
		});
	}
	
	/**
	 * Holds one withdrawal's data across its steps: the amount set at the fee request, the fee
	 * from its response, and pos from the swipe broadcast.
	 */
	private class mInformations{
		
		private PosInfo pos;
		private String fee = "";
		private String withdrawalMoney = "";
		private String tradeType = "";
		
		public String getTotalMoney(){
			// Exact decimal sum, so "100.5" plus "2" gives "102.5". The fee must already be set
			// from the fee response, because its empty default is not a number.
			return new BigDecimal(withdrawalMoney).add(new BigDecimal(fee)).toPlainString();
		}
		
		public String createKey2(){
			// The key covers the swiped card data, the total including the fee, and the trade
			// type.
			return KeyChain.getPublicKeyTwo(pos, getTotalMoney(), tradeType);
		}
		
	}
	
	private mInformations informations = null;
	
	private BroadcastReceiver receiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(FARM_WITHDRAWAL_SWIPER)){
				// Stored before withdrawal() runs, because the request reads the card number and
				// pos ID from it.
				informations.pos = (PosInfo) intent.getSerializableExtra("posinfo");
				withdrawal();
			}
			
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
	
	/**
	 * Shows, dismisses or reports the device check, using message text taken from the broadcast
	 * extras.
	 */
	private BroadcastReceiver receiver2 = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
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
	
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 12:
				RE_FWDGetFee feeResult = (RE_FWDGetFee) msg.getData().getSerializable("result");
				if(feeResult == null){
					DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.operation_fail));
				}else if(!feeResult.isSuccess()){
					DialogFactory.getAlertDialog(context, feeResult.getReason());
				}else{
					// Stored before the dialog, so the dialog, the total and the withdrawal
					// request all use the same fee.
					informations.fee = feeResult.getFee();
					showDialog();
				}
				break;
			case 13:
				RE_Common result = (RE_Common) msg.getData().getSerializable("result");
				if(result == null){
					DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.operation_fail));
				}else if(!result.isSuccess()){
					DialogFactory.getAlertDialog(context, result.getReason());
				}else{
					String str = RFTApplication.getStr(R.string.withdrawal_seccess);
					// The success text shows the card number and the amount entered, not the total
					// with the fee.
					DialogFactory.getAlertDialog(context, String.format(str, informations.pos.getPan(), informations.withdrawalMoney));
				}
				break;
			default:
				break;
			}
		}
		
	};
	
	private void withdrawal(){
		// Amount and fee are sent as separate fields, while the key is computed over their sum.
		CMD_FWD cmd = new CMD_FWD();
		cmd.setFee(informations.fee);
		cmd.setMoney(informations.withdrawalMoney);
		cmd.setKey2(informations.createKey2());
		cmd.setPosId(informations.pos.getPosId());
		cmd.setUserId(Cacher.USER_ID + "");
		cmd.setCardNO(informations.pos.getPan());
		new Task_FWD(context, handler, 13, cmd).execute();
	}
	
	public void collapseSoftInputMethod(){
		InputMethodManager imm =(InputMethodManager)this.getSystemService(this.INPUT_METHOD_SERVICE);  
		// Uses the decor view's token, which exists even when no view has focus.
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	public void onClick(View v) {
		collapseSoftInputMethod();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.fwd_protocal:
			Intent intent = new Intent();
			// Opens WebPage, with the extra selecting the farm withdrawal protocol page.
			intent.putExtra("com.valtalor.web.show", WebPage.FARM_WITHDRAW_PROTOCAL);
			intent.setClass(context, WebPage.class);
			context.startActivity(intent);
			break;

		case R.id.farm_withdrawal_withdrawal:
			getHandlingCharge();
			break;
		default:
			break;
		}
	}
	
	private void getHandlingCharge(){
		// Checks run in order: empty amount first, then the protocol box. Only a request that
		// passes both sets withdrawalMoney.
		if(StringUtils.isEmpty(money.getText().toString())){
			RFTApplication.showToast(RFTApplication.getStr(R.string.money_null));
		}else if(!agreeProtocal.isChecked()){
			RFTApplication.showToast(RFTApplication.getStr(R.string.agree_fwd_protocal));
		}else{
			informations.withdrawalMoney = money.getText().toString().trim();
			CMD_FWDGetFee cmd = new CMD_FWDGetFee();
			cmd.setUserId(Cacher.USER_ID);
			cmd.setFee(informations.withdrawalMoney);
			new Task_FWDHandlingCharge(context, handler, 12, cmd).execute();
		}
	}
	
	private void showDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		AlertDialog dialog = builder.create();
		// Built once and reused as the swipe screen's description, so both show the same amount
		// and fee.
		String des = RFTApplication.getStr(R.string.business_type) + ":" + RFTApplication.getStr(R.string.farm_withdrawal) + "\n" +
				RFTApplication.getStr(R.string.withdrawal_money) + ":" + informations.withdrawalMoney + RFTApplication.getStr(R.string.yuan) + "\n" +
				RFTApplication.getStr(R.string.handlling_charge) + ":" + informations.fee + RFTApplication.getStr(R.string.yuan) + "\n";
		dialog.setMessage(des + RFTApplication.getStr(R.string.whether_go_swiper));
		dialog.setTitle(RFTApplication.getStr(R.string.farm_withdrawal));
		// The button labelled ok is set as the negative button and starts the swipe. The
		// cancel-labelled positive button only closes the dialog.
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, RFTApplication.getStr(R.string.ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ShowSwipResult shows these statics: the amount of this job, not what the last one left
				PayAnyFeeArrearage.mamount = null;
				PayAnyFeeArrearage.businessType = null;
				ShowSwipResult.amount = informations.withdrawalMoney;
				Intent intent = new Intent();
				// Tells the swipe screen which broadcast to send back, matching the action
				// registered in onStart.
				intent.putExtra("action", FARM_WITHDRAWAL_SWIPER);
				intent.putExtra("description", des);
				intent.putExtra("title", RFTApplication.getStr(R.string.farm_withdrawal));
				intent.setClass(context, PoseeyManager.class);
				context.startActivity(intent);
			}
		});
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, RFTApplication.getStr(R.string.cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		dialog.show();
	}
}
