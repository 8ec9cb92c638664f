/*
 * Shows one order's fields and, when the caller allows it, pays that order through a card swipe.
 * The pay button opens PoseeyManager with the PAY_ORDER action. A PAY_ORDER broadcast carrying a
 * PosInfo is then caught by receiver, which stores it and calls pay(). pay() sends a CMD_PayOrders
 * through Task_PayOrder, and its result comes back to handler as message 8. On message 99 the
 * screen broadcasts TRADE_LIST with its list index so TradeList drops that row, then closes.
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
import android.widget.TextView;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.cache.Cacher;
import com.valtalor.data.domain.Order;
import com.valtalor.data.domain.PosInfo;
import com.valtalor.data.security.KeyChain;
import com.valtalor.https.cmds.CMD_PayOrders;
import com.valtalor.https.result.RE_PayOrder;
import com.valtalor.https.task.Task_PayOrder;
import com.valtalor.utils.DialogFactory;

public class TradeDetail extends Activity implements View.OnClickListener
{
	private ImageView back;
	private TextView tradeid, goodsname, type, fee, status, time, remark, other;	// Order infors
	private Button btnPay;
	private Context context;

	public static final String PAY_ORDER		= "com.valtalor.pay.order"; 
	public static final String ALLOWED_PAY		= "allowedPay"; 
	public static final String ORDER			= "orderDetails_order";
	public static final String INDEX_IN_ORDERLIST = "indexInOrders";
	/**
	 * Row position this order had in TradeList's shown list. It is read in onCreate and sent back
	 * in the TRADE_LIST broadcast. Static, so shared by every instance.
	 */
	public static int		   INDEX				= -1;
	/**
	 * Whether the pay button is shown. Set from the ALLOWED_PAY extra, and false when that extra
	 * is absent.
	 */
	public static boolean	   WILL_PAY				= false;

	/**
	 * Holds the order being shown and, once the swipe broadcast arrives, the POS info that pay()
	 * and getKey2 need.
	 */
	private mInformations informations;

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// Message 8 is the code pay() hands Task_PayOrder, so this carries the payment result
			// under "result". Null means failure; otherwise the result's success flag picks the
			// dialog.
			case 8:
				RE_PayOrder payResult = (RE_PayOrder) msg.getData().getSerializable("result");

				if (payResult == null)
				{
					DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.order_pay_fail));
				} else
				{
					if (payResult.isSuccess())
					{
						// Only the success dialog is handed this handler.
						DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.order_pay_success), this);
					} else
					{
						DialogFactory.getAlertDialog(context, payResult.getReason());
					}
				}
				break;

			// Tells TradeList which shown row to remove, then closes this screen; for example,
			// INDEX 2 removes the third shown order.
			case 99:
				Intent updateIntent = new Intent(TradeList.TRADE_LIST);
				updateIntent.putExtra(INDEX_IN_ORDERLIST, INDEX);
				context.sendBroadcast(updateIntent);
				finish();
				break;

			default:
				break;
			}
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// PAY_ORDER is the action swipCard names in its "action" extra. pos must be stored
			// before pay(), since pay() and getKey2 both read it.
			if (intent.getAction().equals(PAY_ORDER))
			{
				informations.pos = (PosInfo) intent.getSerializableExtra("posinfo");
				pay();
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
			// Handles three device-check actions: the first shows a checking dialog with the
			// message extra, the second dismisses it, and the third shows an alert with the error
			// extra.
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

	/** Registered once, till onDestroy: the swipe's broadcast comes while the swipe screens cover this one. */
	protected void onStart()
	{
		super.onStart();
		// A later onStart returns here, so the registration below runs only on the first start.
		if (filter != null)
			return;
		filter = new IntentFilter();
		filter.addAction(TradeDetail.PAY_ORDER);
		RFTApplication.registerAppReceiver(this, receiver, filter);
	};
		
	protected void onResume()
	{
		super.onResume();
		// Registered on every resume and unregistered in onPause, so device-check dialogs appear
		// only while this screen is in front.
		deviceFilter = new IntentFilter();
		deviceFilter.addAction("com.valtalor.poseey.poseey.checking.device");
		deviceFilter.addAction("com.valtalor.poseey.finish.checking.device");
		deviceFilter.addAction("com.valtalor.poseey.checking.device.error");
		RFTApplication.registerAppReceiver(this, deviceReceiver, deviceFilter);
	};
	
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
		setContentView(R.layout.order_detail);
		context = this;

		informations = new mInformations();
		// The order, pay flag and index come from the extras TradeList puts in onItemClick. A
		// missing index defaults to 0.
		informations.order = (Order) getIntent().getSerializableExtra(ORDER);
		WILL_PAY = getIntent().getBooleanExtra(ALLOWED_PAY, false);
		INDEX	 = getIntent().getIntExtra(INDEX_IN_ORDERLIST, 0);
		Log.i("AAA", informations.order.toString());
		init();
	}

	private void init()
	{
		tradeid = (TextView) findViewById(R.id.order_tradeid);
		goodsname = (TextView) findViewById(R.id.order_goodsname);
		type = (TextView) findViewById(R.id.order_servicetype);
		fee = (TextView) findViewById(R.id.order_fee);
		time = (TextView) findViewById(R.id.order_time);
		status = (TextView) findViewById(R.id.order_status);
		remark = (TextView) findViewById(R.id.order_remark);
		other = (TextView) findViewById(R.id.order_other);
		btnPay = (Button) findViewById(R.id.order_pay);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		tradeid.setText(informations.order.getTradeId());
		goodsname.setText(informations.order.getGoodsName());
		type.setText(informations.order.getServiceTypeDes());
		fee.setText(informations.order.getFee());
		time.setText(informations.order.getCreateTime());
		status.setText(informations.order.getStateDes());
		remark.setText(informations.order.getRemarks());
		other.setText(informations.order.getOther());

		// INVISIBLE keeps the button's space in the layout. No click listener is set in that case.
		if (WILL_PAY)
		{
			btnPay.setVisibility(View.VISIBLE);
			btnPay.setOnClickListener(this);
		} else
			btnPay.setVisibility(View.INVISIBLE);

	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back:
			finish();
			break;
		case R.id.order_pay:
			swipCard();
			break;
		default:
			break;
		}
	}

	private void swipCard()
	{
		// Sets static fields on PayAnyFeeArrearage for the swipe flow: no business type, and the
		// order's fee as the amount.
		PayAnyFeeArrearage.businessType = null;
		PayAnyFeeArrearage.mamount = informations.order.getFee();
		Intent intent = new Intent();
		intent.putExtra("action", PAY_ORDER);
		intent.putExtra("description", informations.order.getOrderDesc());
		intent.putExtra("title", RFTApplication.getStr(R.string.pay_order));

		intent.setClass(context, PoseeyManager.class);
		startActivity(intent);
	}

	private void pay()
	{
		// Builds the request from the order's fee, service type and trade id, the swiped POS id, a
		// key from getKey2 and the cached user id. The channel is fixed at "1".
		CMD_PayOrders cmds = new CMD_PayOrders();
		cmds.setFee(informations.order.getFee());
		cmds.setPayChannel("1");
		cmds.setPosId(informations.pos.getPosId());
		cmds.setPosInfo(informations.getKey2());
		cmds.setServiceType(informations.order.getServiceType());
		cmds.setTradeId(informations.order.getTradeId());
		cmds.setUserId(Cacher.USER_ID);

		// Message code 8 routes the result to handler's first case.
		new Task_PayOrder(context, handler, 8, cmds).execute();
	}

	/**
	 * Per-screen holder for the order and the POS info. Both start null, and pos stays null until
	 * the PAY_ORDER broadcast arrives.
	 */
	class mInformations
	{
		private PosInfo pos;
		private Order order;

		public mInformations()
		{
			pos = null; order = null;
		}

		public String getKey2()
		{
			// Derived from the swiped POS info and the order's fee, with an empty third argument,
			// so pos must already be set.
			return KeyChain.getPublicKeyTwo(pos, order.getFee(), "");
		}
	}
}
