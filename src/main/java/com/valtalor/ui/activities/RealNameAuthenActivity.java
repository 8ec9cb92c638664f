/*
 * Lets the user leave, open the authentication query screen, or start real-name authentication
 * after the server status has been checked. The start button runs an AsyncTask that shows a
 * blocking progress dialog and sends a status query for the cached user id on a worker thread.
 * Back on the main thread it then either reports a failed entry, shows the checking message, or
 * opens the start screen.
 */
package com.valtalor.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.cache.Cacher;
import com.valtalor.https.cmds.CMD_RealAuthenQry;
import com.valtalor.https.result.RE_RealNameQry;
import com.valtalor.https.task.TaskManager;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

public class RealNameAuthenActivity extends Activity{
	
	private ImageView back;
	
	private Button startRealAuBt;
	private Button qureyRealAuBt;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_realnameauthen);
        
        back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RealNameAuthenActivity.this.finish();
			}
		});
        
        startRealAuBt = (Button)findViewById(R.id.startrealau_imgbt);
        startRealAuBt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A new task is built on each click because an AsyncTask instance can be executed
				// only once.
				new mTask().execute();
			}
		});
        
        qureyRealAuBt = (Button)findViewById(R.id.qury_imgbt);
        qureyRealAuBt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(RealNameAuthenActivity.this, RealAuthenQueryActivity.class);
				startActivity(intent);
			}
		});

        
        
    }
	
	class mTask extends AsyncTask<String, String, RE_RealNameQry>{

		private ProgressDialog dialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Each click makes a fresh task, so the dialog is created here every time; it is
			// non-cancelable so the user waits until the query returns.
			if(dialog==null){
				dialog = new ProgressDialog(RealNameAuthenActivity.this);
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
			// Any URL, network or JSON error is printed and leaves result null, which
			// onPostExecute treats as a failed entry.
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
			// The dialog is dismissed before any branch, so it never outlives the query.
			dialog.dismiss();
			// A null result means the query failed, so the user is asked to enter again.
			if(result == null){
				Toast.makeText(RealNameAuthenActivity.this, "进入失败，请重新进入", Toast.LENGTH_SHORT).show();
			}else if(result.getRecertistatus().equals("0001")){
				Toast.makeText(RealNameAuthenActivity.this, R.string.checking_real_name_authen_toast, Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent();
				intent.setClass(RealNameAuthenActivity.this, RealAuthenStartActivity.class);
				startActivity(intent);
			}
		}
	}
}
