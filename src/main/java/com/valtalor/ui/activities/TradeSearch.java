/*
 * Collects a start date, an end date and a trade type, then queries orders in that range. The
 * defaults are today for the end, seven days earlier for the start, and the first trade type
 * loaded from a raw resource. Tapping a selector records it in SELECTED_BTN_ID before opening a
 * picker that is given this handler. A message 100 carrying a "content" string is routed back by
 * updateDisplay. Searching sends CMD_SearchOrders through Task_GetOrders as message 7, and a
 * non-empty result opens TradeList.
 */
package com.valtalor.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.cache.Cacher;
import com.valtalor.data.domain.Order;
import com.valtalor.data.domain.TradeType;
import com.valtalor.https.cmds.CMD_SearchOrders;
import com.valtalor.https.task.Task_GetOrders;
import com.valtalor.utils.DialogFactory;
import com.valtalor.utils.LocalIO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TradeSearch extends Activity implements View.OnClickListener
{
	private Context context;

	private TextView startTime, endTime, tradeType;
	private RelativeLayout stSelector, etSelector, ttSelector;

	private Button begainSearch;
	private AlertDialog listDialog;
	private ListDialogAdapter adapter;

	private Calendar calendar;

	private ArrayList<TradeType> tradeTypes = null;

	private mInformation informations = null;

	/**
	 * Id of the last tapped selector, which updateDisplay uses to choose the field a message 100
	 * string updates. Static, so shared by every instance.
	 */
	public static int 		SELECTED_BTN_ID	= -1;
	public static final int DATE_SELECTED	= 0;

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 7:
				// Three outcomes: null means the request failed, and an empty list shows a
				// no-orders alert. Otherwise the list opens in TradeList with paying not allowed,
				// so its filter bar stays visible.
				ArrayList<Order> orders = (ArrayList<Order>) msg.getData().getSerializable("result");
				if (orders == null)
					DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.search_unpay_orders_fail));
				else if (orders.size() == 0)
					DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.no_orders_now));
				else if (orders.size() > 0)
				{
					Intent intent = new Intent();
					intent.putExtra(TradeList.ALLOWED_PAY, false);
					intent.putExtra(TradeList.ORDER, orders);
					intent.setClass(context, TradeList.class);
					context.startActivity(intent);
				}
				break;

			case 100:
				// A chosen value arrives under "content" and goes to whichever field
				// SELECTED_BTN_ID names.
				String date = msg.getData().getString("content");
				updateDisplay(date);
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.trade_search);

		context = this;
		// The first loaded trade type becomes the default, so the raw list must hold at least one
		// entry.
		tradeTypes = LocalIO.loadTradeType(context, R.raw.tradetype);
		informations = new mInformation();
		informations.tradeType = tradeTypes.get(0);

		init();
	}

	private void init()
	{
		startTime 	= (TextView)findViewById(R.id.trade_start_time);
		endTime 	= (TextView)findViewById(R.id.trade_end_time);
		tradeType 	= (TextView)findViewById(R.id.trade_type);

		// Both dates are "yyyy-MM-dd" strings, the form searchOrders sends. informations is filled
		// here so a search made without touching the selectors still has a range.
		endTime.setText(getCurrenDate());
		informations.end = getCurrenDate();

		mDate t = getEarlyDate();
		startTime.setText(t.format);
		informations.start = t.format;

		tradeType.setText(informations.tradeType.getTypeName());

		stSelector	= (RelativeLayout)findViewById(R.id.trade_start_time_selector);
		etSelector	= (RelativeLayout)findViewById(R.id.trade_end_time_selector);
		ttSelector	= (RelativeLayout)findViewById(R.id.trade_type_selector);
		begainSearch= (Button)findViewById(R.id.begain_search);

		stSelector.setOnClickListener(this);
		etSelector.setOnClickListener(this);
		ttSelector.setOnClickListener(this);
		begainSearch.setOnClickListener(this);
	}

	/**
	 * Moves the current time back seven days. Calendar.add carries across months and years, so
	 * seven days before the 3rd of a month lands in the previous month. MONTH is zero-based, and
	 * format holds the same day as text.
	 */
	private mDate getEarlyDate()
	{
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

	private void updateDisplay(String str)
	{
		// Only the two date selectors write to informations. The trade type case changes just the
		// label, because the list dialog sets informations.tradeType itself.
		switch (SELECTED_BTN_ID)
		{
		case R.id.trade_start_time_selector:
			startTime.setText(str);
			informations.start = str;
			break;

		case R.id.trade_end_time_selector:
			endTime.setText(str);
			informations.end = str;
			break;

		case R.id.trade_type_selector:
			tradeType.setText(str);
			break;
		}
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back:
			finish();
			break;
		case R.id.trade_start_time_selector:
			// SELECTED_BTN_ID is set before each picker or dialog opens, since updateDisplay reads
			// it when the value comes back.
			SELECTED_BTN_ID = R.id.trade_start_time_selector;
			// The start picker opens on the date seven days back; the end picker is given no date.
			mDate t = getEarlyDate();
			DialogFactory.getDatePicker(context, handler, t.year, t.month, t.day);
			break;
		case R.id.trade_end_time_selector:
			SELECTED_BTN_ID = R.id.trade_end_time_selector;
			DialogFactory.getDatePicker(context, handler);
			break;
		case R.id.trade_type_selector:
			SELECTED_BTN_ID = R.id.trade_type_selector;
			showListDialog();
			break;
		case R.id.begain_search:
			searchOrders();
			break;
		default:
			break;
		}
	}

	private void searchOrders()
	{
		CMD_SearchOrders cmd = new CMD_SearchOrders();
		// Asks for at most 20 orders with state "0" for the chosen service type and date range.
		// Code 7 matches the handler's result case.
		cmd.setMaxCount("20");
		cmd.setUserId(Cacher.USER_ID);
		cmd.setServiceType(informations.tradeType.getTypeCode());
		cmd.setEnd(informations.end);
		cmd.setStart(informations.start);
		cmd.setState("0");

		Task_GetOrders task = new Task_GetOrders(context, handler, 7, cmd);
		task.execute();
	}

	private String getCurrenDate()
	{
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return sDateFormat.format(new Date());
	}

	private void showListDialog()
	{
		// A new adapter and dialog are built each time this opens. Tapping a row stores that trade
		// type, updates its label and dismisses the dialog. The cancel button's empty listener
		// relies on AlertDialog dismissing itself after any button.
		adapter = new ListDialogAdapter();
		View view = LayoutInflater.from(context).inflate(R.layout.listdialog, null);
		ListView lv = (ListView)view.findViewById(R.id.listdialog);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				informations.tradeType = tradeTypes.get(position);
				tradeType.setText(informations.tradeType.getTypeName());
				listDialog.dismiss();
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		listDialog = builder.setView(view).create();

		listDialog.setButton(RFTApplication.getStr(R.string.cancel), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which){}
		});
		listDialog.setTitle(RFTApplication.getStr(R.string.trade_type));
		listDialog.show();
	}

	class ListDialogAdapter extends BaseAdapter
	{
		public int getCount()
		{
			return tradeTypes.size();
		}

		public Object getItem(int position)
		{
			return tradeTypes.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Inflates only when no row is recycled. Colours and text are set on every call so
			// reused rows stay correct.
			if (convertView == null)
				convertView = LayoutInflater.from(context).inflate(R.layout.listdialog_item, null);

			TextView text = (TextView)convertView.findViewById(R.id.listdialog_text);
			text.setBackgroundColor(Color.WHITE);
			text.setTextColor(Color.BLACK);
			text.setText(tradeTypes.get(position).getTypeName());

			return convertView;
		}
	}

	/**
	 * Current search criteria. start and end stay empty until init() fills them with the default
	 * dates.
	 */
	class mInformation
	{
		// service - typeCode
		private TradeType tradeType;
		private String start;
		private String end;

		public mInformation()
		{
			tradeType = null;
			start 	  = "";
			end		  = "";
		}
	}

	/**
	 * A date split into year, zero-based month and day, plus its "yyyy-MM-dd" text. The -1 values
	 * remain until getEarlyDate fills them in.
	 */
	class mDate
	{
		private int year	= -1;
		private int month	= -1;
		private int day		= -1;
		private String format = ""; 

		public mDate()
		{
		}
	}
}
