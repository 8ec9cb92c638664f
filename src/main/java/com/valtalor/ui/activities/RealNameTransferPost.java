/*
 * Runs a transfer-to-bank-card screen: the user fills payee, bank, optional area, amount and
 * arrival time, then goes through a fee quote, a confirmation dialog, a device step and a final
 * submit. Picks made on SimpleList screens come back as broadcasts to receiver and fill the shared
 * mInformations object. Network tasks and dialogs report back through handler by message code. The
 * steps run in order: 18 (fee quote) shows the confirmation, -99 (confirm) starts PoseeyManager,
 * the TRANSFER_AND_REMIT broadcast triggers doTransfer, and 19 (result) saves the payee to card
 * history.
 */
package com.valtalor.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.cache.Cacher;
import com.valtalor.data.domain.Area;
import com.valtalor.data.domain.Bank;
import com.valtalor.data.domain.Card;
import com.valtalor.data.domain.PosInfo;
import com.valtalor.data.security.KeyChain;
import com.valtalor.https.cmds.CMD_GetTransferFee;
import com.valtalor.https.cmds.CMD_Transfer;
import com.valtalor.https.result.RE_Common;
import com.valtalor.https.result.RE_TransferGetFee;
import com.valtalor.https.task.Task_Transfer;
import com.valtalor.https.task.Task_TransferGetFee;
import com.valtalor.ui.views.CusDialogThree;
import com.valtalor.ui.views.CusListDialogOne;
import com.valtalor.utils.Const;
import com.valtalor.utils.DialogFactory;
import com.valtalor.utils.LocalIO;
import com.valtalor.utils.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * One mInformations instance per activity holds the whole transfer state; the click handler, both
 * receivers and the message handler all read and write it, so it must exist before any of them
 * runs.
 */
public class RealNameTransferPost extends Activity implements View.OnClickListener {

	private EditText payeeCardNum;
	private EditText payeeCardNumRepeat;
	private EditText payeeUserName;
	private EditText transferMoney;
	private TextView city;
	private TextView moneyRange;
	private TextView province;
	private TextView protocal;
	private TextView areaHelper;
	private Button btnTransfer;
	private ImageView back;
	private ImageView history;
	private ImageView deleteArea;
	private CheckBox agreeProtocal;
	private LinearLayout areaSelect;
	private LinearLayout areaSelectResult;
	private LinearLayout bankSelect;
	private ArrayList<Area> areaList = null;
	private ArrayList<Bank> bankList = null;
	/**
	 * Created in prepareData during onCreate, before any listener is attached, so it is non-null
	 * whenever a click, broadcast or message arrives.
	 */
	private mInformations informations = null;
	private mDate transDate;
	private IntentFilter filter;
	private IntentFilter filter2;
	private Context context;
	private TextView selectBank;
	private RelativeLayout stSelector;
	private TextView realname_transtime;
	public static final String TRANSFER_AND_REMIT = "com.valtalor.transfer.remit";
	public static final String TRANSFER_AND_REMIT_CARD_HISTORY = "com.valtalor.transfer.remit.card.history";
	public static final String TRANSFER_AND_REMIT_BANK_LIST = "com.valtalor.transfer.remit.bank.list";
	public static final String TRANSFER_AND_REMIT_AREA_LIST = "com.valtalor.transfer.remit.area.list";
	/**
	 * Static, so these are shared by every instance of this screen; they are set when a bank is
	 * picked and again in startTransfer just before they go into the request string.
	 */
	public static String mbankName, mbankCode;
	private String des = "";

	/**
	 * Dispatches on msg.what codes that this screen hands to tasks and dialogs; codes with no case
	 * here, such as 112 and -100, are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent by CusDialogThree when the fee confirmation is accepted; it is the only path
			// into startTransfer.
			case -99:
				try {
					startTransfer();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			// Result of Task_TransferGetFee; a null result or a failure shows an alert and
			// returns, so the fee dialog only opens with a fee from the server.
			case 18:
				Bundle bundle = msg.getData();
				RE_TransferGetFee result = (RE_TransferGetFee) bundle
						.getSerializable("result");
				if (result == null) {
					DialogFactory.getAlertDialog(context,
							RFTApplication.getStr(R.string.operation_fail));
					return;
				}
				if (!result.isSuccess()) {
					DialogFactory.getAlertDialog(context, result.getReason());
					return;
				}
				// The fee is kept as the server's string; startTransfer converts it to cents and
				// getTotalMoney adds it to the amount.
				informations.fee = result.getFee();
				showFeeDialog();
				break;
			case 100:
				Bundle backData = msg.getData();
				String date = backData.getString("content");
				realname_transtime.setText(date);
				break;
			// Reply from the arrival-time list dialog; item 0 and item 1 map to the two labels,
			// and any other index leaves the text unchanged.
			case 111:
				Bundle timeData = msg.getData();
				int selectedItem = timeData.getInt("listdialog.select.item");
				switch (selectedItem) {
				case 0:
					realname_transtime.setText("当天到账");
					break;
				case 1:
					realname_transtime.setText("明日到账");
					break;
				}
				break;
			// Result of Task_Transfer; on success the payee is saved so the history button can
			// refill the form later.
			case 19:
				Bundle bundle2 = msg.getData();
				RE_Common commonResult = (RE_Common) bundle2
						.getSerializable("result");
				if (commonResult == null) {
					DialogFactory.getAlertDialog(context,
							RFTApplication.getStr(R.string.operation_fail));
					return;
				}
				if (!commonResult.isSuccess()) {
					DialogFactory.getAlertDialog(context,
							commonResult.getReason());
					return;
				}
				Card card = new Card();
				card.setBankCard(informations.targetCardNum);
				card.setBankCode(informations.bank.getBankCode());
				card.setBankName(informations.bank.getBankName());
				card.setBranch("");
				// A cleared area leaves city and province null, so empty strings are stored
				// instead and the saved card still has every field set.
				if (informations.city == null) {
					card.setCityId("");
					card.setCityName("");
				} else {
					card.setCityId(informations.city.getAreaId());
					card.setCityName(informations.city.getAreaName());
				}
				if (informations.province != null) {
					card.setProvinceId(informations.province.getAreaId());
					card.setProvinceName(informations.province.getAreaName());
				} else {
					card.setProvinceId("");
					card.setProvinceName("");
				}
				card.setTrueName(informations.payeeName);
				// Slot 3 is the same history list that the history button loads with
				// loadCardHistory(3).
				LocalIO.addNewCardHistory(3, card);
				String successText = RFTApplication
						.getStr(R.string.transfer_success);
				DialogFactory
						.getAlertDialog(
								context,
								String.format(successText,
										informations.targetCardNum,
										informations.money));
				break;
			}
		}
	};

	/**
	 * Registered in the first onStart only and released in onDestroy, so picks from SimpleList are
	 * received while that list covers this screen. From API 33 the receiver takes an export flag.
	 * RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, as the signature permission does
	 * below it.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (filter != null)
			return;
		filter = new IntentFilter();
		filter.addAction(TRANSFER_AND_REMIT);
		filter.addAction(TRANSFER_AND_REMIT_CARD_HISTORY);
		filter.addAction(TRANSFER_AND_REMIT_BANK_LIST);
		filter.addAction(TRANSFER_AND_REMIT_AREA_LIST);
		if (Build.VERSION.SDK_INT >= 33) {
			this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(receiver, filter, Const.BROADCAST_PERMISSION, null);
		}
	}

	/**
	 * Registered on each resume and released on each pause, so device-check dialogs from receiver2
	 * appear only while this screen is in front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		filter2 = new IntentFilter();
		filter2.addAction("com.valtalor.poseey.poseey.checking.device");
		filter2.addAction("com.valtalor.poseey.finish.checking.device");
		filter2.addAction("com.valtalor.poseey.checking.device.error");
		this.registerReceiver(receiver2, filter2);
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.unregisterReceiver(receiver2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(receiver);
	}

	/**
	 * The window feature must be requested before setContentView, and prepareData runs before init
	 * so that informations and the lists exist before the listeners are wired.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.transfer);
		context = this;
		try {
			prepareData();
		} catch (IOException e) {
			e.printStackTrace();
		}
		init();
	}

	/**
	 * Binds the views and the click targets; the bank name and area result start invisible and
	 * only show after a pick comes back through receiver.
	 */
	private void init() {
		this.selectBank = (TextView) findViewById(R.id.transfer_bank_name);
		this.payeeCardNum = (EditText) findViewById(R.id.payee_cardnum);
		this.payeeCardNumRepeat = (EditText) findViewById(R.id.payee_cardnum_repeat);
		this.payeeUserName = (EditText) findViewById(R.id.payee_username);
		this.transferMoney = (EditText) findViewById(R.id.transfer_money);
		this.city = (TextView) findViewById(R.id.belong_city);
		this.moneyRange = (TextView) findViewById(R.id.money_range);
		this.province = (TextView) findViewById(R.id.belong_province);
		this.protocal = (TextView) findViewById(R.id.transfer_protocal);
		this.areaHelper = (TextView) findViewById(R.id.area_text_des);
		protocal.setPaintFlags(android.graphics.Paint.UNDERLINE_TEXT_FLAG);
		this.agreeProtocal = (CheckBox) findViewById(R.id.agree_transfer_protocal);
		// The agreement box starts checked; both validation passes still reject the request if the
		// user unchecks it.
		agreeProtocal.setChecked(true);
		this.btnTransfer = (Button) findViewById(R.id.transfer_btn);
		this.areaSelect = (LinearLayout) findViewById(R.id.area_select);
		this.bankSelect = (LinearLayout) findViewById(R.id.select_bank);
		this.areaSelectResult = (LinearLayout) findViewById(R.id.areaResult);
		this.back = (ImageView) findViewById(R.id.back);
		this.history = (ImageView) findViewById(R.id.history);
		this.deleteArea = (ImageView) findViewById(R.id.delete_area);
		areaSelect.setOnClickListener(this);
		deleteArea.setOnClickListener(this);
		protocal.setOnClickListener(this);
		btnTransfer.setOnClickListener(this);
		back.setOnClickListener(this);
		history.setOnClickListener(this);
		bankSelect.setOnClickListener(this);
		selectBank.setVisibility(View.INVISIBLE);
		areaSelectResult.setVisibility(View.INVISIBLE);
		transferMoney.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			// Keeps at most two decimals and drops a leading dot. For "1.234", posDot is 1 and
			// 5-1-1 = 3 > 2, so the character at index 4 is removed, giving "1.23"; for ".5" the
			// dot is removed, giving "5". Because editing edt calls this watcher again, each call
			// only needs to remove one character.
			@Override
			public void afterTextChanged(Editable edt) {
				// temp is a snapshot taken before either delete, so the leading-dot check still
				// sees the original text even if the first delete has run.
				String temp = edt.toString();
				if (temp.contains(".")) {
					int posDot = temp.indexOf(".");
					if ((temp.length() - posDot - 1) > 2) {
						edt.delete(posDot + 3, posDot + 4);
					}
					if (temp.startsWith(".")) {
						edt.delete(0, 1);
					}
				}
			}
		});
		this.moneyRange.setText(RFTApplication
				.getStr(R.string.support_fee_range));
		stSelector = (RelativeLayout) findViewById(R.id.realname_transtime_selector);
		stSelector.setOnClickListener(this);
		realname_transtime = (TextView) findViewById(R.id.realname_transtime);
	}

	/**
	 * Builds fresh state for the form. If loading throws, onCreate only logs the exception, and
	 * the lists stay as the empty lists created here.
	 */
	private void prepareData() throws IOException {
		if (areaList == null)
			areaList = new ArrayList<Area>();
		else
			areaList.clear();
		if (bankList == null)
			bankList = new ArrayList<Bank>();
		else
			bankList.clear();
		informations = new mInformations();
		// city starts as an empty Area rather than null, so the area check in checkTransferFee
		// only fails after the delete button sets it to null.
		Area city = new Area();
		informations.city = city;
		// tradeType is fixed here and later goes into createKey2 along with the POS info and the
		// total.
		informations.tradeType = "Transfer and remit";
		loadAreas();
		loadBanks();
	}

	private void loadAreas() throws IOException {
		areaList = LocalIO.loadAreas(context, R.raw.areas);
	}

	private void loadBanks() throws IOException {
		bankList = LocalIO.loadBanks(context, "transpostbanks");
	}

	/**
	 * Hides the keyboard from the view that currently has focus; onClick calls it before every
	 * action.
	 */
	public void collapseSoftInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View v) {
		collapseSoftInputMethod();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.history:
			// History opens only if slot 3 has at least one saved card; otherwise an alert says
			// there is none.
			ArrayList<Card> c = LocalIO.loadCardHistory(3);
			if (c != null && c.size() > 0) {
				Intent cardIntent = new Intent();
				cardIntent.putExtra("history_action",
						TRANSFER_AND_REMIT_CARD_HISTORY);
				cardIntent.putExtra("history_data", c);
				cardIntent.putExtra("history_title",
						RFTApplication.getStr(R.string.transfer_choice_paypee));
				// Each SimpleList launch passes a history_action, which is the broadcast action
				// the picked item returns under; receiver tells the pick types apart by that
				// action.
				cardIntent.putExtra("history_type", SimpleList.DATA_CARD);
				cardIntent.setClass(context, SimpleList.class);
				context.startActivity(cardIntent);
			} else {
				DialogFactory.getAlertDialog(context,
						RFTApplication.getStr(R.string.no_history));
			}
			break;
		case R.id.transfer_protocal:
			Intent intent = new Intent();
			intent.putExtra(WebPage.TAG, WebPage.TRANSFER_PROTOCAL);
			intent.setClass(context, WebPage.class);
			context.startActivity(intent);
			break;
		case R.id.area_select:
			Intent areaIntent = new Intent();
			areaIntent.putExtra("history_action",
					TRANSFER_AND_REMIT_AREA_LIST);
			areaIntent.putExtra("history_data", areaList);
			areaIntent.putExtra("history_title",
					RFTApplication.getStr(R.string.transfer_tile_province));
			areaIntent.putExtra("history_type", SimpleList.DATA_AREA);
			areaIntent.setClass(context, SimpleList.class);
			context.startActivity(areaIntent);
			break;
		// Clears the area in the UI and sets both areas to null; startTransfer, doTransfer and the
		// success handler each send empty values when city is null.
		case R.id.delete_area:
			areaSelectResult.setVisibility(View.INVISIBLE);
			city.setText("");
			province.setText("");
			informations.city = null;
			informations.province = null;
			break;
		case R.id.select_bank:
			Intent bankIntent = new Intent();
			bankIntent.putExtra("history_action",
					TRANSFER_AND_REMIT_BANK_LIST);
			bankIntent.putExtra("history_data", bankList);
			bankIntent.putExtra("history_title",
					RFTApplication.getStr(R.string.transfer_tile_bank));
			bankIntent.putExtra("history_type", SimpleList.DATA_BANK);
			bankIntent.setClass(context, SimpleList.class);
			context.startActivity(bankIntent);
			break;
		// The list dialog reports the chosen row to handler with code 111; it cannot be cancelled,
		// so a row must be picked.
		case R.id.realname_transtime_selector:
			ArrayList<String> tempList = new ArrayList<String>();
			tempList.add("           当天到账");
			tempList.add("           明日到账");
			CusListDialogOne listDialog = new CusListDialogOne(context,
					tempList, handler, 111, 112, "选择到账时间");
			listDialog.setCancelable(false);
			listDialog.show();
			break;
		// checkData returns an empty string when every check passes; only then does
		// checkTransferFee run its own checks and request the fee.
		case R.id.transfer_btn:
			String msg = checkData();
			if (msg == null || msg.equals("")) {
				checkTransferFee();
			} else {
				showMsg(msg);
			}
			break;
		}
	}

	/**
	 * Returns the first failing rule as a message, in this order: name, bank, card number, repeat,
	 * match, amount, arrival time, area for two bank codes, agreement. An empty string means
	 * everything passed.
	 */
	private String checkData() {
		String msg = "";
		String reciveName = payeeUserName.getText().toString();
		// A name with any space is rejected here, even though startTransfer also strips spaces
		// from it.
		if (reciveName == null || reciveName.contains(" ")
				|| reciveName.equals("")) {
			msg = "     请输入收款方开户名";
			return msg;
		}
		if (informations.bank == null) {
			msg = "         请选择开户行";
			return msg;
		}
		String cardNum = payeeCardNum.getText().toString();
		// The card number must be 4 to 20 characters long; for example, a 3-digit entry fails here
		// before the repeat field is compared.
		if (cardNum == null || cardNum.equals("") || cardNum.length() < 4
				|| cardNum.length() > 20) {
			msg = "       请输入收款方卡号";
			return msg;
		}
		String cardNumRep = payeeCardNumRepeat.getText().toString();
		if (cardNumRep == null || cardNumRep.equals("")) {
			msg = "      请重复输入银行卡号";
			return msg;
		}
		if (!cardNum.equals(cardNumRep)) {
			msg = "     收款方账号两次输入不一致";
			return msg;
		}
		String money = transferMoney.getText().toString();
		if (money == null || money.equals("")) {
			msg = "     请输入金额,支持到分";
			return msg;
		}
		float fmoney = Float.valueOf(money).floatValue();
		// Zero is rejected along with negatives, so "0.00" gives the "correct amount" message.
		if (fmoney <= 0) {
			msg = "      请输入正确的金额";
			return msg;
		}
		String reachTime = realname_transtime.getText().toString();
		if (reachTime == null || reachTime.equals("")) {
			msg = "        请选择到账时间";
			return msg;
		}
		// Only for bank codes 0104 and 0302 is the province text required; these are the same
		// codes that hide areaHelper when a bank is picked.
		Bank bank = informations.bank;
		if (bank.getBankCode().equals("0104")
				|| bank.getBankCode().equals("0302")) {
			String cardCity = province.getText().toString();
			if (cardCity == null || cardCity.equals("")) {
				msg = "    请选择收款卡归属地";
				return msg;
			}
		}
		if (!agreeProtocal.isChecked()) {
			msg = "     请同意转账汇款协议";
			return msg;
		}
		return msg;
	}

	/**
	 * Shows the message with a single button that only closes the dialog.
	 */
	private void showMsg(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		AlertDialog dialog = builder.create();
		dialog.setMessage(msg);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				RFTApplication.getStr(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		dialog.show();
	}

	class mDate {
		private int year = -1;
		private int month = -1;
		private int day = -1;
		private String format = "";
	}

	private mDate getEarlyDate() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, -7);
		mDate d = new mDate();
		d.year = calendar.get(Calendar.YEAR);
		d.month = calendar.get(Calendar.MONTH);
		d.day = calendar.get(Calendar.DAY_OF_MONTH);
		d.format = sdf.format(calendar.getTime());
		return d;
	}

	/**
	 * Receives the results of the SimpleList picks and the POS result that starts the final
	 * submit; each action writes into informations and the matching views.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The POS info must be stored before doTransfer, which reads its id and uses it to
			// build key2.
			if (intent.getAction().equals(TRANSFER_AND_REMIT)) {
				informations.pos = (PosInfo) intent.getSerializableExtra("posinfo");
				doTransfer();
			}

			// A history pick refills the whole form and replaces informations.bank with a Bank
			// rebuilt from the card's bank name and code.
			if (intent.getAction().equals(TRANSFER_AND_REMIT_CARD_HISTORY)) {
				Card c = (Card) intent.getSerializableExtra("history_result");
				selectBank.setVisibility(View.VISIBLE);
				informations.payeeName = c.getTrueName();
				payeeCardNum.setText(c.getBankCard());
				payeeCardNumRepeat.setText(c.getBankCard());
				selectBank.setText(c.getBankName());
				informations.bank = new Bank();
				informations.bank.setBankName(c.getBankName());
				informations.bank.setBankCode(c.getBankCode());
				mbankCode = c.getBankCode();
				payeeUserName.setText(c.getTrueName());
				if (!c.getCityName().trim().contains("")
						|| c.getCityName() != null) {
					city.setText(c.getCityName());
				}
			}
			// The bank code decides areaHelper: it is hidden for 0302 and 0104 and shown for every
			// other code, and checkTransferFee reads that visibility to decide whether an area is
			// required.
			if (intent.getAction().equals(TRANSFER_AND_REMIT_BANK_LIST)) {
				selectBank.setVisibility(View.VISIBLE);
				Bank bank = (Bank) intent.getSerializableExtra("history_result");
				informations.bank = bank;
				mbankCode = bank.getBankCode();
				selectBank.setText(informations.bank.getBankName());
				if (!bank.getBankCode().equals("0302")
						&& !bank.getBankCode().equals("0104")) {
					areaHelper.setVisibility(View.VISIBLE);
				} else {
					areaHelper.setVisibility(View.GONE);
				}
			}
			// An area pick sets both city and province from the same broadcast; the province comes
			// under the extra key result_province.
			if (intent.getAction().equals(TRANSFER_AND_REMIT_AREA_LIST)) {
				areaSelectResult.setVisibility(View.VISIBLE);
				informations.city = (Area) intent
						.getSerializableExtra("history_result");
				informations.province = (Area) intent
						.getSerializableExtra("result_province");
				province.setText(informations.province.getAreaName());
				city.setText(informations.city.getAreaName());
			}
		}
	};

	/**
	 * A second check on the trimmed inputs, shown as toasts. When every check passes, it copies
	 * card number, amount and name into informations and requests the fee with reply code 18.
	 */
	private void checkTransferFee() {
		String num = payeeCardNum.getText().toString().trim();
		String num2 = payeeCardNumRepeat.getText().toString().trim();
		String name = payeeUserName.getText().toString().trim();
		String money = transferMoney.getText().toString().trim();
		if (StringUtils.isEmpty(num)) {
			RFTApplication.showToast(RFTApplication
					.getStr(R.string.input_cardnum));
		} else if (StringUtils.isEmpty(num2)) {
			RFTApplication.showToast(RFTApplication
					.getStr(R.string.input_cardnum_repeat));
		} else if (!num.equals(num2)) {
			RFTApplication.showToast(RFTApplication
					.getStr(R.string.cardnum_not_match));
		} else if (StringUtils.isEmpty(name)) {
			RFTApplication.showToast(RFTApplication
					.getStr(R.string.input_payee_name));
		} else if (StringUtils.isEmpty(money)) {
			RFTApplication.showToast(RFTApplication
					.getStr(R.string.input_transfer_money));
		} else if (informations.bank == null) {
			RFTApplication.showToast(RFTApplication
					.getStr(R.string.select_bank_pls));
		} else if (areaHelper.getVisibility() != View.VISIBLE
				&& informations.city == null) {
			RFTApplication.showToast(RFTApplication
					.getStr(R.string.select_area_pls));
		} else if (!agreeProtocal.isChecked()) {
			RFTApplication.showToast(RFTApplication
					.getStr(R.string.read_transfer_protocal));
		} else {
			informations.targetCardNum = num;
			informations.money = money;
			informations.payeeName = name;
			CMD_GetTransferFee cmd = new CMD_GetTransferFee();
			// The arrival-time label text is sent as the charge date.
			cmd.setChargeDate(realname_transtime == null ? "" : realname_transtime.getText().toString());
			cmd.setMoney(informations.money);
			cmd.setUserId(Cacher.USER_ID + "");
			new Task_TransferGetFee(context, handler, 18, cmd).execute();
		}
	}

	private String handleText(String left, String right) {
		int lenleft = left.length();
		int lenright = right.length();
		int whitesize = (16 - lenleft - lenright);
		String whiteString = "";
		if (whitesize > 0) {
			for (int i = 0; i < whitesize; i++) {
				whiteString += "\t";
			}
		}
		return left + right;
	}

	/**
	 * The confirmation dialog shows informations and the arrival-time text; it posts -99 to
	 * handler when confirmed.
	 */
	private void showFeeDialog() {
		String reachtimeString = realname_transtime.getText().toString();
		if (reachtimeString == null)
			reachtimeString = "";
		CusDialogThree dialog = new CusDialogThree(context, informations,
				reachtimeString, R.style.MyDialog, handler, -99, -100);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Shows, closes or reports errors from the device-check dialog according to the three actions
	 * registered in onResume.
	 */
	private BroadcastReceiver receiver2 = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.valtalor.poseey.poseey.checking.device")) {
				DialogFactory.showCheckDevice(context,
						intent.getStringExtra("com.valtalor.poseey.show.msg"));
			}
			if (intent.getAction().equals(
					"com.valtalor.poseey.finish.checking.device")) {
				DialogFactory.dismissCheckDevice();
			}
			if (intent.getAction().equals("com.valtalor.poseey.checking.device.error")) {
				DialogFactory.getAlertDialog(context,
						intent.getStringExtra("com.valtalor.poseey.error.msg"));
			}
		}
	};

	/**
	 * Amounts go out in cents, converted exactly, so "10.5" becomes 1050 and "600.29" 60029. The
	 * fee is converted the same way.
	 */
	private void startTransfer() throws UnsupportedEncodingException {
		final String action = "realtrans.submit";
		final String description = "";
		final String title = "";
		String amout = StringUtils.yuan2fen(transferMoney.getText()
				.toString());
		String fee = StringUtils.yuan2fen(informations.fee);

		String bankCode = informations.bank.getBankCode();
		String bankCard = informations.targetCardNum;
		String citycode = "";
		String city = "";
		// the area may have been cleared with the delete button
		if (informations.city != null) {
			citycode = informations.city.getAreaId();
			city = informations.city.getAreaName();
		}
		String bankName = informations.bank.getBankName();
		// Spaces are removed from the payee name before it is URL-encoded and also passed as its
		// own extra.
		String customer = payeeUserName.getText().toString().replaceAll(" ", "");

		// mbankCode is set here from informations.bank, so the request string below always carries
		// the currently chosen bank's code.
		mbankName = informations.bank.getBankName();
		mbankCode = informations.bank.getBankCode();
		Intent intent = new Intent();
		intent.setClass(context, PoseeyManager.class);
		intent.putExtra("action", action);
		intent.putExtra("description", description);
		intent.putExtra("title", title);
		// The customer and bankName values go through URLEncoder with UTF-8, which is why this
		// method declares UnsupportedEncodingException.
		String postMsg = "amount=" + amout + "&fee=" + fee + "&bankCode="
				+ mbankCode + "&bankCard=" + bankCard + "&cityCode=" + citycode
				+ "&customer=" + URLEncoder.encode(customer,"UTF-8") + "&cityName=" + city
				+ "&bankName=" + URLEncoder.encode(bankName, "UTF-8");
		intent.putExtra("customer", customer);
		intent.putExtra("realnamepost", postMsg);
		startActivity(intent);
	}

	/**
	 * Sends the final transfer with the stored card, amount, fee, name and POS id, and sends an
	 * empty city when the area was cleared. The result comes back to handler as code 19.
	 */
	private void doTransfer() {
		CMD_Transfer cmd = new CMD_Transfer();
		cmd.setBankCode(informations.bank.getBankCode());
		cmd.setCardNum(informations.targetCardNum);
		cmd.setFee(informations.fee);
		cmd.setMoney(informations.money);
		cmd.setName(informations.payeeName);
		cmd.setPosId(informations.pos.getPosId());
		cmd.setUserId(Cacher.USER_ID + "");
		if (informations.city == null)
			cmd.setCity("");
		else
			cmd.setCity(informations.city.getAreaId() + "");
		if (Const.TESTING) {
			cmd.setKey2("key2");
		} else {
			cmd.setKey2(informations.createKey2());
		}
		new Task_Transfer(context, handler, 19, cmd).execute();
	}

	/**
	 * A plain holder for the transfer fields; its public fields are set directly by this activity.
	 */
	public class mInformations {
		public String money = "";
		public String fee = "";
		public String transferCardNum = "";
		public String targetCardNum = "";
		public String payeeName = "";
		public PosInfo pos = null;
		public String tradeType = "";
		public Area city = null;
		public Area province = null;
		public Bank bank = null;

		public mInformations() {
		}

		/**
		 * Adds amount and fee as floats, for example "100" and "2.5" give "102.5"; a non-numeric
		 * string throws NumberFormatException.
		 */
		public String getTotalMoney() {
			return (Float.parseFloat(money) + Float.parseFloat(fee)) + "";
		}

		/**
		 * Builds key2 from the POS info, the total from getTotalMoney and tradeType, so pos, money
		 * and fee must all be set before it is called.
		 */
		public String createKey2() {
			return KeyChain.getPublicKeyTwo(pos, getTotalMoney(), tradeType);
		}
	}
}
