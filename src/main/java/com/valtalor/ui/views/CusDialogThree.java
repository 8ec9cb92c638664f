/*
 * A transfer confirmation dialog. It shows the payee name, target card number, arrival time text,
 * fee and amount, each money value followed by a currency suffix, plus a prompt. OK and cancel
 * each post their own empty-message code to the handler and then dismiss. onCreate reads fields of
 * information directly, so the dialog can only be shown when it was built with the first
 * constructor, which is the only one that sets information and reachtimeString.
 */
package com.valtalor.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.ui.activities.RealNameTransferPost;

public class CusDialogThree extends Dialog {
	private String msg;
	private TextView text_name,text_num,text_time,text_course,text_money,text_tishi;
	private Button btn_ok,btn_cancel;
	private Handler handler;
	/**
	 * Both codes default to -1. The first constructor overwrites them with the caller's values.
	 */
	private int click_ok=-1;
	private int click_cancel=-1;
	private String reachtimeString;
	/**
	 * Source of the payee, card, fee and money fields that onCreate shows.
	 */
	private RealNameTransferPost.mInformations information;
	//利用系统样式定义的主题
	public CusDialogThree(Context context, RealNameTransferPost.mInformations information,String reachtimeString,int theme,Handler handler,int click_ok,int click_cancel) {
		super(context, theme);
		this.reachtimeString=reachtimeString;
		this.information=information;
		this.msg = msg;
		this.handler=handler;
		this.click_ok=click_ok; 	
		this.click_cancel=click_cancel;
	}
	public CusDialogThree(Context context, String msg) {
		super(context);
		this.msg = msg;
	}

	protected CusDialogThree(Context context, String msg, boolean cancelable,DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable,cancelListener);
		this.msg = msg;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog3);
		text_name=(TextView) findViewById(R.id.content3_name);
		text_name.setText(information.payeeName);
		text_num=(TextView) findViewById(R.id.content3_num);
		text_num.setText(information.targetCardNum);
		text_time=(TextView) findViewById(R.id.content3_time);
		text_time.setText(reachtimeString);
		text_course=(TextView) findViewById(R.id.content3_couse);
		// The fee is concatenated with the localized suffix. For example, a fee of 2 shows as "2"
		// followed by that resource string.
		text_course.setText(information.fee+RFTApplication.getStr(R.string.yuan));
		text_money=(TextView) findViewById(R.id.content3_money);
		text_money.setText(information.money+RFTApplication.getStr(R.string.yuan));
		text_tishi=(TextView) findViewById(R.id.content3_tishi);
		// The prompt text comes from a string resource, not from the constructor.
		text_tishi.setText(RFTApplication.getStr(R.string.whether_go_swiper));
		
		btn_ok=(Button) findViewById(R.id.btn_ok3);
		btn_cancel=(Button) findViewById(R.id.btn_cancel3);
		btn_ok.setOnClickListener(new View.OnClickListener() {		 
		 @Override
		 public void onClick(View v) {
			 // The handler is null unless the first constructor was used. In that case the buttons
			 // only dismiss.
			 if(handler!=null){
			 handler.sendEmptyMessage(click_ok);
			 }
				dismiss();
		 }
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
		 
		 @Override
		 public void onClick(View v) {
		 if(handler!=null){
		 handler.sendEmptyMessage(click_cancel);
		 }
			dismiss();
		 }
		});
	}
}
