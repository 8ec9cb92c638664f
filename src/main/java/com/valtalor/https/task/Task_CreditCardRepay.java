/*
 * Runs a CMD_CreditCardRepay request off the UI thread and delivers the RE_CreditCardRepay reply
 * to the caller's Handler. onPreExecute shows a non-cancelable dialog with the repaying text, and
 * doInBackground sends cmd through TaskManager with request code 21. onPostExecute, back on the UI
 * thread, dismisses the dialog and posts the reply.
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
import com.valtalor.https.cmds.CMD_CreditCardRepay;
import com.valtalor.https.result.RE_CreditCardRepay;
import com.valtalor.utils.Const;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

public class Task_CreditCardRepay extends AsyncTask<String, String, RE_CreditCardRepay> {

	private ProgressDialog dialog;
	private Handler handler;
	private int what;
	private Context context;
	private CMD_CreditCardRepay cmd;
	
	public Task_CreditCardRepay(Context context, Handler handler, int what,  CMD_CreditCardRepay cmd) {
		this.handler = handler;
		this.what = what;
		this.context = context;
		this.cmd = cmd;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(dialog == null){
			dialog = new ProgressDialog(context);
			dialog.setMessage(RFTApplication.getStr(R.string.repaying));
			dialog.setCancelable(false);
		}
		dialog.show();
	}
	
	@Override
	protected RE_CreditCardRepay doInBackground(String... params) {
		RE_CreditCardRepay result = null;
		// In test mode the reply is canned after a one-second wait, including a POS trade id; an
		// interrupted sleep leaves it null.
		if(Const.TESTING){
			try {
				Thread.sleep(1000);
				result = new RE_CreditCardRepay();
				result.setSuccess(true);
				result.setResult("1204");
				result.setReason("测试用的");
				result.setPosTradeId("123123123");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}else{
			try {
				// The cast expects TaskManager to return an RE_CreditCardRepay for this code;
				// caught exceptions are printed and leave result null.
				result = (RE_CreditCardRepay) TaskManager.getInstance().excute(21, cmd);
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
	protected void onPostExecute(RE_CreditCardRepay result) {
		super.onPostExecute(result);
		if(dialog.isShowing())dialog.dismiss();
		Bundle bundle = new Bundle();
		// A failed request still sends a message, and its "result" then reads as null.
		bundle.putSerializable("result", result);
		Message msg = new Message();
		msg.what = what;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
