/*
 * Performs a transfer on a worker thread behind a non-cancelable progress dialog and reports the
 * RE_Common reply to the caller's Handler. The dialog shown in onPreExecute is dismissed in
 * onPostExecute on the UI thread. onPostExecute wraps the result in a Bundle under "result" and
 * sends it with the caller's message code.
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
import com.valtalor.https.cmds.CMD_Transfer;
import com.valtalor.https.result.RE_Common;
import com.valtalor.utils.Const;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

/**
 * 转帐
 */
public class Task_Transfer extends AsyncTask<String, String, RE_Common> {

	private Context context;
	private Handler handler;
	private int what;
	private CMD_Transfer cmd;
	private ProgressDialog dialog;

	public Task_Transfer(Context context, Handler handler, int what,
			CMD_Transfer cmd) {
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
			dialog.setMessage(RFTApplication.getStr(R.string.transfering));
			// Non-cancelable, so the user cannot leave the dialog while the transfer request is
			// running.
			dialog.setCancelable(false);
		}

		dialog.show();
	}

	@Override
	protected RE_Common doInBackground(String... params) {

		RE_Common result = null;
		// Const.TESTING replaces the request with a one-second wait and a canned success; an
		// interruption leaves null.
		if (Const.TESTING) {
			try {
				Thread.sleep(1000);
				result = new RE_Common();
				result.setSuccess(true);
				result.setResult("1204");
				result.setReason("测试用的");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			try {
				// Exceptions are printed and not rethrown, so the handler cannot tell a network
				// error from a JSON error: both arrive as null.
				result = (RE_Common) TaskManager.getInstance().excute(19, cmd);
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
	protected void onPostExecute(RE_Common result) {
		super.onPostExecute(result);
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("result", result);
		Message msg = new Message();
		msg.what = what;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
