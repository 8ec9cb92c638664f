/*
 * Fetches the fee for a transfer on a worker thread behind a progress dialog and hands the
 * RE_TransferGetFee reply to the caller's Handler. onPreExecute shows the dialog and
 * doInBackground makes the request. onPostExecute, on the UI thread, dismisses the dialog and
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
import com.valtalor.https.cmds.CMD_GetTransferFee;
import com.valtalor.https.result.RE_TransferGetFee;
import com.valtalor.utils.Const;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

/**
 * 转帐手续费获取
 */
public class Task_TransferGetFee extends
		AsyncTask<String, String, RE_TransferGetFee> {

	private Context context;
	private Handler handler;
	private int what;
	private CMD_GetTransferFee cmd;
	private ProgressDialog dialog;

	public Task_TransferGetFee(Context context, Handler handler, int what,
			CMD_GetTransferFee cmd) {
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
			dialog.setMessage(RFTApplication.getStr(R.string.searching_handlingcharge));
			dialog.setCancelable(false);
		}

		dialog.show();
	}

	@Override
	protected RE_TransferGetFee doInBackground(String... params) {

		RE_TransferGetFee result = null;
		// With Const.TESTING, a canned success with fee "2" is returned after one second; an
		// interrupted sleep leaves null.
		if (Const.TESTING) {
			try {
				Thread.sleep(1000);
				result = new RE_TransferGetFee();
				result.setSuccess(true);
				result.setFee("2");
				result.setResult("1204");
				result.setReason("测试用的");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			try {
				// The fee is carried as a String; the cast assumes TaskManager built a
				// RE_TransferGetFee, and caught failures return null.
				result = (RE_TransferGetFee) TaskManager.getInstance().excute(18, cmd);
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
	protected void onPostExecute(RE_TransferGetFee result) {
		super.onPostExecute(result);
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		// The result is sent even when null, so the receiver must check it before reading the fee.
		Bundle bundle = new Bundle();
		bundle.putSerializable("result", result);
		Message msg = new Message();
		msg.what = what;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
