/*
 * Lets the user pick a date range, by default from seven days ago to today, and searches the
 * server for unpaid orders in it. Picked dates come back through the handler as what 100 and go to
 * whichever field whitchDate names; the search reply arrives as what 7 and, when not empty, opens
 * TradeList with the orders and paying allowed. A receiver registered while the screen is resumed
 * shows the card device's checking state.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.cache.Cacher;
import com.valtalor.data.domain.Order;
import com.valtalor.https.cmds.CMD_SearchOrders;
import com.valtalor.https.task.Task_GetOrders;
import com.valtalor.utils.DialogFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PayOrder extends Activity implements View.OnClickListener {
	private ImageView back;
	private RelativeLayout selectStartTime;
	private RelativeLayout selectEndTime;
	private TextView startTime;
	private TextView endTime;
	private Button searchOrders;
	private Context context;
	/**
	 * View id of the date field last tapped, so setDate knows which text to change; -1 until a
	 * field is tapped.
	 */
	private int whitchDate = -1;
	/**
	 * State and service type values sent with every search.
	 */
	private static String NOT_PAY = "1";
	private static String ALL_SERVICE_TYPE = "0";
	
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.valtalor.poseey.poseey.checking.device")) {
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
	private IntentFilter filter = null;

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume and unregistered on every pause, so the device dialogs show
		// only while this screen is visible.
		filter = new IntentFilter();
		filter.addAction("com.valtalor.poseey.poseey.checking.device");
		filter.addAction("com.valtalor.poseey.finish.checking.device");
		filter.addAction("com.valtalor.poseey.checking.device.error");
		this.registerReceiver(receiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.payorder);
		context = this;
		init();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.back);
		searchOrders = (Button) findViewById(R.id.search_orders);
		startTime = (TextView) findViewById(R.id.start_time);
		endTime = (TextView) findViewById(R.id.end_time);
		selectStartTime = (RelativeLayout) findViewById(R.id.select_start_time);
		selectEndTime = (RelativeLayout) findViewById(R.id.select_end_time);
		back.setOnClickListener(this);
		searchOrders.setOnClickListener(this);
		selectStartTime.setOnClickListener(this);
		selectEndTime.setOnClickListener(this);
		
		// Both fields hold yyyy-MM-dd text, which checkOrders sends unchanged.
		endTime.setText(getCurrenDate());
		
		mDate t = getEarlyDate();
		startTime.setText(t.format);
	}

	// 七天前的日期
	private mDate getEarlyDate() {
		// Calendar.add moves month and year back as needed, so the 3rd of a month gives a day in
		// the previous month; the month kept is Calendar's zero-based value, where January is 0.
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, -7);
		mDate d = new mDate();
		d.year = calendar.get(Calendar.YEAR);
		d.month = calendar.get(Calendar.MONTH);
		d.day = calendar.get(Calendar.DAY_OF_MONTH);
		d.format = sdf.format(calendar.getTime());
		return d;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.select_start_time:
			whitchDate = v.getId();
			
			mDate t = getEarlyDate();
			
			// The start picker always opens on seven days ago, not on the date now in the start
			// field; the end picker uses DialogFactory's default.
			DialogFactory.getDatePicker(context, handler,t.year,t.month,t.day);
			break;
		case R.id.select_end_time:
			whitchDate = v.getId();
			DialogFactory.getDatePicker(context, handler);
			break;
		case R.id.search_orders:
			checkOrders();
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// The picked date text comes in the message data under "content".
			case 100:
				String date = msg.getData().getString("content");
				Log.i("AAA", date);
				setDate(date);
				break;
			case 7:
				ArrayList<Order> orders = (ArrayList<Order>) msg.getData()
						.getSerializable("result");
				// Null means the search failed, an empty list means no unpaid orders, and
				// otherwise the whole list goes to TradeList with ALLOWED_PAY set to true.
				if (null == orders) {
					DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.search_unpay_orders_fail));
				} else if (orders.size() == 0) {
					DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.no_unpay_orders));
				} else if (orders.size() > 0) {
					Intent intent = new Intent();
					intent.putExtra(TradeList.ALLOWED_PAY, true);
					intent.putExtra(TradeList.ORDER, orders);
					intent.setClass(context, TradeList.class);
					context.startActivity(intent);
				}
				break;
			}
		};
	};

	/**
	 * With whitchDate still -1 the default case changes neither field.
	 */
	private void setDate(String date) {
		switch (whitchDate) {
		case R.id.select_start_time:
			startTime.setText(date);
			Log.i("AAA", "start time = " + date);
			break;

		case R.id.select_end_time:
			endTime.setText(date);
			Log.i("AAA", "end time = " + date);
			break;
		default:
			break;
		}
	}

	private String getCurrenDate() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return sDateFormat.format(new java.util.Date());
	}

	private void checkOrders() {
		// Requests at most 20 orders of every service type, sending the texts of both date fields
		// as they are.
		CMD_SearchOrders cmd = new CMD_SearchOrders();
		cmd.setMaxCount("20");
		cmd.setUserId(Cacher.USER_ID);
		cmd.setServiceType(ALL_SERVICE_TYPE);
		cmd.setEnd(endTime.getText().toString());
		cmd.setStart(startTime.getText().toString());
		cmd.setState(NOT_PAY);
		
		new Task_GetOrders(context, handler, 7, cmd).execute();
	}

	/**
	 * Date parts plus their formatted text; the fields stay -1 and "" until getEarlyDate fills
	 * them.
	 */
	class mDate{

		private int year = -1;

		private int month = -1;

		private int day = -1;
		
		private String format = "";
		
	}
	
}
