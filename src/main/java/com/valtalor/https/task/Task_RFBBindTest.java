/*
 * Checks device binding on a worker thread and hands the outcome to the caller's Handler.
 * AsyncTask runs onPreExecute (a log line only), then doInBackground, then onPostExecute on the UI
 * thread. onPostExecute packs the result under "result" in a Bundle and sends it with the caller's
 * message code.
 */
package com.valtalor.https.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.https.cmds.CMD_BindRFB;
import com.valtalor.https.result.RE_Common;
import com.valtalor.utils.Const;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

/**
 * 绑定检测
 * 
 */
public class Task_RFBBindTest extends AsyncTask<String, String, RE_Common> {

	private Handler handler;
	private int what;
	private CMD_BindRFB cmd;

	public Task_RFBBindTest(Context context, Handler handler, int what, CMD_BindRFB cmd) {
		super();
		this.handler = handler;
		this.what = what;
		this.cmd = cmd;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Log.i("AAA", "正在检测设备绑定关系");
	}

	@Override
	protected RE_Common doInBackground(String... params) {

		RE_Common result = null;
		// When Const.TESTING is set, a canned success is returned after one second without any
		// request; an interrupted sleep leaves the result null.
		if (Const.TESTING) {
			try {
				Thread.sleep(1000);
				result = new RE_Common();
				result.setSuccess(true);
				result.setResult("1");
				result.setReason(RFTApplication.getStr(R.string.rfb_bind_test_1));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			try {
				// Failures are printed and swallowed, so the handler gets null; a result of
				// another type would throw an uncaught ClassCastException.
				result = (RE_Common) TaskManager.getInstance().excute(22, cmd);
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
	protected void onPostExecute(RE_Common result) {
		super.onPostExecute(result);
		if (result != null) {
			Log.i("AAA", "设备绑定关系为:" + result.getResult());
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("result", result);
		Message msg = new Message();
		msg.what = what;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
