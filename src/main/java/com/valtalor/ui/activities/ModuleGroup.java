/*
 * Hosts the app's main screen as an ActivityGroup. It shows a bar of four tabs; each tab starts a
 * child activity through the local activity manager and places that child's window inside the
 * container layout. On creation it opens the first tab and starts PoseeyService and TimerService.
 * The quit dialog raised by the Back key clears the cache, stops both services and closes the
 * group. While in front, it listens for device-check broadcasts and for the logout broadcast sent
 * by More, which sends the group back to the first tab and re-applies the tab bar's visibility.
 */
package com.valtalor.ui.activities;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.cache.Cacher;
import com.valtalor.poseey.service.PoseeyService;
import com.valtalor.poseey.service.TimerService;
import com.valtalor.utils.DialogFactory;

@SuppressWarnings("deprecation")
public class ModuleGroup extends ActivityGroup implements View.OnClickListener {

	/**
	 * Tab bar that is visible only while Cacher.LOGIN is true, as set in onResume and resetLogin.
	 */
	private LinearLayout fastTabs;
	private LinearLayout tab1;
	private LinearLayout tab2;
	private LinearLayout tab3;
	private LinearLayout tab4;

	/**
	 * Holds the decor view of the child activity for the selected tab, one child at a time.
	 */
	private LinearLayout container;

	/**
	 * Icon and label of each tab; resetTabsBG switches them between the normal and pressed looks.
	 */
	private ImageView tab1bg;
	private ImageView tab2bg;
	private ImageView tab3bg;
	private ImageView tab4bg;

	private TextView t1;
	private TextView t2;
	private TextView t3;
	private TextView t4;

	private Context context;

	
	/**
	 * Quit dialog, built on the first Back press and reused afterwards.
	 */
	private AlertDialog dialog;
	
	@Override
	public void onStart() {
		super.onStart();

	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(
					"com.valtalor.poseey.poseey.checking.device")) {
				
				DialogFactory.showCheckDevice(context,
						intent.getStringExtra("com.valtalor.poseey.show.msg"));
				

			}
			if (intent.getAction().equals(
					"com.valtalor.poseey.finish.checking.device")) {
				

				DialogFactory.dismissCheckDevice();
												

			}
			if (intent.getAction().equals(
					"com.valtalor.poseey.checking.device.error")) {
				

				DialogFactory.getAlertDialog(context, intent
						.getStringExtra("com.valtalor.poseey.error.msg"));
				
			}

			// More sends this action after clearing the cache when the user confirms logout.
			if (intent.getAction().equals(More.MORE_LOGOUT)) {
				resetLogin();
			}

		}
	};

	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so broadcasts only reach the group while it is
		// in front.
		this.unregisterReceiver(receiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The window feature is requested before any content is set, as Android requires. Here
		// setContentView also runs before super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.group);
		super.onCreate(savedInstanceState);

		context = this;

		fastTabs = (LinearLayout) findViewById(R.id.fast_tabs);

		tab1 = (LinearLayout) findViewById(R.id.fast_tab1);
		tab2 = (LinearLayout) findViewById(R.id.fast_tab2);
		tab3 = (LinearLayout) findViewById(R.id.fast_tab3);
		tab4 = (LinearLayout) findViewById(R.id.fast_tab4);
		container = (LinearLayout) findViewById(R.id.container);

		tab1bg = (ImageView) findViewById(R.id.fast_tab1_imag);
		tab2bg = (ImageView) findViewById(R.id.fast_tab2_imag);
		tab3bg = (ImageView) findViewById(R.id.fast_tab3_imag);
		tab4bg = (ImageView) findViewById(R.id.fast_tab4_imag);

		t1 = (TextView) findViewById(R.id.text_1);
		t2 = (TextView) findViewById(R.id.text_2);
		t3 = (TextView) findViewById(R.id.text_3);
		t4 = (TextView) findViewById(R.id.text_4);

		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
		tab4.setOnClickListener(this);

		// Opens the home tab before the two services are started.
		selectTab(0);

		startPoseeyService();
		startTimerService();
		
		
	}

	private void startPoseeyService() {
		Intent i = new Intent();
		i.setClass(context, PoseeyService.class);
		startService(i);
	}
	
	private void stopPoseeyService() {
		Intent i = new Intent();
		i.setClass(context, PoseeyService.class);
		stopService(i);
	}
	private void startTimerService() {
		Intent i = new Intent();
		i.setClass(context, TimerService.class);
		startService(i);
	}
	private void stopTimerService() {
		Intent i = new Intent();
		i.setClass(context, TimerService.class);
		stopService(i);
	}
	@Override
	protected void onResume() {
		// Tab bar visibility follows the login flag each time the group comes back to the front,
		// so a change to Cacher.LOGIN made while it was away is shown on return.
		if (Cacher.LOGIN) {
			if (fastTabs.getVisibility() != View.VISIBLE) {
				fastTabs.setVisibility(View.VISIBLE);
			}
		} else {
			if (fastTabs.getVisibility() != View.GONE) {
				fastTabs.setVisibility(View.GONE);
			}
		}
		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.valtalor.poseey.poseey.checking.device");
		filter.addAction("com.valtalor.poseey.finish.checking.device");
		filter.addAction("com.valtalor.poseey.checking.device.error");
		filter.addAction(More.MORE_LOGOUT);

		registerReceiver(receiver, filter);
		super.onResume();
	}

	private void resetLogin() {
		// Always returns to the home tab first, then shows or hides the tab bar according to
		// Cacher.LOGIN at that moment.
		selectTab(0);
		if (Cacher.LOGIN) {
			if (fastTabs.getVisibility() != View.VISIBLE) {
				fastTabs.setVisibility(View.VISIBLE);
			}
		} else {
			if (fastTabs.getVisibility() != View.GONE) {
				fastTabs.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Resets all four tabs to their normal icon and black text, then gives only the chosen index
	 * (0 to 3) its pressed icon and white text. Any other index leaves every tab unhighlighted.
	 */
	private void resetTabsBG(int whichTab) {
		tab1bg.setBackgroundResource(R.drawable.tab_home);
		tab2bg.setBackgroundResource(R.drawable.tab_orders);
		tab3bg.setBackgroundResource(R.drawable.tab_account_management);
		tab4bg.setBackgroundResource(R.drawable.tab_more);

		t1.setTextColor(Color.BLACK);
		t2.setTextColor(Color.BLACK);
		t3.setTextColor(Color.BLACK);
		t4.setTextColor(Color.BLACK);

		switch (whichTab) {
		case 0:
			tab1bg.setBackgroundResource(R.drawable.tab_home_press);
			t1.setTextColor(Color.WHITE);
			break;
		case 1:
			tab2bg.setBackgroundResource(R.drawable.tab_orders_press);
			t2.setTextColor(Color.WHITE);
			break;
		case 2:
			tab3bg
					.setBackgroundResource(R.drawable.tab_account_management_press);
			t3.setTextColor(Color.WHITE);
			break;
		case 3:
			tab4bg.setBackgroundResource(R.drawable.tab_more_press);
			t4.setTextColor(Color.WHITE);
			break;
		default:
			break;
		}
	}

	/**
	 * Empties the container, highlights the tab and starts its child under a fixed id; for
	 * example, 1 starts TradeSearch under the id "TradeSearch". Each intent sets
	 * FLAG_ACTIVITY_CLEAR_TOP, and the child's decor view then fills the container. This class
	 * only passes values 0 to 3.
	 */
	private void selectTab(int which) {
		container.removeAllViews();
		Window w = null;
		Intent i = null;
		switch (which) {
		case 0:
			resetTabsBG(0);
			i = new Intent(context, HomePage.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			w = getLocalActivityManager().startActivity("HomePage", i);
			break;
		case 1:
			resetTabsBG(1);
			i = new Intent(context, TradeSearch.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			w = getLocalActivityManager().startActivity("TradeSearch", i);
			break;
		case 2:
			resetTabsBG(2);
			i = new Intent(context, AccountManagment.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			w = getLocalActivityManager().startActivity("AccountManagment", i);
			break;
		case 3:
			resetTabsBG(3);
			i = new Intent(context, More.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			w = getLocalActivityManager().startActivity("More", i);
			break;

		default:
			break;
		}
		container.addView(w.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fast_tab1:
			selectTab(0);
			break;
		case R.id.fast_tab2:
			selectTab(1);
			break;
		case R.id.fast_tab3:
			selectTab(2);
			break;
		case R.id.fast_tab4:
			selectTab(3);
			break;
		default:
			break;
		}

	}

	/**
	 * Back is always consumed here and never reaches the children. Both the press and the release
	 * arrive here; the isShowing check keeps the second event from showing the dialog again.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Log.i("AAA", "Group  key back");
			if (dialog == null) {
				dialog = showDialog();
				dialog.show();
			} else if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
			ret = true;
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}
	/**
	 * Also stores the new dialog in the field, so later Back presses reuse it.
	 */
	private AlertDialog showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		dialog = builder.create();
		dialog.setMessage(RFTApplication.getStr(R.string.quit));

		// The confirming button, labelled ok, is set as the negative button, and the cancel label
		// goes on the positive one. The cancel listener is empty, so that click only dismisses the
		// dialog.
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, RFTApplication.getStr(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clears the cache and stops both services started in onCreate before
						// finishing.
						Cacher.clearCache();
						stopPoseeyService();
						stopTimerService();
						finish();

					}
				});
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, RFTApplication.getStr(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		return dialog;
		

	}
}
