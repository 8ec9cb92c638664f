/*
 * Shows the signed-in user's real-name verification record. onCreate binds the views and at once
 * starts Task_RealAuthQry with the cached user id. The task answers through the handler with
 * message code 42, whose Bundle holds the RE_RealNameQry under "result". A response code of "0000"
 * fills the detail panel; anything else, including a null result, shows the wait panel with a
 * status text and a retry row. Both buttons close this screen and open RealAuthenStartActivity,
 * and while the screen is in the foreground a receiver shows a device-check dialog.
 */
package com.valtalor.ui.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtalor.R;
import com.valtalor.cache.Cacher;
import com.valtalor.data.domain.cerType;
import com.valtalor.https.cmds.CMD_RealAuthenQry;
import com.valtalor.https.result.RE_RealNameQry;
import com.valtalor.https.task.Task_RealAuthQry;
import com.valtalor.utils.Const;
import com.valtalor.utils.DialogFactory;
import com.valtalor.utils.LocalIO;

import java.util.ArrayList;

public class RealAuthenQueryActivity extends Activity implements
		OnClickListener {

	private Context context;

	private ImageView back;
	private Button authenButton;
	private LinearLayout real_midinfoLayout;

	// 显示
	private TextView real_isreal, real_realname, real_certytype, real_certyNum;
	private LinearLayout real_auwaitLayout;
	private TextView real_waitlongtxt;

	private String real_waitauthing = "";
	private String real_waitauthfailed = "";
	private String real_waitauthnoauth = "";
	private LinearLayout real_autrylayout = null;
	private Button real_autryagain = null;

	/**
	 * Created on the activity's thread, so both branches may touch views directly. Code 99 closes
	 * the screen; code 42 must match the code handed to the task in postRealName.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 99:
				finish();
				break;

			case 42:// 实名认证刷新
				Bundle data = msg.getData();
				RE_RealNameQry result = (RE_RealNameQry) data
						.getSerializable("result");
				// A null result fails this test, so failedQry receives null and falls back to the
				// generic failure text.
				if (result != null && result.getRescode().equals("0000")) {
					sucessQry(result);
				} else {
					failedQry(result);
				}
				break;
			}
		}

	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the device-check action is handled; the extra under
			// "com.valtalor.poseey.show.msg" becomes the dialog text.
			if (intent.getAction().equals(
					"com.valtalor.poseey.poseey.checking.device"))
				DialogFactory.showCheckDevice(context, intent
						.getStringExtra("com.valtalor.poseey.show.msg"));

		}
	};

	private IntentFilter filter = null;

	@Override
	protected void onResume() {
		super.onResume();
		// A new filter is built on every resume, and this registration is paired with the
		// unregistration in onPause, so the dialog can appear only while the screen is visible.
		filter = new IntentFilter();
		filter.addAction("com.valtalor.poseey.poseey.checking.device");
		// From Android 13 the receiver is registered as not exported, so only this app's
		// broadcasts reach it; on older versions a sender must hold Const.BROADCAST_PERMISSION.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, Const.BROADCAST_PERMISSION, null);
		}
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
		setContentView(R.layout.activity_realauthenquery);
		context = this;
		init();
		// The query runs once per creation, not on every resume.
		postRealName();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		authenButton = (Button) findViewById(R.id.button_AuthenQuery);
		real_midinfoLayout = (LinearLayout) findViewById(R.id.real_querymidlayout);
		authenButton.setOnClickListener(this);
		real_isreal = (TextView) findViewById(R.id.real_isreal);
		real_realname = (TextView) findViewById(R.id.real_realname);
		real_certytype = (TextView) findViewById(R.id.real_certytype);
		real_certyNum = (TextView) findViewById(R.id.real_certynum);
		real_auwaitLayout = (LinearLayout) findViewById(R.id.real_waitpromt);
		real_waitlongtxt = (TextView) findViewById(R.id.real_waitlongtxt);

		// All three wait texts are loaded here, but only the in-progress and generic-failure
		// strings are read later, by startQry and failedQry.
		real_waitauthing = getResources().getString(R.string.realname_auing);
		real_waitauthnoauth = getResources().getString(R.string.realname_aunoau);
		real_waitauthfailed = getResources().getString(R.string.realname_aufailed);

		real_autrylayout = (LinearLayout) findViewById(R.id.real_atconceauth);
		real_autryagain = (Button) findViewById(R.id.real_atconceauthbtn);
		real_autryagain.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// The retry row and the main button lead to the same place. This screen finishes first, so
		// going back from the start screen does not return here.
		case R.id.real_atconceauthbtn:
			finish();
			Intent intent = new Intent();
			intent.setClass(this, RealAuthenStartActivity.class);
			startActivity(intent);
			break;
		case R.id.button_AuthenQuery:
			finish();
			Intent i = new Intent();
			i.setClass(this, RealAuthenStartActivity.class);
			startActivity(i);
			break;

		default:
			break;
		}

	}

	/**
	 * Puts the screen in its loading state: details hidden, wait panel shown with the in-progress
	 * text, retry row hidden.
	 */
	private void startQry() {
		real_midinfoLayout.setVisibility(View.INVISIBLE);
		real_auwaitLayout.setVisibility(View.VISIBLE);
		real_waitlongtxt.setText(real_waitauthing);
		real_waitlongtxt.setVisibility(View.VISIBLE);
		real_autrylayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Even when the response code is not "0000", a certification status from "0001" to "0004"
	 * still picks its own string. Any other status shows the server message: status "0009" with
	 * resmsg "x" shows "x". A null text is shown as empty, and the retry row is always made
	 * visible.
	 */
	private void failedQry(RE_RealNameQry requery) {
		real_midinfoLayout.setVisibility(View.INVISIBLE);
		real_auwaitLayout.setVisibility(View.VISIBLE);
		String status = null;
		if (requery != null) {
			String statusindex = requery.getRecertistatus();

			if ("0001".equals(statusindex)) {

				status = getResources().getString(R.string.realname_ausucess);
			} else if ("0002".equals(statusindex)) {
				status = getResources()
						.getString(R.string.realname_auaufailed);
			} else if ("0003".equals(statusindex)) {
				status = getResources().getString(R.string.realname_auauing);
			} else if ("0004".equals(statusindex)) {
				status = getResources().getString(R.string.realname_auaunoau);
			} else {
				status = requery.getResmsg();
			}

		} else {
			status = real_waitauthfailed;
		}

		real_waitlongtxt.setText(status == null ? "" : status);
		real_waitlongtxt.setVisibility(View.VISIBLE);
		real_autrylayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills the detail panel from a successful response and hides every wait and retry view.
	 * Unlike failedQry, an unknown status maps to a data-error string rather than to the server
	 * message.
	 */
	private void sucessQry(RE_RealNameQry requery) {
		real_midinfoLayout.setVisibility(View.VISIBLE);
		String statusindex = requery.getRecertistatus();
		String status = null;
		if ("0001".equals(statusindex)) {

			status = getResources().getString(R.string.realname_ausucess);
		} else if ("0002".equals(statusindex)) {
			status = getResources().getString(R.string.realname_auaufailed);
		} else if ("0003".equals(statusindex)) {
			status = getResources().getString(R.string.realname_auauing);
		} else if ("0004".equals(statusindex)) {
			status = getResources().getString(R.string.realname_auaunoau);
		} else {
			status = getResources().getString(R.string.realname_auaudataerr);
		}

		real_isreal.setText(status);
		String realname = requery.getReusername();
		real_realname.setText(realname);
		String certype = requery.getRecertype();
		// The raw certificate code is the fallback label. It is replaced by the name of the first
		// entry in the certype raw resource whose code matches.
		String cerName = certype;
		ArrayList<cerType> certiList = LocalIO.loadCerType(context,
				R.raw.certype);
		for (int i = 0; i < certiList.size(); i++) {
			cerType acer = certiList.get(i);
			if (acer.getTypeCode().equals(certype)) {
				cerName = acer.getTypeName();
				break;
			}
		}
		real_certytype.setText(cerName);
		// Once a certificate-type label is shown, the button that leads to a new verification is
		// removed.
		if (!real_certytype.getText().equals("")
				&& real_certytype.getText() != null) {
			authenButton.setVisibility(View.GONE);
		}
		String certycode = requery.getRecertcode();
		if (certycode == null) {
			certycode = "";
		} else if (certycode.length() > 4) {
			certycode = "****"
					+ certycode.substring(certycode.length() - 4,
							certycode.length());
		}
		real_certyNum.setText(certycode);

		real_auwaitLayout.setVisibility(View.GONE);
		real_waitlongtxt.setVisibility(View.GONE);
		real_autrylayout.setVisibility(View.GONE);
	}

	private void postRealName() {

		CMD_RealAuthenQry cmd = new CMD_RealAuthenQry();
		// Cacher.USER_ID_ORIGINAL must already be set when this screen opens; the request carries
		// only that id.
		cmd.setUserId(Cacher.USER_ID_ORIGINAL);

		Task_RealAuthQry task = new Task_RealAuthQry(this, handler,
				42, cmd);

		task.execute();
	}

}
