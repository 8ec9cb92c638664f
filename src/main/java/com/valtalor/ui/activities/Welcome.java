/*
 * Startup screen. onCreate records the screen size and clears the saved battery value. Each
 * onResume reads the installed version and the stored data version and level, then starts mTask.
 * mTask copies any missing bank list files from raw resources into private storage and fetches a
 * version check result into the shared result field. Its onPostExecute then goes to ModuleGroup,
 * starts mmTask to sync data before going there, or shows dialogs wired to handler, whose message
 * codes finish the activity, open a web page, or continue into ModuleGroup.
 */
package com.valtalor.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.https.cmds.CMD_CheckVersion;
import com.valtalor.https.cmds.CMD_DataCheck;
import com.valtalor.https.result.RE_CheckVersion;
import com.valtalor.https.task.TaskManager;
import com.valtalor.ui.views.CusDialogTwo;
import com.valtalor.utils.Const;
import com.valtalor.utils.DialogFactory;
import com.valtalor.utils.LocalIO;
import com.valtalor.utils.SharedPreferenceUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

public class Welcome extends Activity {
	
	/**
	 * Written by mTask.doInBackground and read later by mmTask.doInBackground. mmTask starts only
	 * after a non-null result with data code D001, so it can rely on this field being set.
	 */
	private RE_CheckVersion result;
	/**
	 * Static, and set in onCreate. The tasks and the handler use it to build dialogs and intents.
	 */
	public static Context context;
	
	/**
	 * Message codes: 332 opens ModuleGroup and finishes, 99 only finishes, 100 opens a fixed page
	 * in a VIEW intent and finishes. The dialogs below are given this handler and a pair of these
	 * codes.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 332:
				Intent i = new Intent();
				i.setClass(context, ModuleGroup.class);
				startActivity(i);
				//在程序中指定packageContext的类finish它自己
				Welcome.this.finish();
				break;
			case 99:
				Welcome.this.finish();
				break;
			case 100:
				Intent intent= new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("https://www.appvendor.example/mobile/index.htm");
				intent.setData(content_url);
				startActivity(intent);
				Welcome.this.finish();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate and setContentView, because window features cannot be
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		context=this;
		//获取屏幕尺寸
		Const.WINDOW_HEIGHT = getWindowManager().getDefaultDisplay().getHeight();
		Const.WINDOW_WIDTH = getWindowManager().getDefaultDisplay().getWidth();
		// Resets the stored battery value to an empty string each time this screen is created.
		SharedPreferenceUtils.saveBattery("");
	}

	private String currentVersionCode;
	/**
	 * Compared with the server's version name in mTask.onPostExecute.
	 */
	private String currentVersionName;
	@Override
	protected void onResume() {
		super.onResume();
		PackageManager manager=getPackageManager();
		try {
			PackageInfo info=manager.getPackageInfo(context.getPackageName(), 0);
			//版本号
			currentVersionCode=info.versionCode+"";	
			//版本名称
			currentVersionName=info.versionName;
			CMD_CheckVersion cmd=new CMD_CheckVersion(info.versionCode+"");
			
			SharedPreferences pref = context.getSharedPreferences("a", 0);
			String dataVersion = pref.getString("dataVersion", null);
			String dataLevel = pref.getString("dataLevel", null);
			// If either value is missing, both fall back to the Const defaults. The version and
			// level sent are therefore always taken from the same source.
			if(dataVersion==null||dataLevel==null){
				dataVersion = Const.DATA_VERSION;
				dataLevel = Const.DATA_LEVEL;
			}
			cmd.setClientDataVersion(dataVersion);
			cmd.setClientDataLevel(dataLevel);
			
			mTask mTask=new mTask(cmd);
			mTask.execute();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	class mTask extends AsyncTask<String, String, RE_CheckVersion>{
		private CMD_CheckVersion cmd;
		private ProgressDialog dialog;
		
		public mTask(CMD_CheckVersion cmd) {
			this.cmd=cmd;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(dialog==null){
				dialog=new ProgressDialog(context);
				dialog.setMessage(RFTApplication.getStr(R.string.checking_app_version));
				dialog.setCancelable(false);
			}
			dialog.show();
		}
		
		@Override
		protected RE_CheckVersion doInBackground(String... params) {
			
			// Each of the five files is probed by opening and closing it. Only
			// FileNotFoundException triggers a copy from the raw resource of the same name. A file
			// that already exists is left as it is, so later starts never refresh it here.
			try {
				FileInputStream inStream = openFileInput("bandcardnamepostbanks");
				inStream.close();
			} catch (FileNotFoundException e) {
				LocalIO.updataBankFiles(Welcome.this, R.raw.bandcardnamepostbanks, "bandcardnamepostbanks");
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			try {
				FileInputStream inStream1 = openFileInput("creditcardrepaybanks");
				inStream1.close();
			} catch (FileNotFoundException e) {
				LocalIO.updataBankFiles(Welcome.this, R.raw.creditcardrepaybanks, "creditcardrepaybanks");
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			try {
				FileInputStream inStream1 = openFileInput("loanrepaymentbanks");
				inStream1.close();
			} catch (FileNotFoundException e) {
				LocalIO.updataBankFiles(Welcome.this, R.raw.loanrepaymentbanks, "loanrepaymentbanks");
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			try {
				FileInputStream inStream1 = openFileInput("realnamepostbanks");
				inStream1.close();
			} catch (FileNotFoundException e) {
				LocalIO.updataBankFiles(Welcome.this, R.raw.realnamepostbanks, "realnamepostbanks");
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				FileInputStream inStream1 = openFileInput("transpostbanks");
				inStream1.close();
			} catch (FileNotFoundException e) {
				LocalIO.updataBankFiles(Welcome.this, R.raw.transpostbanks, "transpostbanks");
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// With Const.TESTING set, the server is not contacted. After three seconds a
			// successful result is built locally with result M001 and version name 2.2.
			if(Const.TESTING){
				try {
					Thread.sleep(3000);
					result=new RE_CheckVersion();
					result.setSuccess(true);
					result.setResult("M001");
					result.setVersionName("2.2");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}else{
				try {
					// Any of the three caught exceptions is printed and result keeps its earlier
					// value, which is null if it was never set. onPostExecute treats null as
					// failure.
					result=(RE_CheckVersion) TaskManager.getInstance().excute(31, cmd);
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
		protected void onPostExecute(RE_CheckVersion result) {
			super.onPostExecute(result);
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			// A null result shows a failure alert that is given the handler.
			if(result==null){
				DialogFactory.getAlertDialog(context,RFTApplication.getStr(R.string.checking_app_version_fail),handler);
			}else{
				// With Const.TESTLOGIN set, this branch runs even when isSuccess is false, and the
				// version comparison is skipped.
				if(result.isSuccess()||Const.TESTLOGIN){
					// Example: if the server reports 2.3 and the installed version name is 2.2, a
					// two-button dialog is shown with codes 100 and 332. These either open the
					// download page or continue into ModuleGroup.
					if(!result.getVersionName().equals(currentVersionName)&&!Const.TESTLOGIN){
						String msg=String.format(RFTApplication.getStr(R.string.bad_version), result.getVersionName());
						CusDialogTwo dialog=new CusDialogTwo(context, msg, R.style.MyDialog,handler,100,332);
						dialog.show();
					}else{
						// D001 runs mmTask before continuing. D002 or an empty code continues at
						// once. D003 shows an alert. Any other code does nothing, and the screen
						// stays open.
						if(result.getDataCode().equals("D001")){
							mmTask mmt=new mmTask();
							mmt.execute();
						}else if(result.getDataCode().equals("D002")||result.getDataCode().equals("")){
							Intent i = new Intent();
							i.setClass(context, ModuleGroup.class);
							startActivity(i);
							Welcome.this.finish();
						}else if(result.getDataCode().equals("D003")){
							DialogFactory.getAlertDialog(context,RFTApplication.getStr(R.string.datafile_othererr),handler);
						}
					}
				}else{
					// These are separate ifs on the result code. M002, M004 and M005 show a dialog
					// with codes 100 and 99, either opening the page or closing the app. M003
					// shows an alert. Other codes show nothing.
					if(result.getResult().equals("M002")){
						String msg=String.format(RFTApplication.getStr(R.string.bad_version), result.getVersionName());
						CusDialogTwo dialog=new CusDialogTwo(context, msg, R.style.MyDialog,handler,100,99);
						dialog.show();
					}
					if(result.getResult().equals("M003")){
						DialogFactory.getAlertDialog(context,RFTApplication.getStr(R.string.unknow_issu),handler);
					}
					if(result.getResult().equals("M004")){
						String msg=String.format(RFTApplication.getStr(R.string.authcode_err), result.getVersionName());
						CusDialogTwo dialog=new CusDialogTwo(context, msg, R.style.MyDialog,handler,100,99);
						dialog.show();
					}
					if(result.getResult().equals("M005")){
						String msg=String.format(RFTApplication.getStr(R.string.usernotbindphone), result.getVersionName());
						CusDialogTwo dialog=new CusDialogTwo(context, msg, R.style.MyDialog,handler,100,99);
						dialog.show();
					}
				}
			}
		}
	}

	/**
	 * This task reads the outer result field, not its own onPostExecute parameter.
	 */
	class mmTask extends AsyncTask<String, String, String>{
		private ProgressDialog dialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(dialog==null){
				dialog=new ProgressDialog(context);
				dialog.setMessage(RFTApplication.getStr(R.string.checking_data_version));
				dialog.setCancelable(false);
			}
			dialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			//如果需要同步数据
			if(result.isSuccess()){
				if(result.getDataCode().equals("D001")){
					CMD_DataCheck datacmd;
					try {
						datacmd = new CMD_DataCheck();
						// The server's data name and number are sent as the client data version
						// and level.
						datacmd.setClientDataVersion(result.getDataName());
						datacmd.setClientDataLevel(result.getDataNumber());
						// The response is not read, and failures are only printed. Navigation
						// below happens whether or not the sync succeeded.
						TaskManager.getInstance().excute(47, datacmd);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs after every sync attempt, so this path always ends in ModuleGroup with the
			// welcome screen finished.
			dialog.dismiss();
			Intent i = new Intent();
			i.setClass(context, ModuleGroup.class);
			startActivity(i);
			//在程序中指定packageContext的类finish它自己
			Welcome.this.finish();
		}
	}
}
