/*
 * Plays the calibration tone once for audioCalibrate. run builds an AudioTrack at the write rate
 * and pads the native calibration samples with silence to the track buffer length. It writes all
 * the samples, waits 800 ms, then stops and releases the track and cancels the timer that
 * scheduled it. It runs on that Timer's thread while the calibration thread records the tone.
 */
package com.prilero.palmpay.hwabstract;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.util.TimerTask;

final class CalibratePlayTask extends TimerTask {

	CalibratePlayTask(AudioIO audio) {
		super();
		this.audio = audio;
	}

	private AudioIO audio ;
	public final void run() {
		synchronized (this) {
			// Raises the priority of the Timer thread this runs on, a new thread for each
			// scheduled task.
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
			
			int bufferSize=AudioTrack.getMinBufferSize(audio.getWriteFrequency(),
					AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioIO.AUDIO_ENCODING);
			
			LogUtil.i("AudioCom","mCaliPlayBuffSize mini buff"+bufferSize);
			// On a rejected rate no tone is played, and the timer is cancelled.
			if(bufferSize==AudioTrack.ERROR||bufferSize==AudioTrack.ERROR_BAD_VALUE) {
				audio.stopRequestCaliTimer();
				return;
			}
			
	    	bufferSize<<= 1;
			try {
				audio.calibrateTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
						audio.getWriteFrequency(),
						AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AudioIO.AUDIO_ENCODING, bufferSize,
						AudioTrack.MODE_STREAM);

			} catch (IllegalArgumentException e) {
				LogUtil.i("AudioCom","-----222222222222222222");
				e.printStackTrace();
				audio.stopRequestCaliTimer();
				return;
			}

			LogUtil.e("AudioCom", "---write  calibreate mode ");

			audio.calibrateData=audio.audcom_get_calidata();
			short data[]=null;
			// Pads to at least the doubled buffer size, counted here in samples: a 4096-byte
			// buffer and 3000 tone samples give 3000 samples plus 1096 zeros.
			if(bufferSize<audio.calibrateData.length)
				data=new short[audio.calibrateData.length];
			else
				data=new short[bufferSize];
			for (int i = 0; i < data.length; i++) {
				data[i] = 0;
			}
			System.arraycopy(audio.calibrateData, 0, data, 0, audio.calibrateData.length);

			audio.calibrateTrack.play();
			int ret, written = 0;
			try {
				while (written < data.length) {


					int writeLen = data.length - written;
					ret = audio.calibrateTrack.write(data, written, writeLen);

					if (ret == AudioTrack.ERROR_INVALID_OPERATION
							|| ret == AudioTrack.ERROR_BAD_VALUE) {
						Log.w("AudioCom", "write faile");
						audio.calibrateTrack.stop();
						break;
					} else if (ret == 0) {
						Thread.sleep(30);
						Log.w("AudioCom", "======write error,ret" + ret
								+ "writeLen=" + writeLen);
					}
					written += ret;
					LogUtil.i("AudioCom", "written:" + written + ", data.length:"
							+ data.length);
				}

			} catch (Exception e) {
				if (e.getMessage() != null)
					Log.e("AudioCom", e.getMessage());
			}

			try {
				// Leaves 800 ms for the buffered tail of the tone to play before the track is
				// stopped.
				Thread.sleep(800);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			if (audio.calibrateTrack == null) {
				LogUtil.w("TEST", "AudioI-->startRequestCaliTimer caliTrack = null");
			}
			audio.calibrateTrack.stop();

			audio.calibrateTrack.release();
			audio.calibrateTrack = null;

			audio.stopRequestCaliTimer();
			LogUtil.i("AudioCom", "-----calitrack stop");
		}

	}

};
