/*
 * Fetches account information in the background and hands it to a Handler, with a progress dialog
 * covering the wait. Unlike the tasks that take a command object, the request here is a plain
 * String given to the constructor. The reply is passed on as-is under the Bundle key "result",
 * together with the constructor's what code.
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
import com.valtalor.https.result.RE_SearchAccountInformation;
import com.valtalor.utils.Const;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

public class Task_CheckAccountInfor extends
		AsyncTask<String, String, RE_SearchAccountInformation> {

	private Handler handler;
	private int what;
	private Context context;
	private ProgressDialog dialog;
	private String cmd;

	public Task_CheckAccountInfor(Context context, Handler handler, int what,
			String cmd) {
		this.handler = handler;
		this.what = what;
		this.context = context;
		this.cmd = cmd;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (dialog == null) {
			dialog = new ProgressDialog(context);
			dialog.setMessage(RFTApplication.getStr(R.string.loading_account_msg));
			dialog.setCancelable(false);
		}
		dialog.show();
	}

	@Override
	protected RE_SearchAccountInformation doInBackground(String... params) {

		RE_SearchAccountInformation result = null;
		// In testing mode only the user name, certificate type "1" and certificate number are set;
		// no success flag or result code is filled in.
		if (Const.TESTING) {
			try {
				Thread.sleep(1000);
				result = new RE_SearchAccountInformation();
				result.setUserName("张三");
				result.setCertType("1");
				result.setCertNo("12345667788");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			try {
				// A failed call leaves result null, and that null is still posted to the handler.
				result = (RE_SearchAccountInformation) TaskManager.getInstance()
						.excute(6, cmd);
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
	protected void onPostExecute(RE_SearchAccountInformation result) {
		super.onPostExecute(result);

		if (dialog.isShowing()) {
			dialog.dismiss();
		}

		Bundle bundle = new Bundle();
		bundle.putSerializable("result", result);

		// The what code set here is the only thing the receiving Handler has to tell this message
		// apart from others it gets.
		Message msg = new Message();
		msg.what = what;
		msg.setData(bundle);

		handler.sendMessage(msg);
	}

}
