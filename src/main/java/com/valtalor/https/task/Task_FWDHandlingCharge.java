/*
 * Sends a CMD_FWDGetFee request on a worker thread and gives the RE_FWDGetFee fee reply to the
 * caller's Handler. The request goes through TaskManager with code 12 while a non-cancelable
 * dialog is shown. onPostExecute closes the dialog and posts a Message with the caller's what and
 * the reply under "result".
 */
package com.valtalor.https.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.https.cmds.CMD_FWDGetFee;
import com.valtalor.https.result.RE_FWDGetFee;
import com.valtalor.utils.Const;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

public class Task_FWDHandlingCharge extends AsyncTask<String, String, RE_FWDGetFee> {

	private ProgressDialog dialog;
	private Handler handler;
	private int what;
	private Context context;
	private CMD_FWDGetFee cmd;
	
	public Task_FWDHandlingCharge(Context context, Handler handler, int what,  CMD_FWDGetFee cmd) {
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
			dialog.setMessage(RFTApplication.getStr(R.string.working_waite));
			dialog.setCancelable(false);
		}
		dialog.show();
	}
	
	@Override
	protected RE_FWDGetFee doInBackground(String... params) {
		RE_FWDGetFee result = null;
		// In test mode a fixed reply with fee "1.0" is returned after one second, or null if
		// interrupted.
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
				result = (RE_FWDGetFee) TaskManager.getInstance().excute(12, cmd);
				// The null check keeps the toString log from throwing when TaskManager returns no
				// reply; the log uses tag "AAA" at info level.
				if(result != null){
					Log.i("AAA", result.toString());
				}
			} catch (MalformedURLException e) {
				// Exceptions are printed rather than rethrown, so the handler then receives a null
				// "result".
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
