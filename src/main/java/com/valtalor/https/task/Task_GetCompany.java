/*
 * Sends a CMD_SupportCompany query on a worker thread and delivers the RE_SupportCompany reply,
 * which holds Company entries, to the caller's Handler. A non-cancelable dialog shows during the
 * call through TaskManager with request code 36. onPostExecute dismisses it and posts a Message
 * with the caller's what and the reply under "result".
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
import com.valtalor.data.domain.Company;
import com.valtalor.https.cmds.CMD_SupportCompany;
import com.valtalor.https.result.RE_SupportCompany;
import com.valtalor.utils.Const;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

public class Task_GetCompany extends AsyncTask<String, String, RE_SupportCompany>{
	
	private ProgressDialog dialog;
	private Handler handler;
	private int what;
	private Context context;
	private CMD_SupportCompany cmd;
	
	public Task_GetCompany(Context context, Handler handler, int what,  CMD_SupportCompany cmd) {
		this.handler = handler;
		this.what = what;
		this.context = context;
		this.cmd = cmd;
	}
	
	/**
	 * Runs on the UI thread before doInBackground, so the dialog is visible for the whole request.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(dialog == null){
			dialog = new ProgressDialog(context);
			dialog.setMessage(RFTApplication.getStr(R.string.checking_support_company));
			dialog.setCancelable(false);
		}
		dialog.show();
	}
	
	@Override
	protected RE_SupportCompany doInBackground(String... params) {
		RE_SupportCompany result = null;
		// Test mode waits one second, then returns a success reply with exactly one Company whose
		// code is "110"; an interruption leaves result null.
		if(Const.TESTING){
			try {
				Thread.sleep(1000);
				result = new RE_SupportCompany();
				Company c = new Company();
				c.setCode("110");
				c.setName("好基友");
				result.addCompany(c);
				result.setSuccess(true);
				result.setResult("1204");
				result.setReason("测试用的");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}else{
			try {
				// Printed exceptions leave result null, so the handler must check for null before
				// reading any companies.
				result = (RE_SupportCompany) TaskManager.getInstance().excute(36, cmd);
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
	protected void onPostExecute(RE_SupportCompany result) {
		super.onPostExecute(result);
		if(dialog.isShowing())dialog.dismiss();
		Bundle bundle = new Bundle();
		bundle.putSerializable("result", result);
		Message msg = new Message();
		msg.what = what;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
