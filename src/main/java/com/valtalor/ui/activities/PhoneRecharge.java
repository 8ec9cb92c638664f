/*
 * Runs a mobile top-up in three stages. createOrder checks the entered number and requests an
 * order for the chosen face value. Its result, what 9, fills in the discounted fee, operator and
 * trade id, and showFeeDialog asks for confirmation before opening PoseeyManager with the
 * PHONE_RECHARGE action. When that action comes back as a broadcast carrying a PosInfo, the
 * receiver stores it and doRecharge sends the payment. Its result, what 10, reports success with
 * the number and amount. Every stage reads and writes the single mInformations instance created in
 * onCreate. Device-check broadcasts drive dialogs while the screen is in front.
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
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.cache.Cacher;
import com.valtalor.data.domain.PosInfo;
import com.valtalor.data.security.KeyChain;
import com.valtalor.https.cmds.CMD_PhoneCreateRechargeOrder;
import com.valtalor.https.cmds.CMD_PhoneRecharge;
import com.valtalor.https.result.RE_Common;
import com.valtalor.https.result.RE_PhoneCreateRechargeOrder;
import com.valtalor.https.task.Task_PhoneCreateOrder;
import com.valtalor.https.task.Task_PhoneRecharge;
import com.valtalor.utils.Const;
import com.valtalor.utils.DialogFactory;
import com.valtalor.utils.StringUtils;

/**
 * 手机话费充值
 */

public class PhoneRecharge extends Activity {
	private ImageView back;
	private EditText phoneNum;
	private EditText phoneNumRepeat;
	private RadioGroup rechargeMoney;
	private Button btnRecharge;
	private Context context;
	/**
	 * Passed to PoseeyManager as the action extra and also used as this screen's receiver filter,
	 * so both uses must keep the same value.
	 */
	private static String PHONE_RECHARGE = "com.valtalor.phone.recharge";
	private IntentFilter filter;
	/**
	 * Holds all state of the order in progress. It is created in onCreate with face value "50"
	 * until the radio group changes it.
	 */
	private mInformations informations = null;


	/** Registered once, till onDestroy: the swipe's broadcast comes while the swipe screens cover this one. */
	@Override
	protected void onStart() {
		super.onStart();
		// filter is assigned only below, so a non-null value means the receiver is already
		// registered for this instance.
		if (filter != null) {
			return;
		}
		filter = new IntentFilter();
		filter.addAction(PHONE_RECHARGE);
		RFTApplication.registerAppReceiver(this, receiver, filter);
	}
		
	private IntentFilter filter2;
	/**
	 * Registered on every resume and removed in onPause, so device-check dialogs show only while
	 * this screen is in front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		filter2 = new IntentFilter();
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

	private BroadcastReceiver receiver2 = new BroadcastReceiver() {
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
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phonerecharge);
		context = this;
		informations = new mInformations();
		// tradeType later feeds createKey2; money defaults to "50".
		informations.tradeType = "Phone Recharge";
		informations.money = "50";
		init();
	}

	private void init() {
		phoneNum = (EditText)findViewById(R.id.phone_num);
		phoneNumRepeat = (EditText)findViewById(R.id.phone_num_repeat);
		rechargeMoney = (RadioGroup)findViewById(R.id.rechargeMoney);
		btnRecharge = (Button)findViewById(R.id.btn_phonerecharge);
		back = (ImageView)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collapseSoftInputMethod();
				finish();
			}
		});
		// Only the two known ids change the amount; any other checked id leaves the previous value
		// in place.
		rechargeMoney.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
				case R.id.money_50:
					Log.i("AAA", "50");
					informations.money = "50";
					break;
				case R.id.money_100:
					Log.i("AAA", "100");
					informations.money = "100";
					break;
				}
			}
		});
		btnRecharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collapseSoftInputMethod();
				createOrder();
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//话费充值 ---> 生成订单
			case 9: {
				// Order-creation result. A null or failed result shows a dialog and leaves the
				// stored order fields unchanged.
				RE_PhoneCreateRechargeOrder re = (RE_PhoneCreateRechargeOrder) msg.getData().getSerializable("result");
				if (re == null) {
					DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.operation_fail));
					return;
				}
				if (!re.isSuccess()) {
					DialogFactory.getAlertDialog(context, re.getReason());
					return;
				}
				// discountFee is the amount actually charged, while money stays the face value
				// shown as the cost price.
				informations.discountFee = re.getFee();
				informations.operator = re.getOperator();
				informations.tradeId = re.getTradeId();
				showFeeDialog();
			}
				break;
			//话费充值 ---> POS
			case 10: {
				RE_Common re = (RE_Common)msg.getData().getSerializable("result");
				if (re == null) {
					DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.recharge_fail));
					return;
				}
				if (!re.isSuccess()) {
					DialogFactory.getAlertDialog(context, re.getReason());
					return;
				}
				String message = RFTApplication.getStr(R.string.recharge_success);
				// The success text is formatted with the number first, then the face value, for
				// example the entered number and "50".
				DialogFactory.getAlertDialog(context, String.format(message, informations.phoneNum, informations.money));
			}
				break;
			}
		}

	};
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(PHONE_RECHARGE)){
				// pos must be stored before doRecharge, because doRecharge reads its posId and
				// createKey2 reads it too.
				informations.pos = (PosInfo) intent.getSerializableExtra("posinfo");
				/* 进行话费充值 */
				doRecharge();
			}
		}
	};

	public void collapseSoftInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Uses the decor view's window token instead of the focused view, so it works whichever
		// field has focus.
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * The checks run in order, and only the first failure is shown. For example, a 10-character
	 * number fails the length check before the repeat field is examined. Only when all pass is the
	 * number stored and an order requested.
	 */
	private void createOrder() {
		String number = phoneNum.getText().toString().trim();
		String numberRepeat = phoneNumRepeat.getText().toString().trim();
		if(StringUtils.isEmpty(number)){
			RFTApplication.showToast(RFTApplication.getStr(R.string.input_phone_num));
		}else if(number.trim().length() != 11){
			RFTApplication.showToast(RFTApplication.getStr(R.string.phone_num_length_error));
		}else if(StringUtils.isEmpty(numberRepeat)){
			RFTApplication.showToast(RFTApplication.getStr(R.string.input_phone_num_reapeat));
		}else if(!number.equals(numberRepeat)){
			RFTApplication.showToast(RFTApplication.getStr(R.string.phone_num_not_match));
		}else{
			informations.phoneNum = number;
			/* 生成话费充值订单 */
			CMD_PhoneCreateRechargeOrder cmd = new CMD_PhoneCreateRechargeOrder(informations.phoneNum, informations.money, KeyChain.key1Encrypt(Cacher.USER_NAME));
			new Task_PhoneCreateOrder(context, handler, 9, cmd).execute();
		}
	}
	
	/* 展示一次确认信息对话框 */
	private void showFeeDialog(){
		// Builds a summary of business type, number, operator, discounted fee and face value. That
		// summary is both the dialog message and the description handed to PoseeyManager.
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final AlertDialog dialog = builder.create();
		final String des = RFTApplication.getStr(R.string.business_type) + ":" + RFTApplication.getStr(R.string.phone_recharge) + "\n"
						   + RFTApplication.getStr(R.string.phone_num) + ":" + informations.phoneNum + "\n" 
						   + RFTApplication.getStr(R.string.operator) + ":" + informations.operator + "\n" 
						   + RFTApplication.getStr(R.string.phone_recharge_pay) + ":" + informations.discountFee + RFTApplication.getStr(R.string.yuan) + "\n" 
						   + RFTApplication.getStr(R.string.cost_price) + ":" + informations.money + RFTApplication.getStr(R.string.yuan) + "\n";
		// Static fields on other screens are set before the swipe starts. mamount is cleared and
		// ShowSwipResult.amount gets the discounted fee.
		PayAnyFeeArrearage.mamount = null; 
		ShowSwipResult.amount = informations.discountFee;
		dialog.setMessage(des + RFTApplication.getStr(R.string.whether_go_swiper));
		dialog.setTitle(RFTApplication.getStr(R.string.phone_recharge));
		// OK clears PayAnyFeeArrearage.businessType and starts PoseeyManager with the action,
		// description and title. Cancel only closes the dialog, so the order's fields stay set.
		dialog.setButton(AlertDialog.BUTTON2, RFTApplication.getStr(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						PayAnyFeeArrearage.businessType = null;
						Intent it = new Intent();
						it.putExtra("action", PHONE_RECHARGE);
						it.putExtra("description", des);
						it.putExtra("title", RFTApplication.getStr(R.string.phone_recharge));
						it.setClass(context, PoseeyManager.class);
						context.startActivity(it);
					}
				});
		dialog.setButton(AlertDialog.BUTTON1, RFTApplication.getStr(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
					}
				});
		// Not cancelable, so the dialog closes only through its two buttons.
		dialog.setCancelable(false);
		dialog.show();
	}
	
	
	/* 话费充值 */
	private void doRecharge(){
		// Sends the discounted fee as the fee and the face value as parValue, with a fixed pay
		// channel of "1". When Const.TESTING is set, fixed text replaces the cached user id and
		// the computed key.
		CMD_PhoneRecharge cmd = new CMD_PhoneRecharge();
		cmd.setFee(informations.discountFee);
		cmd.setMobile(informations.phoneNum);
		cmd.setParValue(informations.money);
		cmd.setPayChannel("1");
		cmd.setPosId(informations.pos.getPosId());
		cmd.setTradeId(informations.tradeId);
		if(Const.TESTING){
			cmd.setUserId("111111");
			cmd.setPosInfo("key2");
		}else{
			cmd.setUserId(Cacher.USER_ID);
			cmd.setPosInfo(informations.createKey2());
		}
		new Task_PhoneRecharge(context,
				handler,
				10,
				cmd).execute();
	}
	
	/**
	 * Starts with empty strings and a null pos. The fields are filled in stage by stage: number in
	 * createOrder, fee, operator and trade id from the order result, and pos from the broadcast.
	 */
	private class mInformations{
		private String phoneNum = "";
		private String money = "";
		private String tradeType = "";
		private String operator = "";
		private String discountFee = "";
		private String tradeId = "";
		private PosInfo pos = null;
		
		/**
		 * Derives the key text from the stored POS info, discounted fee and trade type, so pos
		 * must already be set.
		 */
		public String createKey2(){
			return KeyChain.getPublicKeyTwo(pos, discountFee, tradeType);
		}
	}
}
