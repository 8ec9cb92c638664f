/*
 * Runs a CMD_SearchOrders search on a worker thread and hands the resulting list of Order objects
 * to the caller's Handler. A non-cancelable dialog shows while TaskManager handles request code 7.
 * onPostExecute dismisses it and posts a Message with the caller's what and the list under
 * "result", which putSerializable accepts because ArrayList is Serializable.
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
import com.valtalor.data.domain.Order;
import com.valtalor.https.cmds.CMD_SearchOrders;
import com.valtalor.utils.Const;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.json.JSONException;

public class Task_GetOrders extends AsyncTask<String, String, ArrayList<Order>> {
	
	private ProgressDialog dialog;
	private Handler handler;
	/**
	 * Copied into Message.what so the handler can tell this list from other replies.
	 */
	private int what;
	private Context context;
	private CMD_SearchOrders cmd;
	
	public Task_GetOrders(Context context, Handler handler, int what,  CMD_SearchOrders cmd) {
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
			dialog.setMessage(RFTApplication.getStr(R.string.searching_unpay_orders));
			dialog.setCancelable(false);
		}
		dialog.show();
	}
	
	@Override
	protected ArrayList<Order> doInBackground(String... params) {
		ArrayList<Order> result = null;
		// Test mode returns 20 orders after a one-second wait that are identical except for the
		// service type description, which ends in the index 0 to 19.
		if(Const.TESTING){
			try {
				Thread.sleep(1000);
				result = new ArrayList<Order>();
				for(int i = 0 ; i < 20 ; i++){
					Order o = new Order();
					o.setServiceTypeDes("手机费" + i);
					o.setCreateTime("2012-05-01");
					o.setFee("110.00");
					o.setTradeId("100010001000");
					o.setGoodsName("波波星1-----------2222222222222222222222222------------1");
					o.setRemarks("越吃越健康");
					o.setStateDes("未付款");
					result.add(o);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}else{
			try {
				// The unchecked cast expects TaskManager to return an ArrayList of Order for code
				// 7; a caught exception leaves result null, not an empty list.
				result = (ArrayList<Order>) TaskManager.getInstance().excute(7, cmd);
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
	protected void onPostExecute(ArrayList<Order> result) {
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
