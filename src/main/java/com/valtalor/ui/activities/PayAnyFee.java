/*
 * Lets the user pay a water, electricity, gas or TV fee. onCreate picks the mode from the business
 * extra and asks the server which provinces offer that business. The user picks province, then
 * city, then company through one list dialog, and the pay button checks the input and creates an
 * order. A water, electricity or gas order opens PayAnyFeeArrearage; a TV order asks to swipe a
 * card, and the card data comes back by broadcast and triggers pay(). All server replies and
 * dialog picks return to one Handler, keyed by message code, and share the static information
 * object and the STEP marker.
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.cache.Cacher;
import com.valtalor.data.domain.Card;
import com.valtalor.data.domain.City;
import com.valtalor.data.domain.Company;
import com.valtalor.data.domain.PosInfo;
import com.valtalor.data.domain.Province;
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

public class PayAnyFee extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Used twice: as the "action" extra handed to PoseeyManager, and as the broadcast action whose
	 * posinfo extra starts pay() here.
	 */
	private static final String PAY_ANY = "com.valtalor.pay.wegc";

	/**
	 * Values of STEP, which tells the list-dialog reply (code 111) which list the picked index
	 * belongs to.
	 */
	private static final int STEP_COMPANY = 886;
	private static final int STEP_CITY = 887;
	private static final int STEP_PROVINCE = 888;

	private static final int MODE_WATER = 0;
	private static final int MODE_ELEC = 1;
	private static final int MODE_GAS = 2;
	private static final int MODE_CATV = 3;
	/**
	 * Static, so it is shared by every instance and holds the mode set by the last onCreate; the
	 * handler, the receiver and the builders all branch on it.
	 */
	private static int MODE = -1;
	/**
	 * -1 until the provinces arrive; set to STEP_PROVINCE, STEP_CITY or STEP_COMPANY just before
	 * the matching list is shown.
	 */
	private int STEP = -1;

	/**
	 * Holds one payment: the business code, the picked province, city and company, the typed
	 * number, the TV month count, and the fee, trade id and customer from the order reply. The
	 * card data lands in pos, and pay() reads all of these.
	 */
	public class mInformation {
		public String business = "";
		public String input1 = "";
		public String input2 = "";
		public String month = "";
		public ArrayList<Province> provinces = null;
		public Province province = null;
		public City city = null;
		public PosInfo pos = null;
		public ArrayList<Company> companies = null;
		public Company company = null;
		public String number = "";
		public String tradeId = "";
		public String fee  = "";
		public String tradeType = "";
		public String customer = "";  
		/**
		 * Builds the pipe-separated card string for CMD_Pay from pos; pos must be set first, or
		 * this throws.
		 */
		public String getPosInfo() {
			PosInfo postinfoInfo = this.pos;
			String trackData = postinfoInfo.getTrackData();
			String trac2 ="";
			String trac3 ="";
			try {
				// Track data shorter than 48 characters, or null, throws here and is caught, so
				// the field stays empty and the string is still built.
				trac2 = trackData.substring(0, 48);
			} catch (Exception e) {
			}
			
			try {
				trac3 = trackData.substring(48, trackData.length() - 48);
			} catch (Exception e) {
			}
			
			// On the TV path this is information.fee, copied into mamount by the -99 handler case
			// before the swipe screen opens.
			String amount =PayAnyFeeArrearage.mamount;
			// Yuan to whole cents, e.g. "12.5" gives 1250.
			String free = StringUtils.yuan2fen(amount);
			
			// Eleven fields, always in this order: track 2, track 3, masked PAN, PIN block, amount
			// in fen, an empty field, expiry, the literal POS2, random number, and the two track
			// lengths.
			String posInfo = trac2 + "|" + trac3 + "|"
					+ postinfoInfo.getMaskPan() + "|"
					+ postinfoInfo.getPsw() + "|" + free + "|"
					+ "" + "|" + postinfoInfo.getExpiryDate()
					+ "|" + "POS2" + "|"
					+ postinfoInfo.getRandomNumber() + "|"
					+ postinfoInfo.getTrack2Len() + "|"
					+ postinfoInfo.getTrack3Len();
			return posInfo;
		}
	}

	/**
	 * Public and static, so other classes can reach it without a reference to this activity; each
	 * onCreate replaces it with a fresh instance.
	 */
	public static mInformation information;

	private Context context;
	private String titleMsg = "";
	private TextView title, belongCity, belongCompany;
	private ImageView history, back;
	private EditText line1Edit, line2Edit;
	private Spinner line3Spinner;
	private LinearLayout line3;
	private TextView protocal;
	private CheckBox agreeProtocal;
	private Button btnPay;
	private RelativeLayout selectCity, selectConpany;
	/**
	 * Names shown by the list dialog, in the same order as the list they came from, so a picked
	 * index also indexes provinces, the province's cities or companies.
	 */
	private ArrayList<String> tempList = null;

	// 充值记录
	public static final String TAG_WATER_HISTORY = "com.valtalor.pay.history.water";
	public static final String TAG_ELEC_HISTORY = "com.valtalor.pay.history.elec";
	public static final String TAG_GAS_HISTORY = "com.valtalor.pay.history.gas";
	public static final String TAG_CATV_HISTORY = "com.valtalor.pay.history.catv";

	// 充值号码,businesstype

	public static final String CHARGE_WATER = "151302";
	public static final String CHARGE_ELECTRIC = "151301";
	public static final String CHARGE_GAS = "151303";
	public static final String CHARGE_CATV = "151601";

	/**
	 * Main-thread end of every task and dialog: 34 provinces, 36 companies, 37 water, electricity
	 * or gas order, 27 TV order, 26 payment result, 111 list pick, -99 swipe confirmed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Positive reply of the swipe dialog from showSwipCardDialog. Opens PoseeyManager with
			// payTitle, which must already be set; the swipe screen and getPosInfo read the amount
			// from mamount.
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

			case 26:
				// A null result gets the generic failure text; a result that is not a success
				// shows its own reason.
				RE_Common payResult = (RE_Common) msg.getData()
						.getSerializable("result");
				if (payResult == null) {
					DialogFactory.getAlertDialog(context,
							RFTApplication.getStr(R.string.pay_fail), this);
				} else {
					if (payResult.isSuccess()) {
						String msgwegPay = "";	
						// 保存缴费号码到历史
						Card card = new Card();
						// Saves the number from the first field under history id 8, 9, 10 or 11 by
						// mode, the same ids showHistory loads.
						card.setBankCard(line1Edit.getText().toString());
						// The success text is filled with the meter label, the number, the fee
						// label and the fee, in that order.
						switch (MODE) {
						case MODE_WATER:
							msgwegPay = String.format(RFTApplication.getStr(R.string.pay_success),
									 RFTApplication.getStr(R.string.watch_water)
									, information.number , RFTApplication.getStr(R.string.fee_water),  information.fee);

							// 充值历史
							LocalIO.addNewCardHistory(8, card);
							break;

						case MODE_ELEC:
							msgwegPay = String.format(RFTApplication.getStr(R.string.pay_success),
									 RFTApplication.getStr(R.string.watch_elec)
									, information.number , RFTApplication.getStr(R.string.fee_elec),  information.fee);

							// 充值历史
							LocalIO.addNewCardHistory(9, card);
							break;

						case MODE_GAS:
							msgwegPay = String.format(RFTApplication.getStr(R.string.pay_success),
									 RFTApplication.getStr(R.string.watch_gas)
									, information.number , RFTApplication.getStr(R.string.fee_gas),  information.fee);

							// 充值历史
							LocalIO.addNewCardHistory(10, card);
							break;

						case MODE_CATV:
							msgwegPay =String.format(RFTApplication.getStr(R.string.pay_success),
									 RFTApplication.getStr(R.string.watch_catv)
									, information.number , RFTApplication.getStr(R.string.fee_catv),  information.fee);

							// 充值历史
							LocalIO.addNewCardHistory(11, card);
							break;
						default:
							break;
						}
						
						DialogFactory.getAlertDialog(context, msgwegPay,
								this);

					} else {
						DialogFactory.getAlertDialog(context,
								payResult.getReason(), this);
					}
				}
				break;
			case 27:
				// 创建有线电视费用订单回主线程
				RE_CATVOrder catvOrder = (RE_CATVOrder) msg
						.getData().getSerializable("result");
				if (catvOrder == null) {
					DialogFactory.getAlertDialog(context,
							RFTApplication.getStr(R.string.create_order_fail), this);
				} else {
					if (catvOrder.isSuccess()) {
						// On the TV path pay() sends the card number typed as the meter id.
						information.fee = catvOrder.getFee();
						information.tradeId = catvOrder
								.getTradeId();
						information.customer = information.number;

						// getOrderInfo runs first in this expression and sets titleMsg, so
						// titleMsg is current when it is passed on below.
						String text = getOrderInfo()
								+ RFTApplication.getStr(R.string.pay_money)
								+ ":" + information.fee  + RFTApplication.getStr(R.string.yuan) +"\n";

						showSwipCardDialog(text, titleMsg);
					} else {
						DialogFactory.getAlertDialog(context,
								catvOrder.getReason(), this);
					}
				}
				break;
			case 37:
				// 创建水电气费用订单回主线程
				RE_WEGOrder wegOrder = (RE_WEGOrder) msg
						.getData().getSerializable("result");
				if (wegOrder == null) {
					DialogFactory.getAlertDialog(context,
							RFTApplication.getStr(R.string.create_order_fail), this);
				} else {
					if (wegOrder.isSuccess()) {
					
						// The customer from this reply becomes the meter id pay() sends for water,
						// electricity or gas.
						information.fee = wegOrder.getFee();
						information.tradeId = wegOrder
								.getTradeId();
						information.customer = wegOrder
								.getCustomer();

						String fee = information.fee ;
						// Float.parseFloat throws NumberFormatException for a fee that is not a
						// number, and then the next screen is not opened.
						float f_fee = Float.parseFloat(fee);

						 // Hands the city and company names, the number and the fee to
						 // PayAnyFeeArrearage, with the business code forwarded from this screen's
						 // own intent.
						 Intent intent3 = new Intent();
						 intent3.setClass(PayAnyFee.this,
						 PayAnyFeeArrearage.class);
						 intent3.putExtra("business",
						 getIntent().getStringExtra("business"));
						 // city and company are set here: createFeeOrder needed both codes to send
						 // the order.
						 intent3.putExtra("payanyfeearrearage.cityname",
						 information.city.getName());
						 intent3.putExtra("payanyfeearrearage.conpany",
						 information.company.getName());
						 intent3.putExtra("payanyfeearrearage.chartnum",
						 information.number);
						 intent3.putExtra("payanyfeearrearage.arrearage",
						 information.fee);
						 intent3.putExtra("payanyfeearrearage.pannum", "");

						 // 跳转
						 startActivity(intent3);

					} else {
						DialogFactory.getAlertDialog(context,
								wegOrder.getReason(), this);
					}
				}
				break;
			case 111:

				// An index into tempList, which lines up with whichever list STEP names.
				int selectedItem = msg.getData().getInt(
						"listdialog.select.item");
				// The checks run as company, then city, then province. The province branch sets
				// STEP to STEP_CITY only after the city check has run, so the same index is not
				// also read as a city.
				if (STEP == STEP_COMPANY) {

					information.company = information.companies
							.get(selectedItem);
					belongCompany.setText(information.company.getName());

				}
				if (STEP == STEP_CITY) {

					information.city = (City) information.province.getCities()
							.get(selectedItem);

					String text = information.province.getName() + "-"
							+ information.city.getName();
					belongCity.setText(text);

				}

				// Province step: refill tempList with that province's cities and move on to the
				// city list. A province with no cities has no city to query companies by. The city
				// and company of an earlier pick are dropped.
				if (STEP == STEP_PROVINCE) {

					information.province = information.provinces
							.get(selectedItem);
					belongCity.setText(information.province.getName());
					information.city = null;
					information.company = null;
					belongCompany.setText("");

					tempList.clear();
					for (City city : information.province.getCities()) {
						tempList.add(city.getName());
					}
					STEP = STEP_CITY;

					// A province with no cities gets the no-company message rather than an empty
					// list.
					if (tempList.size() > 0) {

						showListDialog(RFTApplication.getStr(R.string.select_a_city));
					} else {
						DialogFactory.getAlertDialog(context,
								RFTApplication.getStr(R.string.search_support_company_0), this);
					}
				}
				break;
			case 36:

				RE_SupportCompany companyResult = (RE_SupportCompany) msg
						.getData().getSerializable("result");

				// A null reply, an empty list and a failed reply each show their own message, and
				// in all three companies keeps its old value.
				if (companyResult == null) {
					DialogFactory.getAlertDialog(context,
							RFTApplication.getStr(R.string.search_support_company_fail),
							this);
				} else {

					if (companyResult.isSuccess()) {
						if (companyResult.getCompanies().size() == 0) {
							DialogFactory.getAlertDialog(context,
									RFTApplication.getStr(R.string.search_support_company_0),
									this);
						} else if (companyResult.getCompanies()
								.size() > 0) {
							// Saved before tempList is filled, so the order of names and Company
							// objects match for the 111 pick.
							information.companies = companyResult
									.getCompanies();

							if (tempList == null) {
								tempList = new ArrayList<String>();
							} else {
								tempList.clear();
							}

							for (Company c : companyResult
									.getCompanies()) {
								tempList.add(c.getName());
							}
							STEP = STEP_COMPANY;
							showListDialog(RFTApplication.getStr(R.string.select_a_company));
						}
					} else {
						DialogFactory.getAlertDialog(context,
								companyResult.getReason(), this);
					}
				}

				break;

			case 34:

				RE_SupportProvince provinceResult = (RE_SupportProvince) msg
						.getData().getSerializable("result");

				// Without an area list nothing can be chosen, so the screen closes.
				if (provinceResult == null) {
					RFTApplication.showToast(RFTApplication.getStr(R.string.request_arealist_fail));
					finish();
				} else {
					if (provinceResult.isSuccess()) {

						if (provinceResult.getProvinces().size() == 0) {

							DialogFactory.getAlertDialog(context,
									RFTApplication.getStr(R.string.search_support_area_0), this);

						} else if (provinceResult.getProvinces()
								.size() > 0) {
							// tempList is created on first use and cleared after, so every list
							// fill starts empty.
							if (tempList == null) {
								tempList = new ArrayList<String>();
							} else {
								tempList.clear();
							}

							for (Province p : provinceResult
									.getProvinces()) {
								tempList.add(p.getName());
							}

							information.provinces = provinceResult
									.getProvinces();

							// No dialog opens here; the province list appears when the city row is
							// tapped.
							STEP = STEP_PROVINCE;
						}
					} else {

						DialogFactory.getAlertDialog(context,
								provinceResult.getReason(), this);
					}

				}

				break;

			}
		}
	};

	// 广播接受
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Only the TV flow registers this action, so this pays TV fees only.
			if (intent.getAction().equals(PAY_ANY)) {
				information.pos = (PosInfo) intent.getSerializableExtra("posinfo");
				pay();
			}
			if (intent.getAction().equals(TAG_WATER_HISTORY)) {
				Card card = (Card) intent.getSerializableExtra("history_result");
				// Both fields get the picked number, so the match check in createFeeOrder passes.
				line1Edit.setText(card.getBankCard());
				line2Edit.setText(card.getBankCard());
			}
			if (intent.getAction().equals(TAG_ELEC_HISTORY)) {
				Card card = (Card) intent.getSerializableExtra("history_result");
				line1Edit.setText(card.getBankCard());
				line2Edit.setText(card.getBankCard());
			}
			if (intent.getAction().equals(TAG_GAS_HISTORY)) {
				Card card = (Card) intent.getSerializableExtra("history_result");
				line1Edit.setText(card.getBankCard());
				line2Edit.setText(card.getBankCard());
			}
			if (intent.getAction().equals(TAG_CATV_HISTORY)) {
				Card card = (Card) intent.getSerializableExtra("history_result");
				line1Edit.setText(card.getBankCard());
				line2Edit.setText(card.getBankCard());
			}
		}

	};
	/**
	 * Shows, closes or turns into an error the card-reader check dialog while this screen is in
	 * front; registered in onResume and dropped in onPause.
	 */
	private BroadcastReceiver receiver2 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent
					.getAction()
					.equals("com.valtalor.poseey.poseey.checking.device")) {
				DialogFactory.showCheckDevice(context,
						intent.getStringExtra("com.valtalor.poseey.show.msg"));
			}
			if (intent
					.getAction()
					.equals("com.valtalor.poseey.finish.checking.device")) {
				DialogFactory.dismissCheckDevice();
			}
			if (intent
					.getAction()
					.equals("com.valtalor.poseey.checking.device.error")) {
				DialogFactory.getAlertDialog(context,
						intent.getStringExtra("com.valtalor.poseey.error.msg"));
			}
		}
	};
	private IntentFilter filter = null;
	private IntentFilter filter2 = null;

	/**
	 * Builds the order summary for the swipe dialog and sets titleMsg as a side effect; only the
	 * TV text adds the month count.
	 */
	private String getOrderInfo() {
		StringBuilder builder = new StringBuilder();
		builder.append(RFTApplication.getStr(R.string.business_type) + ":");
		switch (MODE) {
		case MODE_WATER:
			titleMsg = RFTApplication.getStr(R.string.any_pay_water);

			builder.append(RFTApplication.getStr(R.string.any_pay_water) + "\n");
			builder.append(RFTApplication.getStr(R.string.watch_water) + ":"
					+ information.number + "\n");
			break;
		case MODE_ELEC:
			titleMsg = RFTApplication.getStr(R.string.any_pay_elec);
			builder.append(RFTApplication.getStr(R.string.any_pay_elec) + "\n");
			builder.append(RFTApplication.getStr(R.string.watch_elec) + ":"
					+ information.number + "\n");
			break;
		case MODE_GAS:
			titleMsg = RFTApplication.getStr(R.string.any_pay_gas);
			builder.append(RFTApplication.getStr(R.string.any_pay_gas) + "\n");
			builder.append(RFTApplication.getStr(R.string.watch_gas) + ":"
					+ information.number + "\n");
			break;
		case MODE_CATV:
			titleMsg = RFTApplication.getStr(R.string.any_Pay_catv);
			builder.append(RFTApplication.getStr(R.string.any_Pay_catv) + "\n");
			builder.append(RFTApplication.getStr(R.string.watch_catv) + ":"
					+ information.number + "\n");
			builder.append(RFTApplication.getStr(R.string.pay_month) + ":"
					+ information.month + "\n");
			break;
		default:
			break;
		}
		return builder.toString();
	}

	/**
	 * Registered once, till onDestroy: the history pick and the swipe's card data come while
	 * SimpleList or the swipe screens cover this one. The card data pays here only for TV; water,
	 * electricity and gas are paid by PayAnyFeeArrearage, which takes the same action.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (filter != null) {
			return;
		}
		filter = new IntentFilter();
		// The pay action is added only in TV mode; the guard above means the mode at the first
		// onStart decides it.
		if (MODE == MODE_CATV) {
			filter.addAction(PAY_ANY);
		}
		filter.addAction(TAG_WATER_HISTORY);
		filter.addAction(TAG_ELEC_HISTORY);
		filter.addAction(TAG_GAS_HISTORY);
		filter.addAction(TAG_CATV_HISTORY);
		registerAppReceiver(receiver, filter);
	}

	private void registerAppReceiver(BroadcastReceiver r, IntentFilter f) {
		// Only this app's broadcasts reach r (see RFTApplication.registerAppReceiver).
		RFTApplication.registerAppReceiver(this, r, f);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new filter on every resume, paired with the unregister in onPause.
		filter2 = new IntentFilter();
		filter2.addAction("com.valtalor.poseey.poseey.checking.device");
		filter2.addAction("com.valtalor.poseey.finish.checking.device");
		filter2.addAction("com.valtalor.poseey.checking.device.error");
		registerAppReceiver(receiver2, filter2);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the single registration in onStart.
		unregisterReceiver(receiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payanyfee);

		context = this;
		// A new object each time, so no picks or order data from an earlier screen carry over.
		information = new mInformation();
		information.tradeType = "Pay Any Fee";
		// A code outside the four CHARGE values leaves MODE and business unchanged.
		String mode = getIntent().getStringExtra("business");
		// The business extra is required: without it mode is null and this call throws.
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
		// Runs after MODE and business are set, because createUI and checkSupportArea read them.
		init();
	}

	private void init() {
		title = (TextView) findViewById(R.id.payanyfeetitle);

		// 所属城市
		belongCity = (TextView) findViewById(R.id.any_belong_city);
		// 所属公司
		belongCompany = (TextView) findViewById(R.id.any_belong_company);

		line1Edit = (EditText) findViewById(R.id.line1_edittext);
		line2Edit = (EditText) findViewById(R.id.line2_edittext);
		line3Spinner = (Spinner) findViewById(R.id.line3_spinner);

		line3 = (LinearLayout) findViewById(R.id.line3);

		protocal = (TextView) findViewById(R.id.bm_protocal);
		agreeProtocal = (CheckBox) findViewById(R.id.agree_bm_protocal);
		// Starts checked, so only unchecking it stops createFeeOrder.
		agreeProtocal.setChecked(true);
		protocal.setOnClickListener(this);

		btnPay = (Button) findViewById(R.id.pay_any_pay);
		history = (ImageView) findViewById(R.id.any_pay_history);
		back = (ImageView) findViewById(R.id.back);

		btnPay.setOnClickListener(this);
		history.setOnClickListener(this);
		back.setOnClickListener(this);

		selectCity = (RelativeLayout) findViewById(R.id.payfeeselectcity);
		selectCity.setOnClickListener(this);

		selectConpany = (RelativeLayout) findViewById(R.id.payfeeselectcompany);
		selectConpany.setOnClickListener(this);

		// The layout is set for the mode before the area request goes out with the business code.
		createUI();

		checkSupportArea();
	}

	private void createUI() {
		// 设置EditText默认显示
		switch (MODE) {
		case MODE_WATER:
			title.setText(RFTApplication.getStr(R.string.any_pay_water));
			line1Edit.setHint(RFTApplication.getStr(R.string.watch_water));
			line2Edit.setHint(RFTApplication.getStr(R.string.watch_water2));
			// The third row, the month spinner, is shown only in TV mode.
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
			// Filled from the month array, whose positions onItemSelected turns into month counts.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, getResources()
							.getStringArray(R.array.month));
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			line3Spinner.setAdapter(adapter);
			line3Spinner.setOnItemSelectedListener(this);

			break;
		default:
			break;
		}

	}

	/**
	 * 关闭软键盘
	 */
	public void collapseSoftInputMethod() {
		// The window's token, which every view of it shares: there may be no focused view.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View v) {
		// 在任何按钮事件下都要关闭软键盘
		collapseSoftInputMethod();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// 点击选择城市
		case R.id.payfeeselectcity:

			// The provinces come with the reply to checkSupportArea: none yet, or none served.
			if (information.provinces == null) {
				break;
			}
			// Each tap rebuilds the province names, so the dialog is correct after a city or
			// company list has used tempList.
			STEP = STEP_PROVINCE;
			if (tempList == null) {
				tempList = new ArrayList<String>();
			} else {
				tempList.clear();
			}

			for (Province c : information.provinces) {
				tempList.add(c.getName());
			}

			showListDialog(RFTApplication.getStr(R.string.select_a_province));

			break;
		// 点击选择公司
		case R.id.payfeeselectcompany:
			
			// The company query needs a city code, so it is not sent until a city is picked.
			if(information.city==null ){
				showMsg("请选择支持城市");
				
			}else{
			STEP = STEP_COMPANY;
			checkCompanys();
			}
			break;
		// 记录充值记录
		case R.id.any_pay_history:
			showHistory();
			break;
		// 打开协议
		case R.id.bm_protocal:
			Intent intent = new Intent();
			intent.putExtra("com.valtalor.web.show", WebPage.BM_PROTOCAL);
			intent.setClass(context, WebPage.class);
			context.startActivity(intent);
			break;
		// 点击支付
		case R.id.pay_any_pay:
			
			
			// The city label shows the province name before a city is picked, so the company check
			// is what guards the order. A company name is shown only after a city is set, and a
			// new province pick clears it.
			if(belongCity.getText().equals("")||belongCity.getText()==null||belongCity.getText().equals("")){
				Toast.makeText(this, "请选择所属城市", Toast.LENGTH_SHORT).show();
			}
			
			else if(belongCompany.getText().equals("")||belongCompany.getText()==null||belongCompany.getText().equals("")){
				Toast.makeText(this, "请选择所属公司", Toast.LENGTH_SHORT).show();
				
			}
			else{
			
			createFeeOrder();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * A one-button alert; the button only closes it.
	 */
	private void showMsg(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		AlertDialog dialog = builder.create();
		
		dialog.setMessage(message);

		dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
				RFTApplication.getStr(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		
		dialog.show();

	}

	/**
	 * 提供用户浏览历史信息
	 */
	private void showHistory() {

		// Opens the saved numbers for the current mode, with ids 8 to 11 as stored by the payment
		// result; an empty or missing history shows a message instead.
		ArrayList<Card> alist = new ArrayList<Card>();
		switch (MODE) {
		case MODE_WATER:
			alist = LocalIO.loadCardHistory(8);
			if (alist != null && alist.size() > 0) {
				// 分给新activity 开启
				Intent intent = new Intent();
				// 动作
				intent.putExtra("history_action",
						TAG_WATER_HISTORY);
				intent.putExtra("history_data", alist);
				intent.putExtra("history_title",
						RFTApplication.getStr(R.string.any_pay_water));
				// On a pick, SimpleList answers with the history_action broadcast, which the
				// receiver turns into text in both fields.
				intent.putExtra("history_type", SimpleList.DATA_SIMPLE_CARD);
				intent.setClass(context, SimpleList.class);
				context.startActivity(intent);
			} else {
				DialogFactory.getAlertDialog(context,
						RFTApplication.getStr(R.string.no_history));
			}
			break;
		case MODE_ELEC:
			alist = LocalIO.loadCardHistory(9);
			if (alist != null && alist.size() > 0) {
				// 分给新activity 开启
				Intent intent = new Intent();
				// 动作
				intent.putExtra("history_action",
						TAG_ELEC_HISTORY);
				intent.putExtra("history_data", alist);
				intent.putExtra("history_title",
						RFTApplication.getStr(R.string.any_pay_elec));
				intent.putExtra("history_type", SimpleList.DATA_SIMPLE_CARD);
				intent.setClass(context, SimpleList.class);
				context.startActivity(intent);
			} else {
				DialogFactory.getAlertDialog(context,
						RFTApplication.getStr(R.string.no_history));
			}
			break;
		case MODE_GAS:
			alist = LocalIO.loadCardHistory(10);
			if (alist != null && alist.size() > 0) {
				// 分给新activity 开启
				Intent intent = new Intent();
				// 动作
				intent.putExtra("history_action",
						TAG_GAS_HISTORY);
				intent.putExtra("history_data", alist);
				intent.putExtra("history_title",
						RFTApplication.getStr(R.string.any_pay_gas));
				intent.putExtra("history_type", SimpleList.DATA_SIMPLE_CARD);
				intent.setClass(context, SimpleList.class);
				context.startActivity(intent);
			} else {
				DialogFactory.getAlertDialog(context,
						RFTApplication.getStr(R.string.no_history));
			}
			break;
		case MODE_CATV:
			alist = LocalIO.loadCardHistory(11);
			if (alist != null && alist.size() > 0) {
				// 分给新activity 开启
				Intent intent = new Intent();
				// 动作
				intent.putExtra("history_action",
						TAG_CATV_HISTORY);
				intent.putExtra("history_data", alist);
				intent.putExtra("history_title",
						RFTApplication.getStr(R.string.any_Pay_catv));
				intent.putExtra("history_type", SimpleList.DATA_SIMPLE_CARD);
				intent.setClass(context, SimpleList.class);
				context.startActivity(intent);
			} else {
				DialogFactory.getAlertDialog(context,
						RFTApplication.getStr(R.string.no_history));
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Checks in order: number typed, number repeated, both equal, agreement checked, and for TV a
	 * month; the first failure shows a toast and returns.
	 */
	private void createFeeOrder() {
		String number = "";
		number = line1Edit.getText().toString().trim();
		if (StringUtils.isEmpty(number)) {
			switch (MODE) {
			case MODE_WATER:
				RFTApplication.showToast(RFTApplication
						.getStr(R.string.input_water_num));
				return;
			case MODE_ELEC:
				RFTApplication.showToast(RFTApplication
						.getStr(R.string.input_elec_num));
				return;
			case MODE_GAS:
				RFTApplication.showToast(RFTApplication
						.getStr(R.string.input_gas_num));
				return;
			case MODE_CATV:
				RFTApplication.showToast(RFTApplication
						.getStr(R.string.input_catv_num));
				return;
			default:
				break;
			}
		}
		String numberRepeat = "";
		numberRepeat = line2Edit.getText().toString().trim();
		if (StringUtils.isEmpty(numberRepeat)) {
			switch (MODE) {
			case MODE_WATER:
				RFTApplication.showToast(RFTApplication
						.getStr(R.string.input_water_num2));
				return;
			case MODE_ELEC:
				RFTApplication.showToast(RFTApplication
						.getStr(R.string.input_elec_num2));
				return;
			case MODE_GAS:
				RFTApplication.showToast(RFTApplication
						.getStr(R.string.input_gas_num2));
				return;
			case MODE_CATV:
				RFTApplication.showToast(RFTApplication
						.getStr(R.string.input_catv_num2));
				return;
			default:
				break;
			}
		}
		// Compared after trim, so spaces around either entry do not cause a mismatch.
		if (!number.equals(numberRepeat)) {
			switch (MODE) {
			case MODE_WATER:
				RFTApplication.showToast(RFTApplication
						.getStr(R.string.input_water_not_match));
				return;
			case MODE_ELEC:
				RFTApplication.showToast(RFTApplication
						.getStr(R.string.input_elec_not_match));
				return;
			case MODE_GAS:
				RFTApplication.showToast(RFTApplication
						.getStr(R.string.input_gas_not_match));
				return;
			case MODE_CATV:
				RFTApplication.showToast(RFTApplication
						.getStr(R.string.input_catv_not_match));
				return;
			default:
				break;
			}
		}
		if (!agreeProtocal.isChecked()) {
			RFTApplication.showToast(RFTApplication
					.getStr(R.string.agree_bm_protocal));
			return;
		} else {
			// The number is stored before the month check, so a failed TV check still leaves it
			// set.
			information.number = number;

			// Normally month is set by the spinner; empty means no item was ever reported
			// selected.
			if (MODE == MODE_CATV && information.month.equals("")) {
				RFTApplication.showToast(RFTApplication
						.getStr(R.string.input_pay_month));
				return;
			}

			switch (MODE) {
			case MODE_WATER:
			case MODE_ELEC:
			case MODE_GAS:

				// 调用水电气费用订单提交接口
				CMD_WEGOrder cmd = new CMD_WEGOrder();
				// 设置缴费业务类型
				cmd.setBusiness(information.business);
				// 城市code
				cmd.setCityCode(information.city.getCode());
				// 公司code
				cmd.setCompanyCode(information.company.getCode());
				cmd.setMeterId(information.number);// 输入
				cmd.setUserId(Cacher.USER_ID);
				// The reply comes back to the handler as message 37, which opens
				// PayAnyFeeArrearage.
				new Task_CreateWEGOrder(context, handler,
						37, cmd).execute();
				break;
			case MODE_CATV:
				CMD_CATVOrder cmd2 = new CMD_CATVOrder();
				// 缴费月数
				cmd2.setAmount(information.month);
				// 城市code
				cmd2.setCity(information.city.getCode());
				// 公司code
				cmd2.setCompanyCode(information.company.getCode());
				// 卡号
				cmd2.setMeterId(information.number);
				cmd2.setUserId(Cacher.USER_ID);
				// The reply comes back as message 27, which shows the swipe dialog with the fee.
				new Task_CreateCATVOrder(context, handler,
						27, cmd2).execute();
				break;
			default:
				break;
			}
		}

	}

	// 月份选择时触发
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions start at zero, so the first item gives "1" and the sixth gives "6".
		information.month = (position + 1) + "";

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	// 查询支持此业务的地区
	private void checkSupportArea() {
		// 查询该项业务的所有支持抵城市
		CMD_SupportProvince cmd = new CMD_SupportProvince(information.business);
		// The province list comes back to the handler as message 34.
		new Task_GetProvinces(context, handler,
				34, cmd).execute();

	}

	private void showListDialog(String title) {

		// A pick comes back as message 111, with the index in "listdialog.select.item".
		CusListDialogOne listDialog = new CusListDialogOne(context, tempList,
				handler, 111,
				112, title);
		// Not cancelable, so the back key does not close the list.
		listDialog.setCancelable(false);
		listDialog.show();
	}

	// 查询支持缴费公司列表
	private void checkCompanys() {
		// information.city must be set; the company row's click handler checks it first.
		CMD_SupportCompany cmd = new CMD_SupportCompany();
		cmd.setBusiness(information.business);
		cmd.setCity(information.city.getCode());
		new Task_GetCompany(context, handler,
				36, cmd).execute();
	}

	private String payTitle = "";
	private String payDescription = "";

	private void showSwipCardDialog(String message, String msgTitle) {
		// Kept in fields because the -99 handler case, run after the user confirms, puts them on
		// the PoseeyManager intent.
		payTitle = msgTitle;
		payDescription = message;
		// -99 is sent for the confirm button and -100 for the other one.
		CusDialogTwo dialog1 = new CusDialogTwo(
				context,
				message + RFTApplication.getStr(R.string.whether_go_swiper),
				R.style.MyDialog, handler, -99,
				-100);
		dialog1.setCancelable(false);
		dialog1.show();
	}

	/**
	 * Sends the payment once POS data is in information.pos. The trade id goes into both
	 * fastTradeId and tradeId. The meter id is the customer from the water, electricity or gas
	 * order reply, or the TV card number.
	 */
	private void pay() {
		CMD_Pay cmd = new CMD_Pay();
		// The city code and trade id come from the picks and the order reply, so the order must
		// have succeeded before the card data arrives.
		cmd.setCity(information.city.getCode());
		cmd.setFastTradeId(information.tradeId);
		cmd.setFee(information.fee);
		cmd.setMeterId(information.customer);
		cmd.setPosId(information.pos.getPosId());
		cmd.setPayChannel("1");
		// Built from information.pos, which the receiver sets just before calling pay().
		cmd.setPosInfo(information.getPosInfo());

		cmd.setServiceType(information.business);

		cmd.setTradeId(information.tradeId);
		cmd.setUserId(Cacher.USER_ID);
		new Task_PayWEG(context, handler, 26, cmd)
				.execute();
	}

}
