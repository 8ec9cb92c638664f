/*
 * Sends a CMD_CATVOrder request on a worker thread and hands the RE_CATVOrder reply to the
 * caller's Handler. A non-cancelable progress dialog covers the screen from onPreExecute until
 * onPostExecute. onPostExecute then posts a Message carrying the caller's what code, with the
 * reply under the "result" key.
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
import com.valtalor.https.cmds.CMD_CATVOrder;
import com.valtalor.https.result.RE_CATVOrder;
import com.valtalor.utils.Const;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

public class Task_CreateCATVOrder extends AsyncTask<String, String, RE_CATVOrder> {

	private ProgressDialog dialog;
	private Handler handler;
	private int what;
	/**
	 * Used only to build the dialog, so it must be a context that can show a window, such as an
	 * Activity.
	 */
	private Context context;
	private CMD_CATVOrder cmd;
	
	public Task_CreateCATVOrder(Context context, Handler handler, int what,  CMD_CATVOrder cmd) {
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
			dialog.setMessage(RFTApplication.getStr(R.string.creating_order));
			dialog.setCancelable(false);
		}
		dialog.show();
	}
	
	@Override
	protected RE_CATVOrder doInBackground(String... params) {
		RE_CATVOrder result = null;
		// With Const.TESTING set, no request is sent: after a one-second sleep a fixed successful
		// reply with fee and trade id is built, or null if the sleep is interrupted.
		if(Const.TESTING){
			try {
				Thread.sleep(1000);
				
				result = new RE_CATVOrder();
				result.setFee("100");
				result.setTradeId("1234567889");
				
				result.setSuccess(true);
				result.setResult("1204");
				result.setReason("测试用的");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}else{
			try {
				// Caught exceptions are only printed, leaving result null, so the handler must
				// expect a null "result".
				result = (RE_CATVOrder) TaskManager.getInstance().excute(27, cmd);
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
	protected void onPostExecute(RE_CATVOrder result) {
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
