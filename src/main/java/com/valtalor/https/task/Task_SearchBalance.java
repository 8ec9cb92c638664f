/*
 * Queries a debit card balance on a worker thread behind a non-cancelable progress dialog and
 * forwards the RE_DebitCardBalance reply to the caller's Handler. The dialog appears in
 * onPreExecute and is closed in onPostExecute on the UI thread. onPostExecute then puts the result
 * in a Bundle under "result" and sends it with the caller's message code, so one Handler can tell
 * several tasks apart.
 */
package com.valtalor.https.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.https.cmds.CMD_DebitCardBalance;
import com.valtalor.https.result.RE_DebitCardBalance;
import com.valtalor.utils.Const;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

/**
 * 余额查询
 */
public class Task_SearchBalance extends
		AsyncTask<String, String, RE_DebitCardBalance> {

	private Context context;
	private Handler handler;
	private int what;
	private ProgressDialog dialog;
	private CMD_DebitCardBalance cmd;

	public Task_SearchBalance(Context context, Handler handler, int what,
			CMD_DebitCardBalance cmd) {
		super();
		this.context = context;
		this.handler = handler;
		this.what = what;
		this.cmd = cmd;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (dialog == null) {
			dialog = new ProgressDialog(context);
			dialog.setMessage(RFTApplication.getStr(R.string.searching_balance));
			dialog.setCancelable(false);
		}

		dialog.show();
	}

	@Override
	protected RE_DebitCardBalance doInBackground(String... params) {

		RE_DebitCardBalance result = null;
		// Const.TESTING returns a canned success with a fixed amount string after two seconds,
		// skipping the request.
		if (Const.TESTING) {
			try {
				Thread.sleep(2000);
				result = new RE_DebitCardBalance();
				result.setAmount("999999");
				result.setSuccess(true);
				result.setResult("1204");
				result.setReason("测试用的");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			try {
				// The amount comes back as a String in the result object; failures caught below
				// leave the result null.
				result = (RE_DebitCardBalance) TaskManager.getInstance().excute(11, cmd);
				System.out.println("sssssssssss");
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(RE_DebitCardBalance result) {
		super.onPostExecute(result);
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		// A null result is still sent; the receiver must check for it.
		Bundle bundle = new Bundle();
		bundle.putSerializable("result", result);
		Message msg = new Message();
		msg.what = what;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
