/*
 * Shows a utility bill's arrears for one meter and runs a two-step payment: the first press of the
 * confirm button sends the entered amount to create an order, and the second press opens the card
 * swipe screen. onCreate reads the business code and the city, company, meter and amount extras,
 * and shows them; curType records which step the button performs. The order reply (what 46)
 * switches the screen to the pay step and stores the trade id and customer in the information
 * object shared with PayAnyFee. When the swipe screen broadcasts PAY_ANY with POS data, receiver
 * calls payOrder, and its reply (what 26) shows a success text and records the meter in history,
 * or shows the failure reason.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.cache.Cacher;
import com.valtalor.data.domain.Card;
import com.valtalor.data.domain.PosInfo;
import com.valtalor.https.cmds.CMD_Pay;
import com.valtalor.https.cmds.CMD_PayArrearage;
import com.valtalor.https.result.RE_Common;
import com.valtalor.https.result.RE_PayArrearageQry;
import com.valtalor.https.task.Task_PayArrearage;
import com.valtalor.https.task.Task_PayWEG;
import com.valtalor.utils.DialogFactory;
import com.valtalor.utils.LocalIO;
import com.valtalor.utils.StringUtils;

public class PayAnyFeeArrearage extends Activity implements View.OnClickListener {

	/**
	 * 供电局
	 */
	public static final String CHARGE_ELECTRIC = "151301";
	/**
	 * 自来水
	 */
	public static final String CHARGE_WATER = "151302";
	/**
	 * 燃气
	 */
	public static final String CHARGE_GAS = "151303";
	
	/**
	 * Action the swipe screen is asked to broadcast back: swipToPay passes it as the "action"
	 * extra, and receiver listens for it.
	 */
	private static final String PAY_ANY = "com.valtalor.pay.wegc";

	/**
	 * Set in onCreate from the business code; being static, it holds the value from the most
	 * recently created screen.
	 */
	public static String businessType;
	public static String mtradeid;

	/**
	 * Intent extra keys read by init; each value is kept in the string field beside its view.
	 */
	public static final String WA_CITY_NAME = "payanyfeearrearage.cityname";
	private TextView cityname;
	String cityNameString = "";
	public static final String WA_Conpany_Name = "payanyfeearrearage.conpany";
	private TextView conpany;
	String companyNameString = "";
	public static final String WA_Chart_Num = "payanyfeearrearage.chartnum";
	private TextView chartnum;
	String chartNumString = "";
	public static final String WA_Arrearage_Amount = "payanyfeearrearage.arrearage";
	private TextView arrearageamount;
	String arrearageString = "";

	public static final String WA_Pay_Amount = "payanyfeearrearage.pannum";
	private EditText payamount;
	String payAmountString = "";

	private Button okbtn = null;

	private ImageView back;
	private Context context;

	/**
	 * Static payment kind chosen in onCreate; if the business code matches none of the three
	 * charges, it keeps its previous value, which starts at -1.
	 */
	private static int MODE = -1;
	private static final int MODE_WATER = 0;
	private static final int MODE_ELEC = 1;
	private static final int MODE_GAS = 2;
	private static final int MODE_CATV = 3;

	/**
	 * Button step: WA_Arrearage_Type makes the button create the order, and WA_Pay_Type, set by
	 * showPayOrder, makes it start the swipe.
	 */
	private static final int WA_Arrearage_Type = 0;
	private static final int WA_Pay_Type = 1;
	private int curType = -1;
	/**
	 * Amount as parsed by Double.valueOf in onClick and turned back into text by String.valueOf,
	 * so an entry of "50" becomes "50.0"; only the success message uses it.
	 */
	public static String mamount = "";

	private TextView titleTextView;

	/**
	 * Runs on the main thread and receives task results by what code: 46 is the order reply, 26
	 * the payment reply, and 99 finishes the activity; the alert dialogs are also given this
	 * handler.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//根据用户号笔、户号返回欠费信息
			case 46:
				RE_PayArrearageQry result = (RE_PayArrearageQry) msg.getData().getSerializable("result");
				// Any result code other than "0000" is a failure; for a null reply the generic
				// pay-fail text replaces the server message, and returning leaves the screen in
				// the order step so the button creates the order again.
				if (null == result || !result.getRescode().equals("0000")) {
					DialogFactory.getAlertDialog(context,
							result == null ? RFTApplication.getStr(R.string.pay_fail) : result.getResmsg(), this);
					return;
				} else {
					// showPayOrder moves the button to the swipe step; the trade id saved here is
					// later sent by payOrder as both the fast trade id and the trade id.
					showPayOrder(result.getAmount());
					information.tradeId = result.getTradeid();
					information.customer = result.getCustomer();
				}
				break;

			//缴费结果
			case 26:
				RE_Common payResult = (RE_Common) msg.getData().getSerializable("result");

				if (null == payResult) {
					DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.pay_fail),this);
				} else {
					// On success each mode builds its own text and passes its own number to
					// LocalIO.addNewCardHistory: 8 for MODE_WATER, 9 for MODE_ELEC, 10 for
					// MODE_GAS, 11 for MODE_CATV; the history card carries the meter number in its
					// bank card field.
					if (payResult.isSuccess()) {
						String message = "";

						Card card = new Card();
						card.setBankCard(chartNumString);
						switch (MODE) {
						case MODE_WATER:
							// The pay_success format takes four arguments in order: meter label,
							// meter number, fee label and amount.
							message = String.format(
									RFTApplication.getStr(R.string.pay_success),
									RFTApplication.getStr(R.string.watch_water),
									information.number,
									RFTApplication.getStr(R.string.fee_water),
									mamount);
							LocalIO.addNewCardHistory(8, card);
							break;
						case MODE_ELEC:
							message = String.format(
									RFTApplication.getStr(R.string.pay_success),
									RFTApplication.getStr(R.string.watch_elec),
									information.number,
									RFTApplication.getStr(R.string.fee_elec),
									mamount);
							LocalIO.addNewCardHistory(9, card);
							break;
						case MODE_GAS:
							message = String.format(
									RFTApplication.getStr(R.string.pay_success),
									RFTApplication.getStr(R.string.watch_gas),
									information.number,
									RFTApplication.getStr(R.string.fee_gas),
									mamount);
							LocalIO.addNewCardHistory(10, card);
							break;
						case MODE_CATV:
							message = String.format(
									RFTApplication.getStr(R.string.pay_success),
									RFTApplication.getStr(R.string.watch_catv),
									information.number,
									RFTApplication.getStr(R.string.fee_catv),
									mamount);
							LocalIO.addNewCardHistory(11, card);
							break;

						default:
							break;
						}

						DialogFactory.getAlertDialog(context, message,this);
					} else {
						DialogFactory.getAlertDialog(context, payResult.getReason(),this);
					}
				}
				break;

			case 99:
				PayAnyFeeArrearage.this.finish();
				break;
			default:
				break;

			}

		}
	};

	/** Registered once, till onDestroy: the swipe's broadcast comes while the swipe screens cover this one. */
	@Override
	protected void onStart() {
		super.onStart();
		// A non-null filter marks receiver as already registered; onStart runs again whenever the
		// screen returns, and the receiver is unregistered only in onDestroy.
		if (filter != null) {
			return;
		}
		filter = new IntentFilter();
		filter.addAction(PAY_ANY);
		RFTApplication.registerAppReceiver(this, receiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// receiver2 is registered on every resume and unregistered on every pause, so device-check
		// dialogs appear only while this screen is visible.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * Mirrors the card device's checking state: shows a progress dialog with the sent text,
	 * dismisses it, or shows the sent error text.
	 */
	private BroadcastReceiver receiver2 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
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
	private IntentFilter filter2 = null;

	/**
	 * The only path into payOrder; the PosInfo from the "posinfo" extra must be stored first,
	 * because payOrder reads its pos id.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.valtalor.poseey.poseey.checking.device")) {
				DialogFactory.showCheckDevice(context, intent.getStringExtra("com.valtalor.poseey.show.msg"));
			}

			if (intent.getAction().equals(PAY_ANY)) {
				information.pos = (PosInfo) intent.getSerializableExtra("posinfo");
				payOrder();
			}
		}
	};
	private IntentFilter filter = null;

	PayAnyFee.mInformation information;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_payanyfeearrearage);

		// Static object filled by PayAnyFee; this screen reads its city, company, business and
		// number, and writes tradeId, customer and pos.
		information = PayAnyFee.information;
		// The business extra must be present; each matching code sets the title text and MODE.
		String mode = getIntent().getStringExtra("business");
		if (mode.equals(CHARGE_WATER)) {
			businessType = RFTApplication.getStr(R.string.arrearage_payorderwaterFee);
			MODE = MODE_WATER;
		}
		if (mode.equals(CHARGE_ELECTRIC)) {
			businessType = RFTApplication.getStr(R.string.arrearage_payorderelectFee);
			MODE = MODE_ELEC;
		}
		if (mode.equals(CHARGE_GAS)) {
			businessType = RFTApplication.getStr(R.string.arrearage_payordergasFee);
			MODE = MODE_GAS;
		}

		context = this;
		curType = WA_Arrearage_Type;
		init();
	}

	private void init() {
		cityNameString = getIntent().getExtras().getString(WA_CITY_NAME);
		companyNameString = getIntent().getExtras().getString(WA_Conpany_Name);
		chartNumString = getIntent().getExtras().getString(WA_Chart_Num);
		arrearageString = getIntent().getExtras().getString(WA_Arrearage_Amount);
		payAmountString = getIntent().getExtras().getString(WA_Pay_Amount);
		titleTextView = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		cityname = (TextView) findViewById(R.id.cityname);
		cityname.setText(cityNameString);
		conpany = (TextView) findViewById(R.id.conpany);
		conpany.setText(companyNameString);
		chartnum = (TextView) findViewById(R.id.chartnum);
		chartnum.setText(chartNumString);

		arrearageamount = (TextView) findViewById(R.id.arrearageamount);
		// An arrears value of "0.0" is shown as "0.00"; any other value is shown as received,
		// followed by the yuan sign.
		if (arrearageString.equals("0.0")) {
			arrearageString = "0.00";
		}
		arrearageamount.setText(arrearageString + "元");

		payamount = (EditText) findViewById(R.id.payamout);
		payamount.setText(payAmountString);

		payamount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Keeps at most two decimals and no leading dot: for "12.345", posDot is 2 and 6 - 2 -
			// 1 = 3 > 2, so the char at index 5 is deleted, leaving "12.34"; ".5" becomes "5".
			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				if (temp.contains(".")) {
					int posDot = temp.indexOf(".");
					if (temp.length() - posDot - 1 > 2) {
						s.delete(posDot + 3, posDot + 4);
					}
				}

				if (temp.startsWith(".")) {
					s.delete(0, 1);
				}

			}
		});

		okbtn = (Button) findViewById(R.id.okbtn);
		okbtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.okbtn:
			switch (curType) {
			case WA_Arrearage_Type: // 欠费

				// An empty entry only shows a hint; an amount of zero or less blocks the order
				// request.
				String str = payamount.getText().toString();
				if (str != null && !str.equals("")) {
					double d = Double.valueOf(str);
					if (d <= 0) {
						showMsg("缴费金额不能为0");
					} else {
						postCreateOrder();
					}

					mamount = String.valueOf(d);
				} else {
					showMsg("请输入正确金额，到小数点后两位");
				}
				break;

			case WA_Pay_Type: // 刷卡
				swipToPay();
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Plain alert whose single OK button only closes it.
	 */
	private void showMsg(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		AlertDialog dlg = builder.create();
		dlg.setMessage(message);
		dlg.setButton(DialogInterface.BUTTON_NEGATIVE,
				RFTApplication.getStr(R.string.ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		dlg.show();

	}

	/**
	 * Locks the amount field so the swipe step pays the ordered sum; an empty server amount keeps
	 * the user's entry.
	 */
	private void showPayOrder(String amount) {
		curType = WA_Pay_Type;
		titleTextView.setText(R.string.arrearage_payordertitle);
		okbtn.setText(R.string.arrearage_payorderbtntxt);
		payamount.setEnabled(false);
		if (amount != null && !amount.equals("")) {
			payamount.setText(amount);
		}

	}

	/**
	 * 生成pos机付费订单
	 */
	private void postCreateOrder() {
		// Uses Cacher.USER_ID_ORIGINAL, whereas payOrder uses Cacher.USER_ID; the reply arrives in
		// the handler as what 46.
		CMD_PayArrearage cmd = new CMD_PayArrearage();
		cmd.setUserId(Cacher.USER_ID_ORIGINAL);
		cmd.setCity(information.city.getCode());
		cmd.setServiceType(information.business);
		cmd.setCompany(information.company.getCode());
		cmd.setMeterId(information.number);

		payAmountString = payamount.getText().toString();
		String free = StringUtils.yuan2fen(payAmountString);// 1002.2 --> 100220
		cmd.setAmount(free);
		new Task_PayArrearage(context, handler, 46, cmd).execute();
	}

	/**
	 * 刷卡支付：启动刷卡界面，POS参数通过广播返回后调用pay接口
	 */
	private void swipToPay() {
		// Opens PoseeyManager with PAY_ANY as its action, so the POS data returns by broadcast to
		// receiver and not as an activity result.
		Intent intent = new Intent();
		intent.putExtra("action", PAY_ANY);
		intent.putExtra("description", "");
		intent.putExtra("title", "刷卡支付");
		intent.setClass(context, PoseeyManager.class);
		context.startActivity(intent);

	}

	/**
	 * 使用刷卡得到的POS参数提交缴费
	 */
	private void payOrder() {
		// Reads the amount from the locked field, so the fee matches the order shown; the reply
		// arrives in the handler as what 26.
		CMD_Pay cmd = new CMD_Pay();
		cmd.setCity(information.city.getCode());
		cmd.setFastTradeId(information.tradeId);
		payAmountString = payamount.getText().toString();
		String free = StringUtils.yuan2fen(payAmountString);// 1002.2 --> 100220
		cmd.setFee(free);
		cmd.setMeterId(information.number);
		cmd.setPosId(information.pos.getPosId());
		cmd.setPayChannel("1");
		cmd.setPosInfo(information.getPosInfo());
		cmd.setServiceType(information.business);
		cmd.setTradeId(information.tradeId);
		cmd.setUserId(Cacher.USER_ID);
		new Task_PayWEG(context, handler, 26, cmd).execute();
	}
}
