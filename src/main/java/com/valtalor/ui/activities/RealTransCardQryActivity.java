/*
 * Queries the server for the current user's real-name transaction cards and lists each card's
 * bank, masked certificate number and authentication status. onCreate looks up the views and then
 * starts Task_RealTransCardQry. The task reports back to the handler with what 43 and a
 * RE_RealTransCardQry under the key "result", and RESCODE decides between the failure and success
 * paths. While the screen is in the foreground, a broadcast receiver shows a device-check dialog
 * for one action.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtalor.R;
import com.valtalor.cache.Cacher;
import com.valtalor.data.domain.Bank;
import com.valtalor.https.cmds.CMD_RealTransCardQry;
import com.valtalor.https.result.RE_RealTransCardQry;
import com.valtalor.https.task.Task_RealTransCardQry;
import com.valtalor.utils.DialogFactory;
import com.valtalor.utils.LocalIO;

import java.util.ArrayList;

public class RealTransCardQryActivity extends Activity implements OnClickListener
{

	private ImageView back;

	private Context context;
	private LinearLayout real_midinfoLayout;
	private LinearLayout real_autrylayout = null;

	/**
	 * Runs on the main thread, so the result handlers can touch views directly. A null result or
	 * any RESCODE other than "0000" counts as failure, and what 99 closes the screen.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 43:
					RE_RealTransCardQry result = (RE_RealTransCardQry) msg.getData().getSerializable("result");
					if (result == null || !result.getRESCODE().equals("0000"))
					{
						failedQry(result);
					}
					else
					{
						sucessQry(result);
					}
					break;

				case 99:
					finish();
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Registering here and unregistering in onPause means device-check dialogs appear only while
	 * this screen is visible; each onResume builds a fresh filter.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		filter = new IntentFilter();
		filter.addAction("com.valtalor.poseey.poseey.checking.device");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		unregisterReceiver(receiver);
	}

	/**
	 * Shows the device-check dialog using the receiver's own context argument and the text from
	 * the "com.valtalor.poseey.show.msg" extra.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("com.valtalor.poseey.poseey.checking.device"))
			{
				DialogFactory.showCheckDevice(context, intent.getStringExtra("com.valtalor.poseey.show.msg"));
			}

		}
	};

	private IntentFilter filter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_realtranscardqry);
		context = this;

		// init must run before the query starts, because the success path writes into the layouts
		// that init looks up.
		init();
		postRealName();
	}

	private void init()
	{
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		real_midinfoLayout = (LinearLayout) findViewById(R.id.real_querymidlayout);
		real_autrylayout = (LinearLayout) findViewById(R.id.real_atconceauth);

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.back:
				finish();
				break;
			case R.id.real_atconceauthbtn:
				Intent intent = new Intent();
				intent.setClass(this, RealNameAuthenActivity.class);
				// CLEAR_TOP brings an existing RealNameAuthenActivity forward and closes anything
				// above it, instead of stacking a second copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;

			default:
				break;
		}
	}

	private void startQry()
	{
		real_midinfoLayout.setVisibility(View.INVISIBLE);
		real_autrylayout.setVisibility(View.INVISIBLE);
	}

	private void failedQry(RE_RealTransCardQry requery)
	{
	}

	/**
	 * Inflates one row per BANKS entry and appends it to the middle layout. Rows are only added,
	 * never removed.
	 */
	private void sucessQry(RE_RealTransCardQry requery)
	{
		real_midinfoLayout.setVisibility(View.VISIBLE);

		for (int i = 0; i < requery.getBANKS().size(); i++)
		{

			View view = View.inflate(this, R.layout.layout_realtranscardlist, null);

			TextView bankname = (TextView) view.findViewById(R.id.bankname);
			TextView bankcode = (TextView) view.findViewById(R.id.bankcode);
			TextView status = (TextView) view.findViewById(R.id.status);

			RE_RealTransCardQry.TransBank bank = requery.getBANKS().get(i);

			// Only the first four characters of the bank code are matched against the locally
			// stored bank list. On a match the bank name is shown; otherwise the shortened code
			// itself is shown.
			String name = bank.getBANKCODE();
			if (name != null)
			{
				ArrayList<Bank> bankList = LocalIO.loadBanks(context, "transpostbanks");
				if (name.length() > 4)
				{
					name = name.substring(0, 4);
				}
				for (int j = 0; j < bankList.size(); j++)
				{
					Bank abank = bankList.get(j);
					if (abank.getBankCode().equals(name))
					{
						name = abank.getBankName();
						break;
					}
				}
			}

			// Codes longer than four characters keep only their last four behind three asterisks,
			// e.g. "6222021234" becomes "***1234"; shorter or null codes are shown unchanged.
			String code = bank.getCERTCODE();
			if (code != null && code.length() > 4)
			{
				code = code.substring(code.length() - 4, code.length());
				code = "***" + code;
			}
			// Status codes 0001 to 0004 map to fixed labels; any other value gets the error label.
			String authCode = bank.getAUTHSTATU();
			if (authCode.equals("0001"))
			{// 已认证
				authCode = "已认证";
			}
			else if (authCode.equals("0002"))
			{// 认证中
				authCode = "认证中";
			}
			else if (authCode.equals("0003"))
			{// 认证失败
				authCode = "认证失败";
			}
			else if (authCode.equals("0004"))
			{// 未认证
				authCode = "未认证";
			}
			else
			{// 认证码错误
				authCode = "认证码错误";
			}
			bankname.setText(name + "\t|\t");
			bankcode.setText(code);
			status.setText(authCode);

			real_midinfoLayout.addView(view);

		}

	}

	private void postRealName()
	{
		CMD_RealTransCardQry cmd = new CMD_RealTransCardQry();

		// The query is keyed by the original user id from the cache.
		cmd.setUserId(Cacher.USER_ID_ORIGINAL);

		Task_RealTransCardQry task = new Task_RealTransCardQry(context,// context
				handler, // handler
				43, // what
				cmd); // cmd
		task.execute();
	}

}
