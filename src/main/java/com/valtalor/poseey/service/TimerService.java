/*
 * Runs a 90-second countdown for each kind of reading, started by a START_READ_SECOND broadcast
 * whose TYPE_TAG extra picks one of four types. Each countdown runs on its own thread,
 * broadcasting the remaining seconds about once a second and then READ_OVER. A public static flag
 * per type stays true while its countdown runs, so a repeated start for a busy type is ignored.
 * The receiver is registered in onStart. onDestroy sets destroyed, so running threads stop at
 * their next loop check.
 */
package com.valtalor.poseey.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class TimerService extends Service {
	private Context context;
	/**
	 * Volatile because countdown threads read it while onDestroy writes it from another thread.
	 */
	private volatile boolean destroyed = false;
	public static final String SECOND_NOW = "com.valtalor.code.read.second";
	public static final String START_READ_SECOND = "com.valtalor.code.read.second.start";
	public static final String READ_OVER = "com.valtalor.code.read.second.finish";
	public static boolean IS_ACTIVE_READING = false;
	public static boolean IS_DEVICE_MANAGE_READING = false;
	public static boolean IS_REBIND_PHONE_READING = false;
	public static boolean IS_FORGET_PSW_READING = false;
	public static final String TIME_TAG = "timer.second";
	public static final String TYPE_TAG = "timer.type";
	public static final int TYPE_ACTIVITION = 233;
	public static final int TYPE_DEVICE_MANAGEMENT = 234;
	public static final int TYPE_REBIND_PHONE = 235;
	public static final int TYPE_FORGET_PSW = 236;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;

	}

	@Deprecated
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		IntentFilter filter = new IntentFilter();
		filter.addAction(START_READ_SECOND);
		registerReceiver(receiver, filter);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
		unregisterReceiver(receiver);
	}

	/**
	 * 90秒倒计时，每秒广播剩余秒数，结束时广播完成；服务销毁时提前停止
	 */
	class CountdownThread extends Thread {

		int type = -1;

		public CountdownThread(int type) {
			super();
			this.type = type;
			// The flag is set here, on the receiver's thread before start(), so a second start
			// broadcast arriving at once already sees the type as busy.
			setReading(type, true);
		}

		@Override
		public void run() {
			// Without a destroy, i = 90..1 sends 90 SECOND_NOW broadcasts and i = 0 sends
			// READ_OVER. A sleep follows each step, so the thread lives about 91 seconds. A
			// destroy ends the loop without sending READ_OVER.
			for (int i = 90; i >= 0 && !destroyed; i--) {
				if (i > 0) {
					Intent intent = new Intent(SECOND_NOW);
					intent.putExtra(TIME_TAG, i);
					intent.putExtra(TYPE_TAG, type);
					context.sendBroadcast(intent);

				} else if (i == 0) {
					Intent intent = new Intent(READ_OVER);
					intent.putExtra(TYPE_TAG, type);
					context.sendBroadcast(intent);
					setReading(type, false);

				}

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// An interrupt only cuts the current sleep short; the countdown carries on.
					e.printStackTrace();
				}
			}
			// Also clears the flag when the loop ended early through destroyed.
			setReading(type, false);
		}

		private void setReading(int type, boolean value) {
			switch (type) {
			case TYPE_ACTIVITION:
				IS_ACTIVE_READING = value;
				break;
			case TYPE_DEVICE_MANAGEMENT:
				IS_DEVICE_MANAGE_READING = value;
				break;
			case TYPE_REBIND_PHONE:
				IS_REBIND_PHONE_READING = value;
				break;
			case TYPE_FORGET_PSW:
				IS_FORGET_PSW_READING = value;
				break;
			}
		}

	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(START_READ_SECOND)) {
				// A missing extra gives -1, which, like any other unknown type, starts nothing.
				int type = intent.getIntExtra(TYPE_TAG, -1);
				switch (type) {
				case TYPE_ACTIVITION:
					if (!IS_ACTIVE_READING) {
						new CountdownThread(TYPE_ACTIVITION).start();
					}
					break;
				case TYPE_DEVICE_MANAGEMENT:
					if (!IS_DEVICE_MANAGE_READING) {
						new CountdownThread(TYPE_DEVICE_MANAGEMENT).start();
					}
					break;
				case TYPE_REBIND_PHONE:
					if (!IS_REBIND_PHONE_READING) {
						new CountdownThread(TYPE_REBIND_PHONE).start();
					}
					break;
				case TYPE_FORGET_PSW:
					if (!IS_FORGET_PSW_READING) {
						new CountdownThread(TYPE_FORGET_PSW).start();
					}
					break;
				}

			}
		}
	};

}
