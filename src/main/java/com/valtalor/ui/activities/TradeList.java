/*
 * Lists the orders passed in the ORDER extra and lets the user filter them to all orders or
 * untreated ones only. select() rebuilds ordersToshow from allOrders, and ordersAdapter draws rows
 * from ordersToshow. Tapping a row opens TradeDetail with that order, its position and whether
 * paying is allowed. TradeDetail answers with a TRADE_LIST broadcast whose index removes that row
 * here. When the screen is opened for paying, the filter bar is hidden.
 */
package com.valtalor.ui.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.data.domain.Order;
import com.valtalor.utils.DialogFactory;

import java.util.ArrayList;

public class TradeList extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	/**
	 * Codes passed to select(); any other value leaves the list unchanged.
	 */
	private static final int SELECT_ALL = 0;
	private static final int SELECT_UNTREATED = 1;

	private Context context;

	private LinearLayout orderStatusSelector;
	private ImageView back;
	private TextView all, untreated;
	private ListView orders;
	private ordersAdapter adapter;

	/**
	 * The adapter reads only this list, and each filter change refills it from allOrders.
	 */
	private ArrayList<Order> ordersToshow;	// current show
	private ArrayList<Order> allOrders;		// all orders

	public static final String TRADE_LIST = "com.valtalor.trade.orders";
	/**
	 * Set from the ALLOWED_PAY extra in onCreate. It hides the filter bar and is forwarded to
	 * TradeDetail. Static, so shared by every instance.
	 */
	public static boolean FROM_PAY_ORDER = false;
	public static String ORDER			= "ordersToShow";
	public static String ALLOWED_PAY	= "allowedToPay"; 

	/**
	 * update order list
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals(TRADE_LIST))
			{
				// The index is a position in ordersToshow at tap time; for example, index 1 under
				// the untreated filter removes the second untreated row. Only ordersToshow loses
				// the row, so a later select(), which copies from allOrders, shows it again.
				int index = intent.getIntExtra(TradeDetail.INDEX_IN_ORDERLIST, 0);
				ordersToshow.remove(index);
				adapter.notifyDataSetChanged();
			}
		}
	};
	/**
	 * check device
	 */
	private BroadcastReceiver deviceReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("com.valtalor.poseey.poseey.checking.device"))
				DialogFactory.showCheckDevice(context, intent.getStringExtra("com.valtalor.poseey.show.msg"));
			if (intent.getAction().equals("com.valtalor.poseey.finish.checking.device"))
				DialogFactory.dismissCheckDevice();
			if (intent.getAction().equals("com.valtalor.poseey.checking.device.error"))
				DialogFactory.getAlertDialog(context, intent.getStringExtra("com.valtalor.poseey.error.msg"));
		}
	};
	private IntentFilter filter = null;
	private IntentFilter deviceFilter = null;

	protected void onStart()
	{
		super.onStart();
		// Registered on start and unregistered only in onDestroy, so the removal broadcast still
		// arrives while TradeDetail covers this screen.
		filter = new IntentFilter();
		filter.addAction(TradeList.TRADE_LIST);
		this.registerReceiver(receiver, filter);
	}
	
	protected void onResume()
	{
		super.onResume();
		// Paired with onPause so device-check dialogs show only while this list is in front.
		deviceFilter = new IntentFilter();
		deviceFilter.addAction("com.valtalor.poseey.poseey.checking.device");
		deviceFilter.addAction("com.valtalor.poseey.finish.checking.device");
		deviceFilter.addAction("com.valtalor.poseey.checking.device.error");
		this.registerReceiver(deviceReceiver, deviceFilter);
	}
	
	protected void onPause()
	{
		super.onPause();
		this.unregisterReceiver(deviceReceiver);
	}
	
	protected void onDestroy()
	{
		super.onDestroy();
		this.unregisterReceiver(receiver);
	}
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.trade_list);

		FROM_PAY_ORDER = getIntent().getBooleanExtra(ALLOWED_PAY, false);
		// Unchecked cast of the serialized list. init() and select() need it to be non-null.
		allOrders = (ArrayList) getIntent().getSerializableExtra(ORDER);

		init();
	}

	private void init()
	{
		context = this;
		// Created before the adapter is attached, because getCount reads it as soon as the list
		// lays out.
		ordersToshow = new ArrayList<Order>();

		orderStatusSelector = (LinearLayout)findViewById(R.id.order_status_selector);
		// GONE removes the bar from the layout when paying, leaving only the full list that
		// select(SELECT_ALL) fills.
		if (FROM_PAY_ORDER)
			orderStatusSelector.setVisibility(View.GONE);
		else
			orderStatusSelector.setVisibility(View.VISIBLE);
		
		all = (TextView)findViewById(R.id.trade_list_all);
		untreated = (TextView)findViewById(R.id.trade_list_untreated);
		back = (ImageView)findViewById(R.id.back);
		orders = (ListView)findViewById(R.id.trade_list_orders);
		adapter = new ordersAdapter();

		orders.setAdapter(adapter);

		all.setOnClickListener(this);
		untreated.setOnClickListener(this);
		back.setOnClickListener(this);
		orders.setOnItemClickListener(this);

		// Fills the list with every order and marks the all tab.
		select(SELECT_ALL);
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back:
			finish();
			break;
		case R.id.trade_list_all:
			select(SELECT_ALL);
			break;
		case R.id.trade_list_untreated:
			select(SELECT_UNTREATED);
			break;
		default:
			break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent();
		// Forwards the pay permission, the order at the tapped position, and the position itself,
		// which TradeDetail returns in its TRADE_LIST broadcast.
		if (FROM_PAY_ORDER)
			intent.putExtra(TradeDetail.ALLOWED_PAY, true);
		else
			intent.putExtra(TradeDetail.ALLOWED_PAY, false);
		intent.putExtra(TradeDetail.ORDER, ordersToshow.get(position));
		intent.putExtra(TradeDetail.INDEX_IN_ORDERLIST, position);
		intent.setClass(context, TradeDetail.class);
		context.startActivity(intent);
	}

	class ordersAdapter extends BaseAdapter
	{
		public int getCount()
		{
			return ordersToshow.size();
		}

		public Object getItem(int position)
		{
			return ordersToshow.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Inflates only when no recycled row is given. The fields below are set on every call,
			// so reused rows show the right order.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.trade_list_item, null);
			}

			TextView type 	= (TextView)convertView.findViewById(R.id.order_list_type);
			TextView time 	= (TextView)convertView.findViewById(R.id.order_list_time);
			TextView fee	= (TextView)convertView.findViewById(R.id.order_list_fee);
			TextView info 	= (TextView)convertView.findViewById(R.id.order_list_info);

			Order o = ordersToshow.get(position);
			type.setText(o.getGoodsName());
			time.setText(o.getCreateTime());
			// The fee text is followed by the currency string resource.
			fee.setText(o.getFee()+RFTApplication.getStr(R.string.yuan));
			info.setText(o.getStateDes());

			// Even positions get the grey background and odd ones white: row 0 grey, row 1 white,
			// row 2 grey.
			if (position % 2 == 0)
				convertView.setBackgroundResource(R.drawable.ltem_grey);
			else
				convertView.setBackgroundResource(R.drawable.ltem_white);

			return convertView;
		}
	}

	/**
	 * Marks the chosen tab with its label drawable and makes the other transparent. It then
	 * rebuilds ordersToshow from allOrders and refreshes the adapter.
	 */
	private void select(int whitch)
	{
		switch (whitch)
		{
		case SELECT_ALL:
			all.setBackgroundResource(R.drawable.label_left);
			untreated.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			ordersToshow.clear();
			for (int i=0; i<allOrders.size(); i++)
				ordersToshow.add(allOrders.get(i));

			adapter.notifyDataSetChanged();
			break;
		case SELECT_UNTREATED:
			untreated.setBackgroundResource(R.drawable.label_right);
			all.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			ordersToshow.clear();
			for (int i=0; i<allOrders.size(); i++)
			{
				// Keeps only orders whose state description equals the fixed state literal. The
				// null check skips orders that have no state description.
				if (allOrders.get(i).getStateDes() != null && allOrders.get(i).getStateDes().equals("未付款"))
					ordersToshow.add(allOrders.get(i));
			}
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}
