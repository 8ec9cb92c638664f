/*
 * Sends an unbind command on a worker thread behind a non-cancelable progress dialog, then reports
 * the result to the caller's Handler. onPreExecute shows the dialog and doInBackground performs
 * the request. onPostExecute, on the UI thread, dismisses the dialog and sends the result in a
 * Bundle under "result" with the caller's message code.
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
import com.valtalor.https.cmds.CMD_UnbindRFB;
import com.valtalor.https.result.RE_Common;
import com.valtalor.utils.Const;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

/**
 * 
 * 解绑
 */
public class Task_RFBUnbind extends AsyncTask<String, String, RE_Common> {

	private Context context;
	private Handler handler;
	private int what;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute, so both callbacks depend on that
	 * order.
	 */
	private ProgressDialog dialog;
	private CMD_UnbindRFB cmd;

	public Task_RFBUnbind(Context context, Handler handler, int what,
			CMD_UnbindRFB cmd) {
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
			dialog.setMessage(RFTApplication.getStr(R.string.rfb_unbinding));
			dialog.setCancelable(false);
		}
		dialog.show();
	}

	@Override
	protected RE_Common doInBackground(String... params) {

		RE_Common result = null;
		// Const.TESTING swaps the request for a one-second wait and a canned success.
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
				// Exceptions are printed and swallowed, leaving the handler a null result.
				result = (RE_Common) TaskManager.getInstance().excute(25, cmd);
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
		// The message carries the result even when null, so the receiver reads
		// getData().getSerializable("result") and must check it.
		Bundle bundle = new Bundle();
		bundle.putSerializable("result", result);
		Message msg = new Message();
		msg.what = what;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
