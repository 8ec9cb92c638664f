/*
 * Sends a CMD_LoanRepayGetFee request on a worker thread and reports the fee reply to the caller's
 * Handler, reusing the RE_FWDGetFee result type. TaskManager handles request code 40 under a
 * non-cancelable dialog. onPostExecute dismisses the dialog and posts a Message with the caller's
 * what and the reply under "result".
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
import com.valtalor.https.cmds.CMD_LoanRepayGetFee;
import com.valtalor.https.result.RE_FWDGetFee;
import com.valtalor.utils.Const;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

public class Task_GetLoanFee extends AsyncTask<String, String, RE_FWDGetFee> {

	private ProgressDialog dialog;
	private Handler handler;
	private int what;
	private Context context;
	private CMD_LoanRepayGetFee cmd;
	
	public Task_GetLoanFee(Context context, Handler handler, int what,  CMD_LoanRepayGetFee cmd) {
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
			dialog.setMessage(RFTApplication.getStr(R.string.searching_handlingcharge));
			dialog.setCancelable(false);
		}
		dialog.show();
	}
	
	@Override
	protected RE_FWDGetFee doInBackground(String... params) {
		RE_FWDGetFee result = null;
		// Const.TESTING swaps the request for a one-second wait and a fixed success reply with fee
		// "1.0", or null if interrupted.
		if(Const.TESTING){
			try {
				Thread.sleep(1000);
				result = new RE_FWDGetFee();
				result.setSuccess(true);
				result.setResult("1204");
				result.setReason("测试用的");
				result.setFee("1.0");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}else{
			try {
				// The cast to RE_FWDGetFee means the handler reads this reply with the same type
				// as Task_FWDHandlingCharge; caught exceptions leave result null.
				result = (RE_FWDGetFee) TaskManager.getInstance().excute(40, cmd);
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
	protected void onPostExecute(RE_FWDGetFee result) {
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
