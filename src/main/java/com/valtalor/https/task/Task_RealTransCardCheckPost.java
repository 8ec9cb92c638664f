/*
 * Sends the transfer card check off the UI thread with command number 44 passed to TaskManager's
 * excute, behind a progress dialog the user cannot cancel. The dialog is shown in onPreExecute and
 * the request runs in doInBackground. onPostExecute closes the dialog and posts a Message with the
 * constructor's what to the caller's Handler, the reply serialized under "result".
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
import com.valtalor.https.cmds.CMD_RealTransCardCheckPost;
import com.valtalor.https.result.RE_RealTransCardCheckPost;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

/**
 * Sends the transfer card verification on a worker thread.
 */
public class Task_RealTransCardCheckPost extends AsyncTask<String, String, RE_RealTransCardCheckPost> {

	private ProgressDialog dialog;
	private Handler handler;
	/**
	 * Passed through unchanged as msg.what so one Handler can serve several requests.
	 */
	private int what;
	private Context context;
	private CMD_RealTransCardCheckPost cmd;
	
	public Task_RealTransCardCheckPost(Context context, Handler handler, int what,  CMD_RealTransCardCheckPost cmd) {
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
	protected RE_RealTransCardCheckPost doInBackground(String... params) {
		RE_RealTransCardCheckPost result = null;
		try {
			// A MalformedURLException, IOException or JSONException is only printed, so result
			// stays null and the caller must treat a null "result" as a failed check.
			result = (RE_RealTransCardCheckPost) TaskManager.getInstance().excute(44, cmd);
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
	protected void onPostExecute(RE_RealTransCardCheckPost result) {
		super.onPostExecute(result);
		// onPreExecute always runs before this and creates the dialog, so it is non-null here.
		if(dialog.isShowing())dialog.dismiss();
		Bundle bundle = new Bundle();
		bundle.putSerializable("result", result);
		Message msg = new Message();
		msg.what = what;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
