/*
 * Fetches the province list on a background thread and hands it back to the caller's Handler. The
 * framework calls onPreExecute on the UI thread to show a progress dialog the user cannot cancel.
 * It then runs doInBackground on a worker thread to pass the command through TaskManager's
 * singleton. Finally it calls onPostExecute back on the UI thread, which closes the dialog and
 * sends a Message tagged with the caller's what.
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
import com.valtalor.https.cmds.CMD_SupportProvince;
import com.valtalor.https.result.RE_SupportProvince;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

/**
 * Fetches the supported provinces and cities on a worker thread.
 */
public class Task_GetProvinces extends AsyncTask<String, String, RE_SupportProvince> {

	private ProgressDialog dialog;
	private Handler handler;
	private int what;
	private Context context;
	private CMD_SupportProvince cmd;
	
	public Task_GetProvinces(Context context, Handler handler, int what,  CMD_SupportProvince cmd) {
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
			dialog.setMessage(RFTApplication.getStr(R.string.checking_support_pc));
			dialog.setCancelable(false);
		}
		dialog.show();
	}
	
	@Override
	protected RE_SupportProvince doInBackground(String... params) {
		// Returned as null after any caught exception, so the Bundle then holds a null "result"
		// that the handler must expect. The varargs given to execute are not read.
		RE_SupportProvince result = null;
		try {
			result = (RE_SupportProvince) TaskManager.getInstance().excute(34, cmd);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(RE_SupportProvince result) {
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
