/*
 * Sends an activation-code command on a worker thread while a generic wait dialog is shown, then
 * passes the RE_CheckActivationCode reply to the caller's Handler. onPreExecute shows the dialog
 * and doInBackground makes the request. onPostExecute, on the UI thread, dismisses the dialog and
 * sends the result in a Bundle under "result" with the caller's message code.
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
import com.valtalor.https.cmds.CMD_CheckActivationCode;
import com.valtalor.https.result.RE_CheckActivationCode;
import com.valtalor.utils.Const;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

/**
 * 发送激活码
 */
public class Task_SendActiveCode extends
		AsyncTask<String, String, RE_CheckActivationCode> {

	private Context context;
	private Handler handler;
	private int what;
	private ProgressDialog dialog;
	private CMD_CheckActivationCode cmd;

	public Task_SendActiveCode(Context context, Handler handler, int what,
			CMD_CheckActivationCode cmd) {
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
			dialog.setMessage(RFTApplication.getStr(R.string.working_waite));
			dialog.setCancelable(false);
		}
		dialog.show();
	}

	@Override
	protected RE_CheckActivationCode doInBackground(String... params) {
		RE_CheckActivationCode result = null;
		if (Const.TESTING) {
			try {
				Thread.sleep(1000);

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Unlike the other tasks' test paths, the canned result is built after the try, so
			// Const.TESTING always yields a non-null success even if the one-second sleep is
			// interrupted.
			result = new RE_CheckActivationCode();
			result.setSuccess(true);
			result.setReason("testing...");
		} else {
			try {
				// Caught exceptions are printed and swallowed, so a failed request reaches the
				// handler as null.
				result = (RE_CheckActivationCode) TaskManager.getInstance().excute(2, cmd);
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
	protected void onPostExecute(RE_CheckActivationCode result) {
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
