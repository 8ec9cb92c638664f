/*
 * Submits a registration command on a worker thread while a non-cancelable progress dialog covers
 * the screen, then forwards the RE_Regist reply to the caller's Handler. The dialog is shown in
 * onPreExecute and dismissed in onPostExecute on the UI thread. onPostExecute also places the
 * result in a Bundle under "result" and sends it with the caller's message code.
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
import com.valtalor.https.cmds.CMD_RegistOrLogin;
import com.valtalor.https.result.RE_Regist;
import com.valtalor.utils.Const;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

/**
 * 注册
 */
public class Task_Regist extends AsyncTask<String, String, RE_Regist> {

	private Context context;
	private Handler handler;
	private int what;
	private CMD_RegistOrLogin cmd;
	private ProgressDialog dialog;

	public Task_Regist(Context context, Handler handler, int what,
			CMD_RegistOrLogin cmd) {
		super();
		this.context = context;
		this.handler = handler;
		this.what = what;
		this.cmd = cmd;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// Non-cancelable so the back key cannot hide it while the request is pending.
		if (dialog == null) {
			dialog = new ProgressDialog(context);
			dialog.setMessage(RFTApplication.getStr(R.string.registing));
			dialog.setCancelable(false);
		}

		dialog.show();
	}

	@Override
	protected RE_Regist doInBackground(String... params) {

		RE_Regist result = null;
		// In Const.TESTING mode a canned success with a fixed user id is returned after two
		// seconds; an interrupted sleep yields null.
		if (Const.TESTING) {
			try {
				Thread.sleep(2000);
				result = new RE_Regist();
				result.setSuccess(true);
				result.setResult("1204");
				result.setUserId("1234");
				result.setReason("测试用的");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			try {
				// Caught failures are only printed, so the handler receives null for a network or
				// JSON error.
				result = (RE_Regist) TaskManager.getInstance().excute(0, cmd);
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
	protected void onPostExecute(RE_Regist result) {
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
