/*
 * Runs TaskManager.excute(23, cmd) on a worker thread with no dialog, only a log line under the
 * tag AAA beforehand, and sends the RE_Common reply to the caller's Handler.
 */
package com.valtalor.https.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valtalor.https.cmds.CMD_BindRFB;
import com.valtalor.https.result.RE_Common;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

/**
 * 绑定设备
 */
public class Task_RFBBind extends AsyncTask<String, String, RE_Common> {

	private Handler handler;
	/**
	 * Returned to the caller as Message.what.
	 */
	private int what;
	private CMD_BindRFB cmd;
	
	public Task_RFBBind(Context context, Handler handler, int what,  CMD_BindRFB cmd) {
		this.handler = handler;
		this.what = what;
		this.cmd = cmd;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Log.i("AAA", "正在绑定设备");
	}
	
	@Override
	protected RE_Common doInBackground(String... params) {
		RE_Common result = null;
		try {
			// Caught exceptions are printed and leave result null.
			result = (RE_Common) TaskManager.getInstance().excute(23, cmd);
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
	protected void onPostExecute(RE_Common result) {
		super.onPostExecute(result);
		Bundle bundle = new Bundle();
		// With no dialog to close, onPostExecute only packs the reply, null after a failure, under
		// "result" and sends it.
		bundle.putSerializable("result", result);
		Message msg = new Message();
		msg.what = what;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
