/*
 * Drives one bill-payment screen for water, electricity, gas or cable TV, with the mode picked in
 * onCreate from the "business" extra. On creation it asks the server for supported provinces. It
 * then walks the user through province, city and company list dialogs; each server reply and each
 * dialog pick arrives as a message on the shared handler and is tracked through STEP and tempList.
 * The pay button validates the twice-typed account number and creates an order, whose fee is shown
 * in a confirm dialog that opens the card-swipe screen. That screen's PAY_ANY broadcast brings
 * back the POS data, pay() sends the payment, and the result message shows success and stores the
 * number in per-mode history, with all choices and order results kept in the single mInformation
 * instance.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.cache.Cacher;
import com.valtalor.data.domain.Card;
import com.valtalor.data.domain.City;
import com.valtalor.data.domain.Company;
import com.valtalor.data.domain.PosInfo;
import com.valtalor.data.domain.Province;
import com.valtalor.data.security.KeyChain;
import com.valtalor.https.cmds.CMD_CATVOrder;
import com.valtalor.https.cmds.CMD_Pay;
import com.valtalor.https.cmds.CMD_SupportCompany;
import com.valtalor.https.cmds.CMD_SupportProvince;
import com.valtalor.https.cmds.CMD_WEGOrder;
import com.valtalor.https.result.RE_CATVOrder;
import com.valtalor.https.result.RE_Common;
import com.valtalor.https.result.RE_SupportCompany;
import com.valtalor.https.result.RE_SupportProvince;
import com.valtalor.https.result.RE_WEGOrder;
import com.valtalor.https.task.Task_CreateCATVOrder;
import com.valtalor.https.task.Task_CreateWEGOrder;
import com.valtalor.https.task.Task_GetCompany;
import com.valtalor.https.task.Task_GetProvinces;
import com.valtalor.https.task.Task_PayWEG;
import com.valtalor.ui.views.CusDialogTwo;
import com.valtalor.ui.views.CusListDialogOne;
import com.valtalor.utils.DialogFactory;
import com.valtalor.utils.LocalIO;
import com.valtalor.utils.StringUtils;

import java.util.ArrayList;

/**
 * Each mode reads and writes one LocalIO card-history slot (8 water, 9 electricity, 10 gas, 11
 * cable TV) and listens for the matching TAG_*_HISTORY action. A new mode therefore needs a slot,
 * a tag, a filter action and a case in every MODE switch.
 */
public class PayAnyFeeGas extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {
	private static final int MODE_WATER = 0;
	private static final int MODE_ELEC = 1;
	private static final int MODE_GAS = 2;
	private static final int MODE_CATV = 3;
	/**
	 * MODE is static, so it is shared by every instance of this activity and holds whatever value
	 * the latest onCreate set; -1 matches no case in the MODE switches.
	 */
	private static int MODE = -1;

	public static final String CHARGE_WATER = "151302";
	public static final String CHARGE_ELECTRIC = "151301";
	public static final String CHARGE_GAS = "151303";
	public static final String CHARGE_CATV = "151601";

	public static final String TAG_WATER_HISTORY = "com.valtalor.pay.history.water";
	public static final String TAG_ELEC_HISTORY = "com.valtalor.pay.history.elec";
	public static final String TAG_GAS_HISTORY = "com.valtalor.pay.history.gas";
	public static final String TAG_CATV_HISTORY = "com.valtalor.pay.history.catv";

	/**
	 * Holds the number typed for the last water, electricity or gas order; being public and
	 * static, it outlives this activity instance.
	 */
	public static String customerNum;

	private static final String PAY_ANY = "com.valtalor.pay.wegc";

	private Context context;

	/**
	 * STEP takes one of these three values to record which list the open list dialog shows, so the
	 * selection index carried by message 111 is applied to the right list.
	 */
	private final static int STEP_CITY = 0x0377;
	private final static int STEP_COMPANY = 0x0376;
	private final static int STEP_PROVINCE = 0x0378;

	private TextView title;
	private TextView belongCity;
	private TextView belongCompany;
	private EditText line1Edit;// 第一行编辑
	private EditText line2Edit;// 第二行编辑
	private Spinner line3Spinner;// 第三行编辑选择
	private LinearLayout line3;
	private TextView protocal;// 用户协议
	private CheckBox agreeProtocal;// 是否同意协议
	private Button btnPay;// 支付按钮
	private ImageView history;
	private ImageView back;

	private String titleMsg = "";
	/**
	 * Set to STEP_PROVINCE, STEP_CITY or STEP_COMPANY just before each list dialog opens; stays -1
	 * until the province list arrives.
	 */
	private int STEP = -1;
	/**
	 * Names shown in the current list dialog, built in the same order as information.provinces,
	 * the chosen province's cities, or information.companies, so a dialog index maps straight back
	 * into that list.
	 */
	private ArrayList<String> tempList = null;

	private mInformation information;

	/**
	 * Receives every asynchronous result on the main thread. Task replies are keyed by the code
	 * given to each Task (34 provinces, 36 companies, 37 and 27 orders, 26 payment), list-dialog
	 * events by 111 and 112, and the swipe confirm by -99.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 99 and 112 both close the activity; 112 is the second code handed to
			// CusListDialogOne, so leaving a list dialog that way ends the whole flow.
			case 99:
				finish();
				break;
			case 112:
				finish();
				break;
			// The branches are tested in the order company, city, province. The province branch
			// sets STEP to STEP_CITY only after the city check has already been passed, so one
			// pick is never applied twice. The city branch only starts a request and leaves STEP
			// unchanged until message 36 arrives.
			case 111:
				int index = msg.getData().getInt("listdialog.select.item");
				if (STEP == STEP_COMPANY) {
					information.company = information.companies.get(index);
					belongCompany.setText(information.company.getName());
				}
				
				if (STEP == STEP_CITY) {
					information.city = information.province.getCities().get(index);
					// Appends the city to the province name already shown, so province "A" and
					// then city "B" reads "A-B".
					String str = belongCity.getText().toString();
					str = str + "-" + information.city.getName();
					belongCity.setText(str);
					// 请求可用企业列表
					checkCompanys();
				}
				
				if (STEP == STEP_PROVINCE) {
					information.province = information.provinces.get(index);
					belongCity.setText(information.province.getName());
					// Case 34 created tempList before any province dialog opened, so it is reused
					// here for the city names.
					tempList.clear();
					for (City city : information.province.getCities()) {
						tempList.add(city.getName());
					}
					
					STEP = STEP_CITY;
					// A province with no cities shows the no-supported-company alert instead of an
					// empty list dialog; STEP is still left at STEP_CITY.
					if (tempList.size() > 0) {
						showListDialog(RFTApplication.getStr(R.string.select_a_city));
					} else {
						// no city to query the companies of
						DialogFactory.getAlertDialog(context,
								RFTApplication.getStr(R.string.search_support_company_0), handler);
					}
				}
				
				
				break;

			// A null result means the task delivered no parsed reply. A successful reply with no
			// provinces also ends in an alert, since nothing could be selected.
			case 34:
				RE_SupportProvince provinceResult = (RE_SupportProvince) msg.getData()
						.getSerializable("result");
				if (provinceResult == null) {
					DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.request_arealist_fail),
							handler);
					return;
				}
				if (provinceResult.isSuccess()) {
					if (provinceResult.getProvinces().size() == 0) {
						DialogFactory
								.getAlertDialog(
										context,
										RFTApplication.getStr(R.string.search_support_area_0),
										handler);
						return;
					}
					// tempList is created on first use or cleared, then filled with names in
					// server order. information.provinces keeps the same list, so the index from
					// message 111 selects the matching Province.
					if (provinceResult.getProvinces().size() > 0) {
						if (tempList == null) {
							tempList = new ArrayList<String>();
						} else {
							tempList.clear();
						}
						for (Province p : provinceResult.getProvinces()) {
							tempList.add(p.getName());
						}

						information.provinces = provinceResult.getProvinces();
						STEP = STEP_PROVINCE;
						showListDialog(RFTApplication.getStr(R.string.select_a_province));
					}
				} else {
					DialogFactory.getAlertDialog(context, provinceResult.getReason(),
							handler);
				}
				break;

			// Follows the same pattern as case 34, for the companies of the chosen city; a
			// non-empty list moves STEP to STEP_COMPANY and opens the company dialog.
			case 36:
				RE_SupportCompany companyResult = (RE_SupportCompany) msg.getData()
						.getSerializable("result");
				if (companyResult == null) {
					DialogFactory.getAlertDialog(context,
							RFTApplication.getStr(R.string.search_support_company_fail),
							handler);
					return;
				}
				if (companyResult.isSuccess()) {
					if (companyResult.getCompanies().size() == 0) {
						DialogFactory
								.getAlertDialog(
										context,
										RFTApplication.getStr(R.string.search_support_company_0),
										handler);
						return;
					}
					if (companyResult.getCompanies().size() > 0) {
						information.companies = companyResult.getCompanies();
						if (tempList == null) {
							tempList = new ArrayList<String>();
						} else {
							tempList.clear();
						}
						for (Company c : companyResult.getCompanies()) {
							tempList.add(c.getName());
						}
						STEP = STEP_COMPANY;
						showListDialog(RFTApplication.getStr(R.string.select_a_company));
					}
				} else {
					DialogFactory.getAlertDialog(context, companyResult.getReason(),
							handler);
				}
				break;

			case 37:// 创建水电燃气订单
				RE_WEGOrder order = (RE_WEGOrder) msg.getData().getSerializable(
						"result");
				if (order == null) {
					DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.create_order_fail),
							handler);
					return;
				}
				// On success the fee, trade id and the server's customer value are kept for pay().
				// The fee is parsed as a float: "0.00" gives 0 and shows the no-payment-due
				// notice, "35.50" gives 35.5 and opens the swipe confirm, and a negative amount
				// ends without any dialog.
				if (order.isSuccess()) {
					information.fee = order.getFee();
					information.tradeId = order.getTradeId();
					information.customer = order.getCustomer();
					float temp = Float.parseFloat(information.fee);
					if (temp == 0.00f) {
						DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.not_need_repay));
						return;
					} else if (temp > 0.00f) {
						// getOrderInfo() runs before titleMsg is read, because Java evaluates
						// arguments left to right, and getOrderInfo is what sets titleMsg for the
						// current mode.
						showSwipCardDialog(getOrderInfo()+RFTApplication.getStr(R.string.pay_money)+":"+information.fee
								+RFTApplication.getStr(R.string.yuan)+"\n", titleMsg);
					} else {
						return;
					}
				} else {
					DialogFactory.getAlertDialog(context, order.getReason(),
							handler);
				}
				break;

			case 27:// 创建有线电视订单
				RE_CATVOrder catv = (RE_CATVOrder) msg.getData()
						.getSerializable("result");
				if (catv == null) {
					DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.create_order_fail),
							handler);
					return;
				}
				if (catv.isSuccess()) {
					information.fee = catv.getFee();
					information.tradeId = catv.getTradeId();
					// The cable TV reply carries no customer value, so the typed account number
					// becomes the meter id in pay(); the fee goes to the confirm dialog with no
					// zero check.
					information.customer = information.number;
					showSwipCardDialog(getOrderInfo()+RFTApplication.getStr(R.string.pay_money)+":"+information.fee
							+RFTApplication.getStr(R.string.yuan)+"\n", titleMsg);
				} else {
					DialogFactory.getAlertDialog(context, catv.getReason(),
							handler);
				}
				break;

			case 26:
				RE_Common result = (RE_Common) msg.getData().getSerializable(
						"result");
				if (result == null) {
					DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.pay_fail),
							handler);
					return;
				}
				// On a successful payment, the number typed in the first field is wrapped in a
				// Card and added to the mode's history slot, the same slot showHistory reads.
				// pay_success is formatted with the meter label, the number, the fee label and the
				// fee.
				if (result.isSuccess()) {
					Card card = null;
					String message = "";
					card = new Card();
					card.setBankCard(line1Edit.getText().toString());
					switch (MODE) {
					case MODE_WATER:
						message = String.format(
								RFTApplication.getStr(R.string.pay_success),
								RFTApplication.getStr(R.string.watch_water),
								information.number, RFTApplication.getStr(R.string.fee_water),
								information.fee);
						LocalIO.addNewCardHistory(8, card);
						break;
					case MODE_ELEC:
						message = String.format(
								RFTApplication.getStr(R.string.pay_success),
								RFTApplication.getStr(R.string.watch_elec),
								information.number, RFTApplication.getStr(R.string.fee_elec),
								information.fee);
						LocalIO.addNewCardHistory(9, card);
						break;
					case MODE_GAS:
						message = String.format(
								RFTApplication.getStr(R.string.pay_success),
								RFTApplication.getStr(R.string.watch_gas),
								information.number, RFTApplication.getStr(R.string.fee_gas),
								information.fee);
						LocalIO.addNewCardHistory(10, card);
						break;
					case MODE_CATV:
						message = String.format(
								RFTApplication.getStr(R.string.pay_success),
								RFTApplication.getStr(R.string.watch_catv),
								information.number, RFTApplication.getStr(R.string.fee_catv),
								information.fee);
						LocalIO.addNewCardHistory(11, card);
						break;

					}
					DialogFactory.getAlertDialog(context, message, handler);
				} else {
					DialogFactory.getAlertDialog(context, result.getReason(),
							handler);
				}
				break;

			// -99 is the confirm code passed to CusDialogTwo in showSwipCardDialog. Before opening
			// PoseeyManager, this case sets PayAnyFeeArrearage's static businessType and mamount
			// and passes PAY_ANY as the action, the broadcast that later brings the POS data back
			// to receiver.
			case -99:
				PayAnyFeeArrearage.businessType = null;
				PayAnyFeeArrearage.mamount = information.fee;
				Intent intent = new Intent();
				intent.putExtra("action", PAY_ANY);
				intent.putExtra("description", payDescription);
				intent.putExtra("title", payTitle);
				intent.setClass(context, PoseeyManager.class);
				context.startActivity(intent);
				break;
			}
		}
	};

	/**
	 * PAY_ANY carries the swipe's PosInfo, which must be stored before pay() reads it; each
	 * history tag carries the Card picked from the SimpleList opened by showHistory.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(PAY_ANY)) {
				information.pos = (PosInfo) intent.getSerializableExtra("posinfo");
				pay();
			}

			if (intent.getAction().equals(TAG_WATER_HISTORY)) {
				Card card = (Card) intent
						.getSerializableExtra("history_result");
				// Both fields get the same number, so the match check in createFeeOrder passes
				// without retyping.
				line1Edit.setText(card.getBankCard());
				line2Edit.setText(card.getBankCard());
			}

			if (intent.getAction().equals(TAG_ELEC_HISTORY)) {
				Card card = (Card) intent
						.getSerializableExtra("history_result");
				line1Edit.setText(card.getBankCard());
				line2Edit.setText(card.getBankCard());
			}

			if (intent.getAction().equals(TAG_GAS_HISTORY)) {
				Card card = (Card) intent
						.getSerializableExtra("history_result");
				line1Edit.setText(card.getBankCard());
				line2Edit.setText(card.getBankCard());
			}

			if (intent.getAction().equals(TAG_CATV_HISTORY)) {
				Card card = (Card) intent
						.getSerializableExtra("history_result");
				line1Edit.setText(card.getBankCard());
				line2Edit.setText(card.getBankCard());
			}
		}

	};

	/**
	 * Registered only while the screen is resumed, between onResume and onPause, to show, dismiss
	 * or report errors from the device check while this screen is in front.
	 */
	private BroadcastReceiver receiver2 = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (intent.getAction().equals("com.valtalor.poseey.poseey.checking.device")) {
				DialogFactory.showCheckDevice(context,
						intent.getStringExtra("com.valtalor.poseey.show.msg"));
			}

			if (intent.getAction().equals("com.valtalor.poseey.finish.checking.device")) {
				DialogFactory.dismissCheckDevice();
			}
			if (intent.getAction().equals(
					"com.valtalor.poseey.checking.device.error")) {
				DialogFactory.getAlertDialog(context,
						intent.getStringExtra("com.valtalor.poseey.error.msg"));
			}
		}

	};

	private IntentFilter filter = null;
	private IntentFilter filter2 = null;

	/**
	 * Paired with the registration in onResume, so each resume registers receiver2 again with a
	 * fresh filter.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver2);
	}

	/**
	 * Matches the single registration of receiver made in onStart.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/** Registered once, till onDestroy: the swipe's broadcast comes while the swipe screens cover this one. */
	@Override
	protected void onStart() {
		super.onStart();
		if (filter != null) {
			return;
		}
		filter = new IntentFilter();
		filter.addAction(PAY_ANY);
		filter.addAction(TAG_WATER_HISTORY);
		filter.addAction(TAG_ELEC_HISTORY);
		filter.addAction(TAG_GAS_HISTORY);
		filter.addAction(TAG_CATV_HISTORY);
		RFTApplication.registerAppReceiver(this, receiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		filter2 = new IntentFilter();
		filter2.addAction("com.valtalor.poseey.poseey.checking.device");
		filter2.addAction("com.valtalor.poseey.finish.checking.device");
		filter2.addAction("com.valtalor.poseey.checking.device.error");
		RFTApplication.registerAppReceiver(this, receiver2, filter2);
	}

	private String payTitle = "";
	private String payDescription = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The no-title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payanyfee);
		context = this;

		information = new mInformation();
		// tradeType is fixed here and is used only in KeyChain.getPublicKeyTwo, together with the
		// POS data and the fee.
		information.tradeType = "Pay Any Fee";

		// 获取模式
		String mode = getIntent().getStringExtra("business");// 151302表示水费，151301表示电费，151303表示燃气费，151601表示有线电视
		// Four independent checks; only the matching code sets MODE and information.business.
		if (mode.equals(CHARGE_WATER)) {
			MODE = MODE_WATER;
			information.business = CHARGE_WATER;
		}

		if (mode.equals(CHARGE_ELECTRIC)) {
			MODE = MODE_ELEC;
			information.business = CHARGE_ELECTRIC;
		}

		if (mode.equals(CHARGE_GAS)) {
			MODE = MODE_GAS;
			information.business = CHARGE_GAS;
		}

		if (mode.equals(CHARGE_CATV)) {
			MODE = MODE_CATV;
			information.business = CHARGE_CATV;
		}
		// init must run after MODE is set, because createUI picks the title, hints and month row
		// from MODE and checkSupportArea sends information.business.
		init();
	}

	private void init() {
		// 初始化UI
		title = (TextView) findViewById(R.id.payanyfeetitle);
		belongCity = (TextView) findViewById(R.id.any_belong_city);
		belongCompany = (TextView) findViewById(R.id.any_belong_company);

		line1Edit = (EditText) findViewById(R.id.line1_edittext);
		line2Edit = (EditText) findViewById(R.id.line2_edittext);
		line3Spinner = (Spinner) findViewById(R.id.line3_spinner);
		line3 = (LinearLayout) findViewById(R.id.line3);

		protocal = (TextView) findViewById(R.id.bm_protocal);
		agreeProtocal = (CheckBox) findViewById(R.id.agree_bm_protocal);
		// Checked by default; createFeeOrder refuses to create an order while it is cleared.
		agreeProtocal.setChecked(true);
		protocal.setOnClickListener(this);

		btnPay = (Button) findViewById(R.id.pay_any_pay);
		history = (ImageView) findViewById(R.id.any_pay_history);

		back = (ImageView) findViewById(R.id.back);

		btnPay.setOnClickListener(this);
		history.setOnClickListener(this);
		back.setOnClickListener(this);

		createUI();
		// Starts the province, city and company chain at once, so a location is normally chosen
		// before the pay button is used.
		checkSupportArea();
	}

	private void createUI() {
		switch (MODE) {
		case MODE_WATER:
			title.setText(RFTApplication.getStr(R.string.any_pay_water));
			line1Edit.setHint(RFTApplication.getStr(R.string.watch_water));
			line2Edit.setHint(RFTApplication.getStr(R.string.watch_water2));
			// Only cable TV shows the third row, which holds its month spinner.
			line3.setVisibility(View.GONE);
			break;

		case MODE_ELEC:
			title.setText(RFTApplication.getStr(R.string.any_pay_elec));
			line1Edit.setHint(RFTApplication.getStr(R.string.watch_elec));
			line2Edit.setHint(RFTApplication.getStr(R.string.watch_elec2));
			line3.setVisibility(View.GONE);
			break;

		case MODE_GAS:
			title.setText(RFTApplication.getStr(R.string.any_pay_gas));
			line1Edit.setHint(RFTApplication.getStr(R.string.watch_gas));
			line2Edit.setHint(RFTApplication.getStr(R.string.watch_gas2));
			line3.setVisibility(View.GONE);
			break;

		case MODE_CATV:
			title.setText(RFTApplication.getStr(R.string.any_Pay_catv));
			line1Edit.setHint(RFTApplication.getStr(R.string.watch_catv));
			line2Edit.setHint(RFTApplication.getStr(R.string.watch_catv2));
			line3.setVisibility(View.VISIBLE);
			// The spinner lists R.array.month; onItemSelected turns the chosen position into a
			// month count.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, getResources()
							.getStringArray(R.array.month));
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			line3Spinner.setAdapter(adapter);
			line3Spinner.setOnItemSelectedListener(this);
			break;
		}
	}

	/**
	 * Hides the keyboard through the decor view's window token, whichever field has focus.
	 */
	public void collapseSoftInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View v) {
		// Runs on every click so the keyboard does not cover the dialog or screen that follows.
		collapseSoftInputMethod();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.any_pay_history:
			showHistory();
			break;

		case R.id.bm_protocal:
			Intent intent = new Intent();
			intent.putExtra("com.valtalor.web.show", WebPage.BM_PROTOCAL);
			intent.setClass(context, WebPage.class);
			context.startActivity(intent);
			break;

		case R.id.pay_any_pay:
			createFeeOrder();
			break;
		}
	}

	/**
	 * Opens SimpleList with the mode's saved cards and a history_action tag that is one of the
	 * actions receiver is registered for; a missing or empty history shows a notice instead.
	 */
	private void showHistory() {
		Intent intent;
		ArrayList<Card> list;
		switch (MODE) {
		case MODE_WATER:
			list = LocalIO.loadCardHistory(8);
			if (list != null && list.size() > 0) {
				intent = new Intent();
				intent.putExtra("history_action", TAG_WATER_HISTORY);
				intent.putExtra("history_data", list);
				intent.putExtra("history_title",
						RFTApplication.getStr(R.string.any_pay_water));
				intent.putExtra("history_type", SimpleList.DATA_SIMPLE_CARD);
				intent.setClass(context, SimpleList.class);
				context.startActivity(intent);
			} else {
				DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.no_history));
			}
			break;

		case MODE_ELEC:
			list = LocalIO.loadCardHistory(9);
			if (list != null && list.size() > 0) {
				intent = new Intent();
				intent.putExtra("history_action", TAG_ELEC_HISTORY);
				intent.putExtra("history_data", list);
				intent.putExtra("history_title",
						RFTApplication.getStr(R.string.any_pay_elec));
				intent.putExtra("history_type", SimpleList.DATA_SIMPLE_CARD);
				intent.setClass(context, SimpleList.class);
				context.startActivity(intent);
			} else {
				DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.no_history));
			}
			break;

		case MODE_GAS:
			list = LocalIO.loadCardHistory(10);
			if (list != null && list.size() > 0) {
				intent = new Intent();
				intent.putExtra("history_action", TAG_GAS_HISTORY);
				intent.putExtra("history_data", list);
				intent.putExtra("history_title",
						RFTApplication.getStr(R.string.any_pay_gas));
				intent.putExtra("history_type", SimpleList.DATA_SIMPLE_CARD);
				intent.setClass(context, SimpleList.class);
				context.startActivity(intent);
			} else {
				DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.no_history));
			}
			break;

		case MODE_CATV:
			list = LocalIO.loadCardHistory(11);
			if (list != null && list.size() > 0) {
				intent = new Intent();
				intent.putExtra("history_action", TAG_CATV_HISTORY);
				intent.putExtra("history_data", list);
				intent.putExtra("history_title",
						RFTApplication.getStr(R.string.any_Pay_catv));
				intent.putExtra("history_type", SimpleList.DATA_SIMPLE_CARD);
				intent.setClass(context, SimpleList.class);
				context.startActivity(intent);
			} else {
				DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.no_history));
			}
			break;
		}
	}

	/**
	 * Checks run in this order and stop at the first failure with a toast: first field empty,
	 * second field empty, fields differ, agreement unchecked, then, for cable TV only, no month
	 * chosen. When all pass, it sends an order built from the chosen city and company, and the
	 * reply arrives as message 37 or 27.
	 */
	private void createFeeOrder() {
		String data = line1Edit.getText().toString().trim();
		if (StringUtils.isEmpty(data)) {
			switch (MODE) {
			case MODE_WATER:
				RFTApplication.showToast(RFTApplication.getStr(R.string.input_water_num));
				return;
			case MODE_ELEC:
				RFTApplication.showToast(RFTApplication.getStr(R.string.input_elec_num));
				return;
			case MODE_GAS:
				RFTApplication.showToast(RFTApplication.getStr(R.string.input_gas_num));
				return;
			case MODE_CATV:
				RFTApplication.showToast(RFTApplication.getStr(R.string.input_catv_num));
				return;
			}
		}

		String data2 = line2Edit.getText().toString().trim();
		if (StringUtils.isEmpty(data2)) {
			switch (MODE) {
			case MODE_WATER:
				RFTApplication.showToast(RFTApplication.getStr(R.string.input_water_num2));
				return;
			case MODE_ELEC:
				RFTApplication.showToast(RFTApplication.getStr(R.string.input_elec_num2));
				return;
			case MODE_GAS:
				RFTApplication.showToast(RFTApplication.getStr(R.string.input_gas_num2));
				return;
			case MODE_CATV:
				RFTApplication.showToast(RFTApplication.getStr(R.string.input_catv_num2));
				return;
			}
		}

		if (!data.equals(data2)) {
			switch (MODE) {
			case MODE_WATER:
				RFTApplication.showToast(RFTApplication.getStr(R.string.input_water_not_match));
				return;
			case MODE_ELEC:
				RFTApplication.showToast(RFTApplication.getStr(R.string.input_elec_not_match));
				return;
			case MODE_GAS:
				RFTApplication.showToast(RFTApplication.getStr(R.string.input_gas_not_match));
				return;
			case MODE_CATV:
				RFTApplication.showToast(RFTApplication.getStr(R.string.input_catv_not_match));
				return;
			}
		}

		if (!agreeProtocal.isChecked()) {
			RFTApplication.showToast(RFTApplication.getStr(R.string.agree_bm_protocal));
			return;
		}

		information.number = data;

		// month stays "" until onItemSelected has run at least once.
		if (MODE == MODE_CATV) {
			if (information.month.equals("")) {
				RFTApplication.showToast(RFTApplication.getStr(R.string.input_pay_month));
				return;
			}
		}

		// 请求创建订单
		switch (MODE) {
		case MODE_WATER:
		case MODE_ELEC:
		case MODE_GAS:
			// Uses information.city and information.company, which only the list-dialog picks in
			// handler case 111 set.
			CMD_WEGOrder order = new CMD_WEGOrder();
			order.setBusiness(information.business);
			order.setCityCode(information.city.getCode());
			order.setCompanyCode(information.company.getCode());
			order.setMeterId(information.number);
			order.setUserId(Cacher.USER_ID);
			new Task_CreateWEGOrder(context, handler, 37, order).execute();
			break;

		case MODE_CATV:
			CMD_CATVOrder catvOrder = new CMD_CATVOrder();
			catvOrder.setAmount(information.month);
			catvOrder.setCity(information.city.getCode());
			catvOrder.setCompanyCode(information.company.getCode());
			catvOrder.setMeterId(information.number);
			catvOrder.setUserId(Cacher.USER_ID);
			new Task_CreateCATVOrder(context, handler, 27, catvOrder).execute();
			// This return skips the customerNum assignment below, so only water, electricity and
			// gas orders set it.
			return;
		}
		customerNum = data;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Position is zero-based, so position 2 gives "3". The value is sent as the cable TV order
		// amount and shown in the order summary.
		information.month = "" + (position + 1);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/** 启动查询，求订单时候确定交易所属地区 **/
	private void checkSupportArea() {
		// 启动查询服务开通的所有地区
		CMD_SupportProvince cmd = new CMD_SupportProvince(information.business);
		// The reply arrives as message 34, which builds the province list dialog.
		new Task_GetProvinces(context, handler, 34, cmd).execute();
	}

	/**
	 * Shows tempList in a dialog that cannot be cancelled; the handler reads the pick as message
	 * 111 with the index under "listdialog.select.item", and 112, its other code, finishes the
	 * activity. tempList must be filled before this is called.
	 */
	private void showListDialog(String str) {
		CusListDialogOne listDialog = new CusListDialogOne(context, tempList,
				handler, 111, 112, str);
		listDialog.setCancelable(false);
		listDialog.show();
	}

	/**
	 * Needs information.city, which case 111 sets just before calling this; the reply comes back
	 * as message 36.
	 */
	private void checkCompanys() {
		CMD_SupportCompany cmd = new CMD_SupportCompany();
		cmd.setBusiness(information.business);
		cmd.setCity(information.city.getCode());
		new Task_GetCompany(context, handler, 36, cmd).execute();
	}

	/**
	 * Stores the title and text for case -99, which passes them on to the swipe screen. Code -99
	 * starts that screen; the handler has no case for -100.
	 */
	private void showSwipCardDialog(String str, String title) {
		payTitle = title;
		payDescription = str;
		CusDialogTwo dialog = new CusDialogTwo(context, str
				+ RFTApplication.getStr(R.string.whether_go_swiper), R.style.MyDialog, handler, -99,
				-100);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Per-activity holder for the location choices, the POS data and the order results; pay()
	 * reads what the earlier steps stored.
	 */
	class mInformation {
		private String business = "";
		private String input1 = "";
		private String input2 = "";
		private String month = "";

		private ArrayList<Province> provinces = null;
		private Province province = null;
		private City city = null;

		private PosInfo pos = null;

		private ArrayList<Company> companies = null;
		private Company company = null;

		private String number = "";
		private String tradeId = "";
		private String fee = "";
		private String tradeType = "";
		private String customer = "";

		/**
		 * Hands the POS data, fee and tradeType to KeyChain.getPublicKeyTwo; pos must be set
		 * first, as receiver does for PAY_ANY.
		 */
		public String getPosInfo() {
			return KeyChain.getPublicKeyTwo(pos, fee, tradeType);
		}
	}

	/**
	 * Called from receiver after the swipe, so city, tradeId, fee, customer and pos must already
	 * be set. tradeId fills both the fast trade id and the trade id, and the reply comes back as
	 * message 26.
	 */
	private void pay() {
		CMD_Pay cmd = new CMD_Pay();
		cmd.setCity(information.city.getCode());
		cmd.setFastTradeId(information.tradeId);
		cmd.setFee(information.fee);
		cmd.setMeterId(information.customer);
		cmd.setPosId(information.pos.getPosId());
		cmd.setPayChannel("1");
		cmd.setPosInfo(information.getPosInfo());
		cmd.setServiceType(information.business);
		cmd.setTradeId(information.tradeId);
		cmd.setUserId(Cacher.USER_ID);
		new Task_PayWEG(context, handler, 26, cmd).execute();
	}

	/**
	 * Builds the confirm text lines: business type, account number, and for cable TV the month. As
	 * a side effect it sets titleMsg, which the callers in cases 37 and 27 pass on.
	 */
	private String getOrderInfo() {
		StringBuilder builder = new StringBuilder();
		builder.append(RFTApplication.getStr(R.string.business_type) + ":");
		switch (MODE) {
		case MODE_WATER:
			titleMsg = RFTApplication.getStr(R.string.any_pay_water);
			builder.append(RFTApplication.getStr(R.string.any_pay_water)
					+ "\n");
			builder.append(RFTApplication.getStr(R.string.watch_water)
					+ ":" + information.number + "\n");
			break;
		case MODE_ELEC:
			titleMsg = RFTApplication.getStr(R.string.any_pay_elec);
			builder.append(RFTApplication.getStr(R.string.any_pay_elec)
					+ "\n");
			builder.append(RFTApplication.getStr(R.string.watch_elec)
					+ ":" + information.number + "\n");
			break;
		case MODE_GAS:
			titleMsg = RFTApplication.getStr(R.string.any_pay_gas);
			builder.append(RFTApplication.getStr(R.string.any_pay_gas)
					+ "\n");
			builder.append(RFTApplication.getStr(R.string.watch_gas)
					+ ":" + information.number + "\n");
			break;
		case MODE_CATV:
			titleMsg = RFTApplication.getStr(R.string.any_Pay_catv);
			builder.append(RFTApplication.getStr(R.string.any_Pay_catv)
					+ "\n");
			builder.append(RFTApplication.getStr(R.string.watch_catv)
					+ ":" + information.number + "\n");
			builder.append(RFTApplication.getStr(R.string.pay_month) + ":"
					+ information.month + "\n");
			break;
		}
		return builder.toString();
	}
}
