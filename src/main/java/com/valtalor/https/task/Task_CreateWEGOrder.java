/*
 * Sends a CMD_WEGOrder request through TaskManager with request code 37 on a worker thread and
 * passes the RE_WEGOrder reply to the caller's Handler. A non-cancelable dialog stays up from
 * onPreExecute to onPostExecute. onPostExecute posts a Message whose what is the caller's code and
 * whose data holds the reply under "result".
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
import com.valtalor.https.cmds.CMD_WEGOrder;
import com.valtalor.https.result.RE_WEGOrder;
import com.valtalor.utils.Const;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

public class Task_CreateWEGOrder extends AsyncTask<String, String, RE_WEGOrder> {

	private ProgressDialog dialog;
	private Handler handler;
	/**
	 * Copied into Message.what so one handler can tell this reply from others.
	 */
	private int what;
	private Context context;
	private CMD_WEGOrder cmd;
	
	public Task_CreateWEGOrder(Context context, Handler handler, int what,  CMD_WEGOrder cmd) {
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
	protected RE_WEGOrder doInBackground(String... params) {
		RE_WEGOrder result = null;
		// Const.TESTING skips the network: one second later it returns a fixed successful reply
		// with fee "0.0", or null if the sleep is interrupted.
		if(Const.TESTING){
			try {
				Thread.sleep(1000);
				result = new RE_WEGOrder();
				result.setSuccess(true);
				result.setResult("1204");
				result.setFee("0.0");
				result.setReason("测试用的");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}else{
			try {
				result = (RE_WEGOrder) TaskManager.getInstance().excute(37, cmd);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Null here also follows any caught network or JSON exception, since those are only
		// printed.
		return result;
	}
	
	@Override
	protected void onPostExecute(RE_WEGOrder result) {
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
