/*
 * Sends a CMD_ActiveOrAuthCode request off the UI thread and passes the RE_GetActivationCode reply
 * to the caller's Handler. TaskManager handles request code 1 while a non-cancelable dialog is up.
 * onPostExecute dismisses the dialog and posts a Message with the caller's what and the reply
 * under "result".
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
import com.valtalor.https.cmds.CMD_ActiveOrAuthCode;
import com.valtalor.https.result.RE_GetActivationCode;
import com.valtalor.utils.Const;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

public class Task_GetActiveCode extends AsyncTask<String, String, RE_GetActivationCode> {
	
	private ProgressDialog dialog;
	private Handler handler;
	private int what;
	private Context context;
	private CMD_ActiveOrAuthCode cmd;
	
	public Task_GetActiveCode(Context context, Handler handler, int what,  CMD_ActiveOrAuthCode cmd) {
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
			dialog.setMessage(RFTApplication.getStr(R.string.getting_activie_code));
			dialog.setCancelable(false);
		}
		dialog.show();
	}
	
	@Override
	protected RE_GetActivationCode doInBackground(String... params) {
		RE_GetActivationCode result = null;
		// The fake reply is built after the catch, so test mode always returns a reply marked
		// successful, even if the sleep is interrupted; no other field is set.
		if(Const.TESTING){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			result = new RE_GetActivationCode();
			result.setSuccess(true);
		}else{
			try {
				// A caught exception is only printed and result stays null, which the handler
				// receives as a null "result".
				result = (RE_GetActivationCode) TaskManager.getInstance().excute(1, cmd);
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
	protected void onPostExecute(RE_GetActivationCode result) {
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
