/*
 * Shows the home screen: a grid of business entries held in a single-page ViewPager, with a header
 * that changes with login state. A tap on a grid cell does not open a page directly. It broadcasts
 * ITEM_CLICKED with the business id. The receiver then calls StartBusinessPage, or sends the user
 * to the login page when not logged in. StartBusinessPage maps each id to a target activity plus
 * any extras it needs. onResume re-reads the login state each time the screen returns, so the
 * header shows either the logo and login area or the user's name.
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
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.cache.Cacher;
import com.valtalor.data.domain.Business;
import com.valtalor.utils.Const;

import java.util.ArrayList;

public class HomePage extends Activity implements View.OnClickListener {

	/**
	 * Both the grid cells that send this action and the receiver below use this one string.
	 */
	public static final String ITEM_CLICKED = "com.valtalor.homepage.item.clicked";

	private Context context;

	private ViewPager pager;
	/**
	 * The pager's pages, built in initViews. Only the one grid page is added.
	 */
	private ArrayList<View> mPagers = new ArrayList<View>();
	private ImageView point1, point2;
	private LinearLayout loginArea;

	/**
	 * The list order is the grid order, and getView gates the entry at index 2 by position.
	 */
	private ArrayList<Business> businesses;

	private TextView titleText;
	private RelativeLayout titleTop;

	private ImageView logo;
	private TextView showUserName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.homepage);
		context = this;
		initViews();
	}

	private IntentFilter filter = new IntentFilter();

	// Registered on the first onStart only: onDestroy releases it once.
	@Override
	protected void onStart() {
		super.onStart();
		// The filter doubles as the "already registered" flag, since it gains its action only on
		// the first call.
		if (filter.countActions() > 0)
			return;
		filter.addAction(ITEM_CLICKED);
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ITEM_CLICKED)) {
				// A broadcast without "busID" yields -1 and is ignored. When not logged in, the
				// login page opens instead, and the chosen business is not kept.
				int busID = intent.getIntExtra("busID", -1);
				if (busID != -1) {
					if (Cacher.LOGIN) {
						StartBusinessPage(busID);
					} else
						StartBusinessPage(Const.PAGE_LOGIN);
				}

			}

		}
	};

	private void initViews() {

		businesses = new ArrayList<Business>();

		// The third entry (index 2) is the real-name transfer. The click handler in GridAdapter
		// checks it by that index.
		businesses.add(new Business(R.drawable.balance, RFTApplication.getStr(R.string.search_balance), Const.SEARCH_BALANCE));

		businesses.add(new Business(R.drawable.realname, RFTApplication.getStr(R.string.realname_authen),
				Const.REALNAME_AUTHEN));

		businesses.add(new Business(R.drawable.transfer, RFTApplication.getStr(R.string.realname_transfer),
				Const.REALNAME_TRANSFER));

		businesses.add(new Business(R.drawable.creditcardrepay, RFTApplication.getStr(R.string.creditcard_repay),
				Const.CREDITCARD_REPAY));
		businesses.add(new Business(R.drawable.phone_recharge, RFTApplication.getStr(R.string.phone_recharge),
				Const.PHONE_RECHARGE));

		businesses.add(new Business(R.drawable.water, RFTApplication.getStr(R.string.any_pay_water),
				Const.FEE_WATER));
		businesses.add(new Business(R.drawable.electricity, RFTApplication.getStr(R.string.any_pay_elec),
				Const.FEE_ELECTRIC));
		businesses.add(new Business(R.drawable.gas, RFTApplication.getStr(R.string.any_pay_gas), Const.FEE_GAS));
		businesses.add(new Business(R.drawable.catv, RFTApplication.getStr(R.string.trade_type_20024),
				Const.FEE_CATV));

		businesses.add(new Business(R.drawable.payorder, RFTApplication.getStr(R.string.pay_order), Const.PAY_ORDER));

		businesses.add(new Business(R.drawable.loan, RFTApplication.getStr(R.string.loan_repay), Const.LOAN_REPAY));

		businesses.add(new Business(R.drawable.buydevice, RFTApplication.getStr(R.string.buy_device), Const.DEVICE_BUY));

		// The whole grid is inflated once and becomes the pager's only page.
		View v = LayoutInflater.from(context).inflate(R.layout.homegrid, null);
		GridView gridView = (GridView) v.findViewById(R.id.home_grid);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setAdapter(new GridAdapter());
		mPagers.add(v);

		point1 = (ImageView) findViewById(R.id.point1);
		point2 = (ImageView) findViewById(R.id.point2);
		// The first dot is highlighted before the pager exists, matching the page it opens on.
		setPosition(0);

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new MyPagerAdapter());
		pager.setOnPageChangeListener(new MyCallBack());

		logo = (ImageView) findViewById(R.id.logo);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setVisibility(View.INVISIBLE);
		loginArea = (LinearLayout) findViewById(R.id.login_area);
		loginArea.setOnClickListener(this);

		titleTop = (RelativeLayout) findViewById(R.id.title_top);
		showUserName = (TextView) findViewById(R.id.show_user_name);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every return to the screen, for example coming back from Login, so the
		// header follows the current login state. The name shown prefers VALID_NAME and falls back
		// to LOGIN_NAME_ORIGINAL when that is null or empty.
		if (Cacher.LOGIN) {
			logo.setVisibility(View.GONE);
			loginArea.setVisibility(View.INVISIBLE);
			titleText.setVisibility(View.VISIBLE);
			titleTop.setVisibility(View.VISIBLE);

			if (Cacher.VALID_NAME != null && Cacher.VALID_NAME.length() > 0) {
				showUserName.setText(Cacher.VALID_NAME);
			} else
				showUserName.setText(Cacher.LOGIN_NAME_ORIGINAL);
		} else {
			logo.setVisibility(View.VISIBLE);
			loginArea.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.INVISIBLE);
			titleTop.setVisibility(View.GONE);
		}

	}

	private void setPosition(int position) {
		// There are only two dots. Any position other than 0 or 1 leaves them unchanged.
		switch (position) {
		case 0:
			point1.setBackgroundResource(R.drawable.point_blue);
			point2.setBackgroundResource(R.drawable.point_gray);
			break;

		case 1:
			point1.setBackgroundResource(R.drawable.point_gray);
			point2.setBackgroundResource(R.drawable.point_blue);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_area: // 点击头像登录
			if (!Cacher.LOGIN)
				StartBusinessPage(Const.PAGE_LOGIN);

			break;
		}
	}

	class MyCallBack implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			Log.i("AAA", "selected = " + position);
			setPosition(position);
		}

	}

	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPagers.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its view, which instantiateItem returns, so the comparison
			// is by identity.
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mPagers.get(position));
			return mPagers.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mPagers.get(position));
		}
	}

	/**
	 * Each case sets the target activity and any extras, then the single startActivity call opens
	 * it. The water, electricity and gas cases share PayAnyFee and differ only in the "business"
	 * extra. Cable TV passes its own code to PayAnyFeeGas. The WebPage cases choose their content
	 * through the WebPage.TAG extra.
	 */
	private void StartBusinessPage(int type) {
		Intent intent = new Intent();

		switch (type) {
		case Const.SEARCH_BALANCE: // 余额查询
			intent.setClass(context, PoseeyManager.class);
			intent.putExtra("action", "com.valtalor.search.balance");
			intent.putExtra("description", "");
			intent.putExtra("title", "");
			break;

		case Const.REALNAME_AUTHEN: // 实名认证
			intent.setClass(context, RealNameAuthenActivity.class);
			// REORDER_TO_FRONT brings an existing instance of the activity forward instead of
			// stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			break;

		case Const.REALNAME_TRANSFER: // 实名转账
			intent.setClass(context, RealNameTransferActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			break;

		case Const.TRANSFER_AND_REMIT: // 实名转账
			intent.setClass(context, RealNameTransferPost.class);
			break;

		case Const.CREDITCARD_REPAY: // 信用卡还款
			intent.setClass(context, CreditCardRepay.class);
			break;

		case Const.LOAN_REPAY: // 贷款还款
			intent.setClass(context, LoanRepay.class);
			break;

		case Const.FARM_WITHDRAWAL: // 惠农提现
			intent.setClass(context, FarmWithdrawal.class);
			break;

		case Const.PHONE_RECHARGE: // 手机充值
			intent.setClass(context, PhoneRecharge.class);
			break;

		case Const.FEE_WATER: // 水费
			intent.putExtra("business", "151302");
			intent.setClass(context, PayAnyFee.class);
			break;

		case Const.FEE_ELECTRIC: // 电费
			intent.putExtra("business", "151301");
			intent.setClass(context, PayAnyFee.class);
			break;

		case Const.FEE_GAS: // 燃气费
			intent.putExtra("business", "151303");
			intent.setClass(context, PayAnyFee.class);
			break;

		case Const.FEE_CATV: // 有线电视
			intent.putExtra("business", "151601");
			intent.setClass(context, PayAnyFeeGas.class);
			break;

		case Const.FEE_GAME_CARD: // 游戏充值
			intent.setClass(context, FeeGames.class);
			break;

		case Const.PAY_ORDER: // 无卡缴费
			intent.setClass(context, PayOrder.class);
			break;

		case Const.ACCOUNT_MANAGEMENT: // 账户管理
			intent.setClass(context, AccountManagment.class);
			break;
		case Const.DEVICE_MANAGEMENT: // 设备管理
			intent.setClass(context, DeviceManagment.class);
			break;
		case Const.DEVICE_BUY: // 我要办卡
			intent.putExtra(WebPage.TAG, WebPage.BUY_DEVICE);
			intent.setClass(context, WebPage.class);
			break;
		case Const.HELP:
			intent.putExtra(WebPage.TAG, WebPage.HELP);
			intent.setClass(context, WebPage.class);
			break;
		case Const.ABOUT:
			intent.putExtra(WebPage.TAG, WebPage.ABOUT);
			intent.setClass(context, WebPage.class);
			break;

		case Const.PAGE_LOGIN: // 点击头像登录
			intent.setClass(context, Login.class);
			break;
		}

		startActivity(intent);
	}

	// 九宫格
	class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return businesses.size();
		}

		@Override
		public Object getItem(int position) {
			return businesses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled cell may still hold another position's content and listener, so the
			// image, name and click listener are reset on every call. Only a null convertView is
			// inflated fresh.
			View v = convertView;
			if (v == null) {
				LayoutInflater inflator = LayoutInflater.from(context);
				v = inflator.inflate(R.layout.homepage_item, null);
			}

			ImageView imag = (ImageView) v.findViewById(R.id.image);
			TextView text = (TextView) v.findViewById(R.id.name);

			imag.setImageResource(businesses.get(position).getImage());
			text.setText(businesses.get(position).getName());
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Index 2 is the transfer entry. When IS_VALID is "0", a toast blocks the
					// transfer and nothing is broadcast. All other taps go through the broadcast,
					// so the receiver's login check applies to them.
					if(position == 2 && Cacher.IS_VALID.equals("0"))
						Toast.makeText(HomePage.this, "您尚未实名验证，请先验证实名，再进行转账。如您已实名验证成功，请退出客户端重新登录。", Toast.LENGTH_SHORT).show();
					else{
						Intent intent = new Intent(ITEM_CLICKED);
						intent.putExtra("busID", businesses.get(position).getBusID());
						context.sendBroadcast(intent);
					}
				}
			});

			return v;
		}
	}

}
