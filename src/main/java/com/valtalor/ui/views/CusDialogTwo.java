/*
 * Shows msg in the content text of layout dialog2 with OK and cancel buttons. The caller reacts
 * through its Handler, not a listener, telling the two buttons apart only by the click_ok and
 * click_cancel codes it passed in. The theme goes straight to Dialog.
 */
package com.valtalor.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valtalor.R;

/**
 * Message dialog built from layout dialog2 with OK and cancel. Each button posts its code to the
 * Handler and then closes.
 */
public class CusDialogTwo extends Dialog {
	private String msg;
	private Handler handler;
	private int click_ok;
	private int click_cancel;

	public CusDialogTwo(Context context, String msg, int theme, Handler handler,
			int click_ok, int click_cancel) {
		super(context, theme);
		this.msg = msg;
		this.handler = handler;
		this.click_ok = click_ok;
		this.click_cancel = click_cancel;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog2);
		// The views are looked up after setContentView, since before it findViewById finds
		// nothing.
		TextView text = (TextView) findViewById(R.id.content);
		text.setText(msg);
		Button ok = (Button) findViewById(R.id.btn_ok);
		Button cancel = (Button) findViewById(R.id.btn_cancel);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The empty message is queued before the dialog closes; handler must be non-null
				// or the click throws.
				handler.sendEmptyMessage(click_ok);
				dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(click_cancel);
				dismiss();
			}
		});
	}

}
