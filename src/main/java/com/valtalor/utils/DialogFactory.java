package com.valtalor.utils;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.DatePicker;

import com.valtalor.R;
import com.valtalor.ui.views.CusDialog;

import java.util.Calendar;
import java.util.Locale;

public class DialogFactory {

	private static ProgressDialog checkDevice;

	/**
	 * Message dialog; OK only closes it.
	 */
	public static void getAlertDialog(Context context, String msg) {
		getAlertDialog(context, msg, null, 0);
	}

	/**
	 * Message dialog; OK posts what 99 to handler.
	 */
	public static void getAlertDialog(Context context, String msg, Handler handler) {
		getAlertDialog(context, msg, handler, 99);
	}

	/**
	 * Message dialog; OK posts what to handler (nothing when handler is null).
	 */
	public static void getAlertDialog(Context context, String msg, Handler handler, int what) {
		new CusDialog(context, msg, R.style.MyDialog, handler, what).show();
	}

	/**
	 * Shows the one "checking device" progress dialog with msg, replacing one still open.
	 */
	public static void showCheckDevice(Context context, String msg) {
		dismissCheckDevice();
		checkDevice = ProgressDialog.show(context, null, msg);
	}

	public static void dismissCheckDevice() {
		if (checkDevice != null && checkDevice.isShowing()) {
			checkDevice.dismiss();
		}
		checkDevice = null;
	}

	/**
	 * Date picker opened on today; see the five-argument form.
	 */
	public static void getDatePicker(Context context, Handler handler) {
		Calendar c = Calendar.getInstance();
		getDatePicker(context, handler, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Date picker opened on year, month (0-based, as Calendar) and day. The picked date is posted
	 * as what 100 with the text yyyy-MM-dd under "content".
	 */
	public static void getDatePicker(Context context, final Handler handler, int year, int month,
			int day) {
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int y, int m, int d) {
				Bundle bundle = new Bundle();
				bundle.putString("content", String.format(Locale.US, "%04d-%02d-%02d", y, m + 1, d));
				Message msg = handler.obtainMessage(100);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}, year, month, day).show();
	}
}
