/*
 * Settings-style list screen. It builds seven labels from string resources, shows them through the
 * inner adapter, and maps each clicked position to an action: opening another activity, showing a
 * message dialog, or asking the user to confirm logout. Confirming logout clears the cache and
 * sends the MORE_LOGOUT broadcast that ModuleGroup listens for.
 */
package com.valtalor.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.cache.Cacher;
import com.valtalor.utils.SharedPreferenceUtils;

import java.util.ArrayList;

public class More extends Activity implements AdapterView.OnItemClickListener {
	private ArrayList<String> list;
	private Context context;
	private ListView listView;
	/**
	 * Action of the logout broadcast; ModuleGroup registers for it and returns to its home tab
	 * when it arrives.
	 */
	public static final String MORE_LOGOUT = "com.valtalor.more.logout";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more);
		context = this;
		// The order of these entries must match the position cases in onItemClick; for example,
		// index 4 is logout, 5 is help and 6 is about.
		list = new ArrayList<String>();
		list.add(RFTApplication.getStr(R.string.farm_withdrawal));
		list.add(RFTApplication.getStr(R.string.device_management));
		list.add(RFTApplication.getStr(R.string.versioninfo));
		list.add(RFTApplication.getStr(R.string.posbattery));
		list.add(RFTApplication.getStr(R.string.logout));
		list.add(RFTApplication.getStr(R.string.help));
		list.add(RFTApplication.getStr(R.string.about));
		listView = (ListView) this.findViewById(R.id.more_list);
		listView.setAdapter(new mAdapter());
		listView.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Intent intent = new Intent();
		// Positions outside 0 to 6 fall through the switch with no action.
		switch (position) {
		case 0:
			intent.setClass(context, FarmWithdrawal.class);
			startActivity(intent);
			break;
		case 1:
			intent.setClass(context, DeviceManagment.class);
			startActivity(intent);
			break;

		case 2:
			showMsg(RFTApplication.getStr(R.string.moreversionmsg));
			break;
		case 3:
			// The battery value comes from shared preferences. A null or empty value shows the
			// no-input message; otherwise the label and the value are shown, separated by a space.
			String battery = SharedPreferenceUtils.getBattery();
			if (battery != null && !battery.equals("")) {
				showMsg(RFTApplication.getStr(R.string.posbattery) + " " + battery);
			} else {
				showMsg(RFTApplication.getStr(R.string.noinputpos));
			}

			break;

		case 4:
			showDialog();
			break;
		case 5:
			// Help and about both open WebPage, which is told which page to show by the
			// WebPage.TAG extra.
			intent.putExtra(WebPage.TAG, WebPage.HELP);
			intent.setClass(context, WebPage.class);
			startActivity(intent);
			break;
		case 6:
			intent.putExtra(WebPage.TAG, WebPage.ABOUT);
			intent.setClass(context, WebPage.class);
			startActivity(intent);
			break;
		}

	}

	/**
	 * Shows a single ok button whose listener is empty, so the click only closes the dialog.
	 */
	private void showMsg(String value) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		AlertDialog dialog = builder.create();
		dialog.setMessage(value);

		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, RFTApplication
				.getStr(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		dialog.show();
	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		AlertDialog dialog = builder.create();
		dialog.setMessage(RFTApplication.getStr(R.string.moreislogout));

		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, RFTApplication
				.getStr(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clears the cache before broadcasting, so ModuleGroup's receiver, which
						// reads Cacher.LOGIN, runs after the clear.
						Cacher.clearCache();
						sendBroadcast(new Intent(MORE_LOGOUT));
					}
				});
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, RFTApplication
				.getStr(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		dialog.show();

	}

	/**
	 * Adapter over the label list; each item's id is its position.
	 */
	class mAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			// Inflates a row only when no recycled view is supplied, then sets the label for the
			// position.
			if (view == null) {
				LayoutInflater factory = LayoutInflater
						.from(More.this.context);
				view = factory.inflate(R.layout.listdialog_item2, null);
			}
			TextView t = (TextView) view.findViewById(R.id.listdialog_text);
			t.setText(list.get(position));

			return view;
		}

	}

}
