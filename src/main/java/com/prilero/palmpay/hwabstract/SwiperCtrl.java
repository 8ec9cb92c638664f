package com.prilero.palmpay.hwabstract;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Drives the card reader in the audio jack through AudioIO and AtCmd. A headset plug with a
 * microphone starts detection: calibration, AT_AUDIO_LEVEL, then AT_GET_POSEEY_ID_CMD. A swipe
 * is AT_MSR_BEGIN followed by AT_DES. Every listener call runs on the main thread.
 *
 * Reply payloads (the bytes after the status byte of the reader's frame):
 * - AT_GET_POSEEY_ID_CMD: [0] battery level in percent, [1..] the KSN as ASCII. getSwiperKsn()
 *   gives those KSN bytes as upper-case hex, so a KSN of digits gives digits only.
 * - AT_MSR_BEGIN: [0] [1] [2] the lengths of tracks 1, 2 and 3 in characters, [3] the PAN length
 *   n, [4..4+n) the PAN as ASCII digits, then the expiry date as 4 ASCII digits (YYMM).
 * - AT_DES: [0..8) the random number, then the track block: track 2 in 24 bytes, track 3 in a
 *   multiple of 8 bytes (none without track 3), track 1 in 24 bytes. Both go on as upper-case hex.
 * - Other commands: the payload is not read.
 */
public class SwiperCtrl {

	public enum SwiperCtrlState {
		STATE_NONE, STATE_DETECTING, STATE_IDLE, STATE_PROCESSING
	}

	public interface SwiperCtrlListener {
		void onDecodeCompleted(String ksn, String randomNumber, String track, int track1Length,
				int track2Length, int track3Length, String pan, String expiryDate);

		void onDesPinComplete(String keyIn, String pinDes);

		void onDetectedComplete(String jsonStr);

		void OnBootTimeout();

		void onDetectingPoseey();

		void onError(int errCode, String errMsg);

		void onGetPanComplete(String cardNo);

		void onInterrupted();

		void onNoPoseeyDetected();

		void onPoseeyPlugged();

		void onPoseeyUnPlugged();

		void onStatusChange(SwiperCtrlState stat);

		void onTimeout();
	}

	/** what = 1: the AudioIO reader thread has exited. what = 2: calibration has finished. */
	static Handler mainHandler;

	private static final long DETECT_TIMEOUT = 10000;

	private static SwiperCtrl current;
	private static boolean readThreadExit = true;
	private static AudioManager audioManager;
	private static boolean plugged = false;
	private static boolean closing = true;
	private static String ksn = null;

	private Context context;
	private SwiperCtrlListener listener;
	private MediaReceiver receiver = new MediaReceiver();
	private AtCmd atCmd;
	private SwiperCtrlState state = SwiperCtrlState.STATE_NONE;

	private String pan, expiryDate;
	private int track1Length, track2Length, track3Length;

	private Runnable detectTimeout = new Runnable() {
		public void run() {
			if (state == SwiperCtrlState.STATE_DETECTING)
				detectFailed();
		}
	};

	public SwiperCtrl(Context context, SwiperCtrlListener listener) {
		this.context = context;
		this.listener = listener;
		current = this;
		mainHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (current != null)
					current.onAudioMessage(msg.what);
			}
		};
		MediaReceiver.setHeadsetPluggedListener(new MediaReceiver.OnHeadsetPluggedListener() {
			public void OnGetHeadsetPlugged() {
				if (current != null)
					current.onPlugged();
			}
		});
		MediaReceiver.setHeadsetUnpluggedListener(new MediaReceiver.OnHeadsetUnpluggedListener() {
			public void OnGetHeadsetUnplugged() {
				if (current != null)
					current.onUnplugged();
			}
		});
		context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
	}

	static void setReadThreadExit(boolean exit) {
		readThreadExit = exit;
	}

	/** A new plug: forgets the KSN of the previous reader and any close still pending. */
	static void reset() {
		ksn = null;
		closing = false;
		if (mainHandler != null)
			mainHandler.removeCallbacks(CLOSE);
	}

	/** Kept to raise the music stream again before a swipe: the reader listens on it. */
	static void setAudioManager(Context ctx, AudioManager am) {
		audioManager = am;
	}

	/** Closes the audio path after delayMillis on the main thread; safe when nothing is open. */
	static void closeLater(long delayMillis) {
		if (current != null)
			mainHandler.postDelayed(CLOSE, delayMillis);
	}

	private static final Runnable CLOSE = new Runnable() {
		public void run() {
			if (current != null)
				current.close();
		}
	};

	public void release() {
		context.unregisterReceiver(receiver);
		close();
		if (current == this)
			current = null;
	}

	public String getSwiperKsn() {
		return ksn;
	}

	/** mode is the AT_MSR_BEGIN return type (AtCmd.BCD_ASCII_TYPE = 2). */
	public void startSwiper(int mode) {
		if (state != SwiperCtrlState.STATE_IDLE) {
			listener.onError(-1, "reader not ready");
			return;
		}
		if (audioManager != null)
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
		setState(SwiperCtrlState.STATE_PROCESSING);
		if (atCmd.doMSRBeginCmd((byte) mode, (byte) 0) == 0) {
			setState(SwiperCtrlState.STATE_IDLE);
			listener.onError(-1, "bad swipe mode " + mode);
		}
	}

	public void stopCSwiper() {
		if (state == SwiperCtrlState.STATE_PROCESSING) {
			atCmd.cancelCmd();
			setState(SwiperCtrlState.STATE_IDLE);
		}
	}

	private void setState(SwiperCtrlState s) {
		state = s;
		listener.onStatusChange(s);
	}

	private void onPlugged() {
		plugged = true;
		listener.onPoseeyPlugged();
		setState(SwiperCtrlState.STATE_DETECTING);
		listener.onDetectingPoseey();
		if (atCmd == null) {
			atCmd = AtCmd.getAtCmd();
			atCmd.setOnRspListener(new AtCmd.OnRspListener() {
				public void onRsp(final boolean success, final byte cmdType, final byte[] data,
						byte serial, byte[] orig) {
					final byte status = orig[4];
					mainHandler.post(new Runnable() {
						public void run() {
							onResponse(success, cmdType, data, status);
						}
					});
				}
			});
		}
		mainHandler.postDelayed(detectTimeout, DETECT_TIMEOUT);
		AudioIO audioIO = atCmd.getAudioIO();
		audioIO.startCalibrateTimer();
		audioIO.audioCalibrate(true);
	}

	private void onUnplugged() {
		if (!plugged)
			return;
		plugged = false;
		if (state == SwiperCtrlState.STATE_PROCESSING)
			listener.onInterrupted();
		setState(SwiperCtrlState.STATE_NONE);
		listener.onPoseeyUnPlugged();
	}

	private void onAudioMessage(int what) {
		if (atCmd == null)
			return;
		AudioIO audioIO = atCmd.getAudioIO();
		if (what == 1) {
			readThreadExit = true;
			if (closing) {
				audioIO.close();
			} else if (state != SwiperCtrlState.STATE_NONE) {
				// stopped by a close that a new plug overtook: read again
				audioIO.restart();
				atCmd.startIO();
			}
		} else if (what == 2 && !closing && state == SwiperCtrlState.STATE_DETECTING) {
			audioIO.restart();
			atCmd.startIO();
			atCmd.doAudioLevelCmd(audioIO.getReadVolume());
		}
	}

	private void close() {
		closing = true;
		mainHandler.removeCallbacks(detectTimeout);
		if (atCmd == null)
			return;
		atCmd.release();
		atCmd.getAudioIO().stopRead();
		if (readThreadExit)
			atCmd.getAudioIO().close();
	}

	private void detectFailed() {
		close();
		setState(SwiperCtrlState.STATE_NONE);
		listener.onNoPoseeyDetected();
	}

	private void onResponse(boolean success, byte cmdType, byte[] data, byte status) {
		// a reply too short for its layout counts as a failure
		int need = cmdType == AtCmd.AT_GET_POSEEY_ID_CMD ? 2 : cmdType == AtCmd.AT_DES ? 9
				: cmdType == AtCmd.AT_MSR_BEGIN ? 8 : 0;
		if (cmdType == AtCmd.AT_MSR_BEGIN && data != null && data.length > 3)
			need += data[3];
		if (need > 0 && (data == null || data.length < need))
			success = false;
		if (state == SwiperCtrlState.STATE_DETECTING) {
			if (!success) {
				detectFailed();
			} else if (cmdType == AtCmd.AT_GET_POSEEY_ID_CMD) {
				mainHandler.removeCallbacks(detectTimeout);
				ksn = hex(data, 1, data.length);
				setState(SwiperCtrlState.STATE_IDLE);
				listener.onDetectedComplete("{\"battery\":\"" + data[0] + "%\"}");
			} else {
				// AtCmd takes any reply as the one to AT_AUDIO_LEVEL
				atCmd.getPoseeyIDCmd();
			}
		} else if (state == SwiperCtrlState.STATE_PROCESSING
				&& (cmdType == AtCmd.AT_MSR_BEGIN || cmdType == AtCmd.AT_DES)) {
			if (!success) {
				setState(SwiperCtrlState.STATE_IDLE);
				if (status == 0x14)
					listener.onTimeout();
				else
					listener.onError(status, "swipe failed");
			} else if (cmdType == AtCmd.AT_MSR_BEGIN) {
				int n = data[3];
				track1Length = data[0];
				track2Length = data[1];
				track3Length = data[2];
				pan = new String(data, 4, n);
				expiryDate = new String(data, 4 + n, 4);
				listener.onGetPanComplete(pan);
				atCmd.doEncryptMSRCmd((byte) 0);
			} else {
				setState(SwiperCtrlState.STATE_IDLE);
				listener.onDecodeCompleted(ksn, hex(data, 0, 8), hex(data, 8, data.length),
						track1Length, track2Length, track3Length, pan, expiryDate);
			}
		}
	}

	private static String hex(byte[] b, int from, int to) {
		StringBuilder sb = new StringBuilder();
		for (int i = from; i < to; i++)
			sb.append(String.format("%02X", b[i]));
		return sb.toString();
	}
}
