/*
 * A message dialog with an OK button and a close icon. onCreate puts the constructor's message
 * into the content view. OK posts an empty message with code what to the handler, if one was
 * given, and then dismisses. The close icon only dismisses.
 */
package com.valtalor.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtalor.R;

public class CusDialog extends Dialog {
	private String msg;
	private TextView text;
	private Button btn;
	private Handler handler;
	/**
	 * Message code that OK sends. Only the themed constructor sets it; otherwise it stays 0.
	 */
	private int what;

	// 利用系统样式定义的主题
	public CusDialog(Context context, String msg, int theme, Handler handler,
			int what) {
		super(context, theme);
		this.msg = msg;
		this.handler = handler;
		this.what = what;
	}

	public CusDialog(Context context, String msg) {
		super(context);
		this.msg = msg;
	}

	protected CusDialog(Context context, String msg, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.msg = msg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog1);
		ImageView close = (ImageView) findViewById(R.id.close);
		text = (TextView) findViewById(R.id.content);
		text.setText(msg);
		btn = (Button) findViewById(R.id.btn_ok);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the themed constructor supplies a handler. With the other constructors, OK
				// just closes the dialog.
				if (handler != null) {
					handler.sendEmptyMessage(what);
				}
				dismiss();
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
