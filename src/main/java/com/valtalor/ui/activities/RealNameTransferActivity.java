/*
 * Entry menu for real-name transfers, with choices to transfer now, check banks and check a card.
 * onCreate wires the four clickable views to onClick. Unless Const.TESTISREAL is set, it also runs
 * checkIsAuthen, which shows a notice that closes the screen when the cached user is not marked
 * valid. The card-check choice also runs an AsyncTask that queries the user's authentication
 * record and caches its certificate type and code in Cacher.
 */
package com.valtalor.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.cache.Cacher;
import com.valtalor.https.cmds.CMD_RealAuthenQry;
import com.valtalor.https.result.RE_RealNameQry;
import com.valtalor.https.task.TaskManager;
import com.valtalor.utils.Const;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

public class RealNameTransferActivity extends Activity implements OnClickListener{
	
	LinearLayout realname_atoncetransfer;
	LinearLayout realname_bankcheck;
	LinearLayout realname_cardcheck;
	/**
	 * Holds the notice from checkIsAuthen; its button listeners dismiss it through this field,
	 * which is set before the notice is shown.
	 */
	AlertDialog dialog;
	
	private ImageView back;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_realnametransfer);
        
        realname_atoncetransfer = (LinearLayout)findViewById(R.id.realname_tranferatonce);
        realname_bankcheck = (LinearLayout)findViewById(R.id.realname_tranferbankcheck);
        realname_cardcheck = (LinearLayout)findViewById(R.id.realname_tranfercardcheck);
        
        back = (ImageView)findViewById(R.id.back);

        
        realname_atoncetransfer.setOnClickListener(this);
        realname_bankcheck.setOnClickListener(this);
        realname_cardcheck.setOnClickListener(this);
        back.setOnClickListener(this);
        
        if (!Const.TESTISREAL) {
			checkIsAuthen();
		}
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.realname_tranferatonce:
			Intent intent = new Intent();
			intent.setClass(this, RealNameTransferPost.class);
			// REORDER_TO_FRONT brings an existing RealNameTransferPost in this task forward
			// instead of stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
			
		case R.id.realname_tranferbankcheck:
			Intent intent2 = new Intent();
			intent2.setClass(this, RealTransCardQryActivity.class);
			startActivity(intent2);
			break;
		case R.id.realname_tranfercardcheck:
			// The query starts and the check screen opens at once without waiting;
			// Cacher.RECER_TYPE and RECER_NUM are updated only when the query later returns.
			new mTask().execute();
			Intent intent3 = new Intent();
			intent3.setClass(this, RealTransCardCheckActivity.class);
			startActivity(intent3);
			break;
			
		case R.id.back:
			finish();
			break;
		}
	}
	
	private void checkIsAuthen(){
		// Only an IS_VALID of "1" or the MYTESTING flag lets the user stay; any other value shows
		// the notice.
		if(!Cacher.IS_VALID.equals("1")&&!Const.MYTESTING){
			View view = LayoutInflater.from(this).inflate(R.layout.dialog1, null);
			((TextView)view.findViewById(R.id.content)).setText(R.string.realname_transnorealnameau);
			Button btn_ok = (Button)view.findViewById(R.id.btn_ok);
			ImageView close = (ImageView)view.findViewById(R.id.close);
			// Close and ok behave the same: both dismiss the notice and finish the activity.
			close.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					RealNameTransferActivity.this.finish();
				}
			});
			
			btn_ok.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					RealNameTransferActivity.this.finish();
				}
			});
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			dialog = builder.setView(view).create();
			// Non-cancelable, so a back press cannot dismiss the notice and leave the menu usable.
			dialog.setCancelable(false);
			dialog.show();
		}
	
		
	}
	
	class mTask extends AsyncTask<String, String, RE_RealNameQry>{

		/**
		 * This ProgressDialog hides the activity's dialog field inside the task.
		 */
		private ProgressDialog dialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			if(dialog==null){
				dialog = new ProgressDialog(RealNameTransferActivity.this);
				dialog.setMessage(RFTApplication.getStr(R.string.checking_real_name_authen));
				dialog.setCancelable(false);
			}
			dialog.show();
		}
		
		@Override
		protected RE_RealNameQry doInBackground(String... params) {
			
			CMD_RealAuthenQry cmd = new CMD_RealAuthenQry();
			cmd.setUserId(Cacher.USER_ID_ORIGINAL);
			RE_RealNameQry result = null;
			// Errors are printed and leave result null.
			try {
				result = (RE_RealNameQry) TaskManager.getInstance().excute(42, cmd);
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
		protected void onPostExecute(RE_RealNameQry result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// A null result leaves the cached certificate type and code unchanged.
			if(result != null){
				Cacher.RECER_TYPE = result.getRecertype();
				Cacher.RECER_NUM = result.getRecertcode();
			}
		}
	}
}
