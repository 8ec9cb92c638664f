/*
 * Lets the user choose the issuing bank of a transfer-out card and accept a protocol before moving
 * to the card step. Bank code/name pairs are read from a private app file into bankList. Tapping
 * the bank row opens SimpleList with that list, and the chosen bank comes back as a broadcast. The
 * receiver matches it by code and writes the bank name into realname_tranbankselect. The OK button
 * needs that name and the checked protocol box, then starts PoseeyManager with
 * ACTION_REALTRANSCARDPOST. Unless Const.TESTISREAL is set, an unverified user gets a blocking
 * dialog that closes the screen.
 */
package com.valtalor.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.cache.Cacher;
import com.valtalor.data.domain.Bank;
import com.valtalor.utils.Const;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class RealTransCardCheckActivity extends Activity implements OnClickListener{
	Context context=null;
	/**
	 * Sent to SimpleList as history_action, and it is the only action the receiver is registered
	 * for in onStart.
	 */
	private static final String CREDITCARD_REPAY_BANK_LIST="com.valtalor.creditcard.repay.bank.list";
	private static final String CREDITCARD_REPAY_CERTY_LIST="com.valtalor.creditcard.repay.certy.list";
	private IntentFilter filter;
	/**
	 * Filled by readBanks. The receiver looks up picked banks here, and the whole list is handed
	 * to SimpleList.
	 */
	private ArrayList<Bank> bankList=null;
	public static String cretType;
	public static String cretNum;
	AlertDialog dialog;
	private TextView realname_tranbankselect=null;
	private Button okBtnButton;
	LinearLayout realname_tranbank;
	private TextView nametext=null;
	private TextView protocal=null;
	CheckBox checkBox=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_realtranscardcheck);
        context=this;
       // readBanks only appends, so an existing list is cleared first to avoid duplicate banks.
       if(bankList==null){
    	   bankList=new ArrayList<Bank>();
       }else{
    	   bankList.clear();
       }
       readBanks();
       nametext=(TextView) findViewById(R.id.real_isreal);
       // The verified name is shown when present. An empty or null VALID_NAME falls back to the
       // login name.
       if (Cacher.VALID_NAME!=null&&Cacher.VALID_NAME.length()>0){
  		 nametext.setText(Cacher.VALID_NAME);
 		}else{
 			nametext.setText(Cacher.LOGIN_NAME_ORIGINAL);
 	 		}
       realname_tranbank=(LinearLayout) findViewById(R.id.realname_trancardcheckbank);
       back=(ImageView) findViewById(R.id.back);
       
       realname_tranbank.setOnClickListener(this);
       back.setOnClickListener(this);
       realname_tranbankselect= (TextView) findViewById(R.id.realname_transbankselect);
       checkBox= (CheckBox) findViewById(R.id.agree_transfer_protocal);
       // Starts checked, so OK goes ahead unless the user unticks the agreement.
       checkBox.setChecked(true);
       protocal=(TextView) findViewById(R.id.transfer_protocal);
       protocal.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra(WebPage.TAG, WebPage.REALNAME_CONFIRM1);
				intent.setClass(context, WebPage.class);
				context.startActivity(intent);
			}
       });
       okBtnButton=(Button) findViewById(R.id.realcheck_okbtn);
       okBtnButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				String bankname=realname_tranbankselect.getText().toString();
				
				// The receiver is the only code here that sets this text, so an empty value means
				// no bank has been picked yet.
				if(bankname!=null&&!bankname.equals("")){
					if(!checkBox.isChecked()){
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						AlertDialog dialog = builder.create();
						dialog.setMessage("     "+RFTApplication.getStr(R.string.agree_smrz_check));
						dialog.setButton(AlertDialog.BUTTON_NEGATIVE, RFTApplication.getStr(R.string.ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						dialog.show();
					}else{
					Intent intent=new Intent();
					intent.setClass(context,PoseeyManager.class);
					intent.putExtra("action", ACTION_REALTRANSCARDPOST);
					intent.putExtra("description", "");
					intent.putExtra("title", "");
					// The two parts, label and amount, are separated by "|".
					// RealTransCardCheckPost splits its realnamepost extra the same way into its
					// first and second labels.
					intent.putExtra("realnamepost", "转出卡实名认证|0.0元");
					RealTransCardCheckActivity.this.startActivity(intent);
					}
				}else{
					String str="        请选择发卡银行";
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					AlertDialog dialog = builder.create();
					dialog.setMessage(str);
					dialog.setButton(AlertDialog.BUTTON_NEGATIVE, RFTApplication.getStr(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					dialog.show();
				}
			}
    	   
       });
       
       // The authentication check is skipped when TESTISREAL is set.
       if(!Const.TESTISREAL){
       checkIsAuthen();
       }
      
    }
    
	// Registered in the first onStart only and released in onDestroy, so the bank picked on
	// SimpleList, which covers this screen, still arrives.
	@Override
	protected void onStart(){
		super.onStart();
		// A non-null filter marks the receiver as already registered, so later onStart calls do
		// not register it twice.
		if(filter!=null)
			return;
		filter=new IntentFilter();
		filter.addAction(CREDITCARD_REPAY_BANK_LIST);
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * Only the bank code is taken from the broadcast; the displayed name comes from bankList. If
	 * no entry has a matching code, the label keeps its previous text.
	 */
	private BroadcastReceiver receiver=new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			
		  if(intent.getAction().equals(CREDITCARD_REPAY_CERTY_LIST)){
			  Bank bank=(Bank) intent.getSerializableExtra("history_result");
			       for(Bank s:bankList){
			    	  if(s.getBankCode().equals(bank.getBankCode())){
			    		  realname_tranbankselect.setText(s.getBankName());
			    		  break;
			    	  }
			      }
		  }
	      if(intent.getAction().equals(CREDITCARD_REPAY_BANK_LIST)){
	    	Bank history=(Bank) intent.getSerializableExtra("history_result");
	    	for(Bank s:bankList){
	    		if(s.getBankCode().equals(history.getBankCode())){
	    			realname_tranbankselect.setText(s.getBankName());
	    			break;
	    		}
	    	}	   
	       }
		}
	};
	private ImageView back;
	@Override
	public void onClick(View v) {
		// Only the back arrow and the bank row use this listener. The protocol link and OK button
		// have their own anonymous listeners.
		switch(v.getId())
		{
		case R.id.back:
			finish();
			break;	
			
		case R.id.realname_trancardcheckbank:
			Intent history=new Intent();
			history.putExtra("history_action", CREDITCARD_REPAY_BANK_LIST);
			// The full list travels as a serializable extra, so SimpleList receives the same codes
			// that the receiver later matches against.
			history.putExtra("history_data", bankList);
			history.putExtra("history_title", RFTApplication.getStr(R.string.transfer_tile_bank));
			history.putExtra("history_type", SimpleList.DATA_BANK);
			history.setClass(context, SimpleList.class);
			context.startActivity(history);
			break;
		}
	}
	/**
	 * Each line of the file is expected as code|name, and extra fields are ignored. Reading stops
	 * completely at the first line with fewer than two fields, so "A|Alpha" followed by "junk" and
	 * then "B|Beta" loads only A. An IOException, including a missing file, is printed and keeps
	 * whatever was loaded.
	 */
	private void readBanks(){
		try (InputStream inputStream = openFileInput("bandcardnamepostbanks")) {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream));
			String line;
			while ((line = br.readLine()) != null) {
				String[] infos = line.split("\\|");
				if (infos.length < 2)
					break;
				Bank h = new Bank();
				h.setBankCode(infos[0]);
				h.setBankName(infos[1]);
				bankList.add(h);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	//判断实名认证
	private void checkIsAuthen(){
		// Any IS_VALID value other than "1" shows the dialog unless MYTESTING is set. IS_VALID
		// must be non-null here.
		if (!Cacher.IS_VALID.equals("1") && !Const.MYTESTING) {
	      View layout = LayoutInflater.from(RealTransCardCheckActivity.this).inflate(
			R.layout.dialog1, null);
	      TextView t = (TextView) layout.findViewById(R.id.content);
		  t.setText(R.string.realname_transnorealnameau);
		  Button btn_ok = (Button) layout.findViewById(R.id.btn_ok);
		  ImageView close=(ImageView) layout.findViewById(R.id.close);
		  close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					finish();
				}
		   });
		   btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			     }
		   });
		   AlertDialog.Builder builder = new AlertDialog.Builder(
				RealTransCardCheckActivity.this);
		   // The dialog is kept in the field because the close and OK listeners above dismiss it
		   // through that field.
		   dialog = builder.setView(layout).create();
		   // With the dialog not cancelable, back cannot dismiss it. Only close or OK can, and
		   // both finish the activity.
		   dialog.setCancelable(false);
           dialog.show();
		  }
	}
	
	/**
	 * Put in the "action" extra when PoseeyManager is started from the OK button.
	 */
	public static final String ACTION_REALTRANSCARDPOST="com.valtalor.realtrans.post";
}
