/*
 * Sends and receives data packets as sound. write queues a copy of each packet; a background
 * writer thread takes them in order, and writeData encodes each one to 16-bit PCM through the
 * native audiobit library and plays it on an AudioTrack. startRead runs a reader thread that
 * records from the microphone in 100 ms chunks, decodes them natively and hands each packet to the
 * read listener. The singleton constructor probes which record rates the device accepts and stores
 * them in readFreqTable, but it releases every probe record, so restart must build the record
 * before startRead can read. audioCalibrate uses CalibratePlayTask to play a tone, tests the
 * stored rates, and picks the read rate and volume.
 */
package com.prilero.palmpay.hwabstract;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.ConditionVariable;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AudioIO {

	static {
		// Loaded at class load, so every native method below is linked before the first instance
		// is built.
		System.loadLibrary("audiobit");
	};

	/**
	 * Index codes for the record rate are not in ascending rate order; values from
	 * readFrequencyCount (4) upward are out of range, and restart replaces them with the 44.1 kHz
	 * index.
	 */
	public static final byte READ_FREQUENCY_16000_INDEX = 0x02;
	public static final byte READ_FREQUENCY_32000_INDEX = 0x01;
	public static final byte READ_FREQUENCY_8000_INDEX = 0x03;
	public static final byte READ_FREQUENCY_44100_INDEX = 0x00;

	private static AudioIO instance = null;
	public static final int WRITE_FREQUENCY_DEFAULT = 8000;
	public static final byte READ_FREQUENCY_DEFAULT = READ_FREQUENCY_44100_INDEX;
	/**
	 * Static, and reused by the constructor as its probe loop counter, so after construction it
	 * holds readFreqTable[0].
	 */
	private static byte readFrequencyIndex = READ_FREQUENCY_44100_INDEX;
	/**
	 * A new calibration thread that finds this above zero returns without calibrating or posting a
	 * result.
	 */
	private static int calibrateRunCount = 0;// decrease when endcalithread
	public static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;

	private AudioTrack audioTrack = null;
	private AudioRecord audioRecord = null;
	private AudioRecord calibrateRecord = null;
	private short[] calibrateReadBuffer = null;
	/**
	 * 0x23 is 35, the same volume audioCalibrate falls back to when no rate is accepted.
	 */
	private static byte readVolume = 0x23;

	/**
	 * Number of live reader threads, changed only under the AudioIO lock; a reader thread that
	 * finds it already 1 or more quits.
	 */
	private int readThreadCount = 0;
	/**
	 * Loop condition of the reader thread; stopRead clears it, and the thread leaves after its
	 * current read.
	 */
	private boolean readingFlag = false;

	/**
	 * While false, the write loop in writeData stops after the current chunk; restart and a change
	 * of packet set it back to true.
	 */
	private boolean writeContinueFlag = false;
	private Thread readThread = null;
	private int bufferSize, trackBufferSize, calibrateBufferSize;

	/**
	 * Second byte of the last packet written; a new value re-enables writing in writeData.
	 */
	private byte lastDataByte = (byte) 0xde;
	/**
	 * Asks onMarkerReached to stop the track at the end of the current packet instead of at once.
	 */
	private boolean stopPlayFlag = false;

	/**
	 * Number of valid rate indices, 0 to 3.
	 */
	private byte readFrequencyCount = 0x04;
	int writeFrequency = WRITE_FREQUENCY_DEFAULT;

	private short[] encodedData = null;
	/**
	 * Sized to bufferSize samples, twice what one read fills; set to null when the reader ends or
	 * the record is closed.
	 */
	private short[] readBuffer = null;
	public boolean cancelWriteFlag = false;
	public int cancelWriteSN = 0;
	public int currentReceiveSN = 0;
	/**
	 * Reads counted since the last reset; the reader decodes nothing until five reads have been
	 * discarded.
	 */
	public int cancelDecodeReadDataCNT = 0;
	/**
	 * Only three of the four bytes are filled from a calibration result, and element 0 becomes
	 * readVolume.
	 */
	private byte[] volume44k = new byte[4];
	private byte[] volume32k = new byte[4];
	private byte[] volume16k = new byte[4];
	private boolean support44kFlag = false;
	private boolean support32kFlag = false;
	private boolean support16kFlag = false;
	private Timer calibrateTimer = null;
	private TimerTask calibrateTimerTask = null;
	private Timer calibrateStopTimer = null;
	private TimerTask calibrateStopTask = null;
	short[] calibrateData = null;

	private OnReadCompletionListener readListener = null;
	private  Thread writeThread = null;
	private boolean writeThreadRunning = false;
	/**
	 * Packet queue between write and the writer thread, first in first out; removal is done under
	 * the list's own lock.
	 */
	private List<byte[]> sendDataList = Collections.synchronizedList(new ArrayList<byte[]>());
	private Thread calibrateThread = null;
	private boolean calibrating = false;
	/**
	 * True once writeData has put a chunk into the track, until the marker or a write failure
	 * clears it; clearSendDataArray uses it to choose between an immediate and a deferred stop.
	 */
	private boolean writing = false;
	/**
	 * Created, played and released by CalibratePlayTask.
	 */
	AudioTrack calibrateTrack = null;

	private AudioIO() {

		// Slots left at 0x55 mark the end of the table for audioCalibrate.
		readFreqTable[0] = (byte) 0x55;
		readFreqTable[1] = (byte) 0x55;
		readFreqTable[2] = (byte) 0x55;
		readFreqTable[3] = (byte) 0x55;
		readFreqTable[4] = (byte) 0x55;
		int sample = 0, index, devicesBufferSize = 0;

		// probe order: 44.1k, 16k, 32k, 8k
		for (index = 0; readFrequencyIndex < readFrequencyCount; readFrequencyIndex++) {
			// Here the counter picks the rate itself: 0 gives 44100, 1 gives 16000, 2 gives 32000
			// and 3 gives 8000 Hz; the lines below translate it into the matching READ_FREQUENCY
			// constant.
			if (readFrequencyIndex == READ_FREQUENCY_44100_INDEX) {
				sample = 44100;
			} else if (readFrequencyIndex == 0x01) {
				sample = 16000;
			} else if (readFrequencyIndex == 0x02) {
				sample = 32000;
			} else {
				sample = 8000;
			}
			bufferSize = AudioRecord.getMinBufferSize(sample,
					AudioFormat.CHANNEL_CONFIGURATION_MONO, AUDIO_ENCODING);
			// A rate the platform rejects is skipped without building a record.
			if (bufferSize == AudioRecord.ERROR
					|| bufferSize == AudioRecord.ERROR_BAD_VALUE) {
				continue;
			}

			// The minimum size only tests the rate. The buffer is 100 ms of 16-bit samples: 44100
			// Hz gives 44 × 100 = 4400 samples, doubled to 8800 bytes, and the record gets 20
			// times that, 176000 bytes.
			bufferSize = (sample / 1000) * 100;
			bufferSize <<= 1;
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
					sample, AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AUDIO_ENCODING, bufferSize * 20);

			if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
				// Each accepted rate goes into the next free slot, so slots are packed in probe
				// order; counter 1 (16 kHz) is stored as READ_FREQUENCY_16000_INDEX and counter 2
				// (32 kHz) as READ_FREQUENCY_32000_INDEX.
				readFreqTable[index] = readFrequencyIndex;
				if (index == 0)
					devicesBufferSize = bufferSize;
				// the table holds the frequency index used by restart()
				if (readFrequencyIndex == 0x01) {
					readFreqTable[index] = READ_FREQUENCY_16000_INDEX;
				} else if (readFrequencyIndex == 0x02) {
					readFreqTable[index] = READ_FREQUENCY_32000_INDEX;
				}
				index++;
			}
			// The probe record is released whether or not it initialised; the record used for
			// reading is built by restart.
			audioRecord.release();
			audioRecord = null;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}
		bufferSize = devicesBufferSize;
		// If no rate initialised, slot 0 still holds 0x55, which restart treats as out of range
		// and replaces with 44.1 kHz.
		readFrequencyIndex = readFreqTable[0];

		// sample still holds the last rate tried, 8000 Hz when the loop ran to the end, so
		// audcom_init gets 1600 bytes and 8000; restart later passes the chosen rate through
		// audcom_setsamplerate.
		bufferSize = (sample / 1000) * 100;
		bufferSize <<= 1;
		audcom_init(bufferSize, sample);
		writeThreadRunning=true;
		// The writer thread polls the queue every 20 ms and sends one packet at a time through
		// writeData, so packets never overlap on the track.
		writeThread=new Thread()
		{
			public final void run(){
				while (writeThreadRunning) {
					byte[] data = null;
					synchronized (sendDataList) {
						if (sendDataList.size() > 0)
							data = sendDataList.remove(0);
					}
					if (data != null) {
						writeData(data, data.length);
					} else
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
				}
				super.run();
			}
		};
		writeThread.start();

	}

	/**
	 * Lazy singleton; the first call blocks while rates are probed, with a 10 ms pause per tried
	 * rate, and starts the writer thread.
	 */
	public static synchronized AudioIO getAudioIO() {
		if (instance == null)
			instance = new AudioIO();
		return instance;
	}

	public byte[] audcomEncrpytedpwd(byte[] pwd) {
		return audcom_encrpytedpwd(pwd);

	}

	/**
	 * Builds the track if needed and always stops and flushes it, then builds the record if
	 * needed; both are kept across calls, so a new rate takes effect only after close has released
	 * them.
	 */
	public void restart() {
		int sample = 0;
		if (audioTrack == null) {
			trackBufferSize = AudioTrack.getMinBufferSize(writeFrequency,
					AudioFormat.CHANNEL_CONFIGURATION_MONO, AUDIO_ENCODING);
			LogUtil.i("AudioCom", "track mini buf = " + trackBufferSize);

			// On a rejected write rate, restart returns before touching the record, so reading
			// cannot start either.
			if (trackBufferSize == AudioTrack.ERROR
					|| trackBufferSize == AudioTrack.ERROR_BAD_VALUE) {
				return;
			}

			// Doubled minimum size in bytes; writeData pads every packet to half of this, counted
			// in samples.
			trackBufferSize <<= 1;
			try {
				audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
						writeFrequency, AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AUDIO_ENCODING, trackBufferSize, AudioTrack.MODE_STREAM);

			} catch (IllegalArgumentException e) {

				e.printStackTrace();
			}
			// onMarkerReached fires once the marker set by writeData, the end of the last padded
			// packet, has played.
			audioTrack
					.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {

						@Override
						public void onMarkerReached(AudioTrack track) {

							if (stopPlayFlag == true) {
								audioTrack.stop();
								audioTrack.flush();
								stopPlayFlag = false;
								LogUtil.e("AudioCom",
										"====audiotrack stop end");
							}
							writing = false;
							LogUtil.e("AudioCom",
									"====audiotrack play end onMarkerReached");
						}

						@Override
						public void onPeriodicNotification(AudioTrack track) {
							LogUtil.e("AudioCom",
									"====audiotrack play end " + "");
						}
					});
		}

		// Re-arms the write loop and drops whatever is still queued in the track.
		writeContinueFlag = true;
		audioTrack.stop();
		audioTrack.flush();

		// init record
		if (audioRecord == null) {
			// Reached, for example, with 0x55 when the constructor found no usable rate.
			if (readFrequencyIndex >= readFrequencyCount) {
				readFrequencyIndex = READ_FREQUENCY_44100_INDEX;
			}
			if (readFrequencyIndex == READ_FREQUENCY_44100_INDEX) {
				sample = 44100;
			} else if (readFrequencyIndex == READ_FREQUENCY_32000_INDEX) {
				sample = 32000;
			} else if (readFrequencyIndex == READ_FREQUENCY_16000_INDEX) {
				sample = 16000;
			} else {
				sample = 8000;
			}

			bufferSize = AudioRecord.getMinBufferSize(sample,
					AudioFormat.CHANNEL_CONFIGURATION_MONO, AUDIO_ENCODING);
			LogUtil.i("AudioCom", "record mini buf = " + bufferSize);

			if (bufferSize != AudioRecord.ERROR
					&& bufferSize != AudioRecord.ERROR_BAD_VALUE) {
				bufferSize = (sample / 1000) * 100;
				bufferSize <<= 1;
				// The native decoder gets the same 100 ms buffer size and rate as the record.
				audcom_setsamplerate(bufferSize, sample);
				LogUtil.i("AudioCom", "Audio new record.");
				try {
					audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
							sample, AudioFormat.CHANNEL_CONFIGURATION_MONO,
							AUDIO_ENCODING, bufferSize * 20);
					// One retry after 20 ms; if the second record also fails to initialise it is
					// kept anyway, and startRead then refuses it.
					if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
						audioRecord.release();
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {

							e.printStackTrace();
						}
						LogUtil.e("AudioCom",
								"=====Audio new record sleep and restart.");
						audioRecord = new AudioRecord(
								MediaRecorder.AudioSource.MIC, sample,
								AudioFormat.CHANNEL_CONFIGURATION_MONO,
								AUDIO_ENCODING, bufferSize * 20);
					}
				} catch (IllegalArgumentException e) {
					LogUtil.e("AudioCom", "========Audio new record error.");
					e.printStackTrace();
				}

				// Kept across restarts and reallocated only after being set to null, so its size
				// follows the rate in use at that time.
				if (readBuffer == null)
					readBuffer = new short[bufferSize];
			} else {
				LogUtil.e("AudioCom", "== AudioRecord restart error!!!");
			}
		}
	}

	/**
	 * Logs each byte as two lowercase hex digits, so 0xde appears as "de ". Only sent packets
	 * whose first byte is 0x3B or 0x3E go to info level; every other packet goes to warn. data[0]
	 * is read, so data must not be empty.
	 */
	private static void logPacket(byte[] data, int len, boolean isSend) {
		String logPrifix = "";
		if (isSend)
			logPrifix += "==>> ";
		else
			logPrifix += "<<== ";
		for (int i = 0; i < len; i++) {
			logPrifix += String.format("%1$02x ", data[i]);
		}
		if (data[0] == 0x3B || data[0] == 0x3E)// ';' or '>'
		{
			if (isSend || data[0] == 0x3C)// '<'
				LogUtil.i("AudioCom", logPrifix);
			else
				LogUtil.w("AudioCom", logPrifix);
		} else
			LogUtil.w("AudioCom", logPrifix);
	}

	/**
	 * Copies the first len bytes, so the caller may reuse its array; this returns at once, and the
	 * writer thread sends the copy later.
	 */
	public void write(byte[] data, int len) {
		byte[] sendData=new byte[len];
		System.arraycopy(data, 0, sendData, 0, len);
		sendDataList.add(sendData);
		LogUtil.i("AudioCom","===the senddata list size="+sendDataList.size());
	}
	/**
	 * Runs on the writer thread; data needs at least four bytes, since data[1] and data[3] are
	 * read.
	 */
	public void writeData(byte[] data, int len) {
		if (audioTrack == null) {
			writeContinueFlag = true;
			try {
				audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
						writeFrequency,
						AudioFormat.CHANNEL_CONFIGURATION_MONO, AUDIO_ENCODING,
						trackBufferSize, AudioTrack.MODE_STREAM);

			} catch (IllegalArgumentException e) {

				e.printStackTrace();
			}

		}

		// A change in the second byte, or a confirm command, re-enables a write loop that
		// clearSendDataArray or close had halted; a confirm also makes the track stop once this
		// packet has played.
		if (lastDataByte != data[1] || data[3] == AtCmd.AT_CONFIRM_CMD) {

			writeContinueFlag = true;
			if (data[3] == AtCmd.AT_CONFIRM_CMD) {
				stopPlayFlag = true;
			}

		}
		lastDataByte = data[1];

		if (audioTrack == null) {
			return;
		}
		encodedData = audcom_encode(data, len);
		LogUtil.i("AudioCom", "track mini buf = " + trackBufferSize
				+ ", write data.length = " + encodedData.length);
		if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED) {
			LogUtil.i("AudioCom", "audioTrack.play()==");
			audioTrack.play();
		}
		short[] playData = null;
		// Packets are padded with silence to at least half of trackBufferSize in samples: a
		// trackBufferSize of 2048 bytes gives 1024 samples, so a 600-sample packet plays as 600
		// samples plus 424 zeros.
		if (trackBufferSize / 2 < encodedData.length) {
			playData = new short[encodedData.length];
		} else {
			playData = new short[trackBufferSize / 2];
		}
		for (int i = 0; i < playData.length; i++) {
			playData[i] = 0;
		}
		System.arraycopy(encodedData, 0, playData, 0, encodedData.length);

		int written = 0, ret = 0;
		// Taken before writing, so the marker below points at the end of this packet.
		int headpos = audioTrack.getPlaybackHeadPosition();
		LogUtil.i("AudioCom", "audioTrack state==" + audioTrack.getPlayState()
				+ "pos=" + audioTrack.getPlaybackHeadPosition());
		try {

			// Writes in chunks until all samples are in; clearing writeContinueFlag from another
			// thread stops it between chunks.
			while (writeContinueFlag) {
				if (written >= playData.length)
					break;
				int writeLen = playData.length - written;
				ret = audioTrack.write(playData, written, writeLen);
				if (ret == AudioTrack.ERROR_INVALID_OPERATION
						|| ret == AudioTrack.ERROR_BAD_VALUE) {
					Log.w("AudioCom", "write faile");
					audioTrack.stop();
					writing = false;
					return;
				} else {
					// A zero count would never advance written, so the packet is abandoned.
					if (ret == 0) {
						writing = false;
						Log.w("AudioCom", "======write error,ret" + ret
								+ "writeLen=" + writeLen);
						return;
					}
				}
				written += ret;
				writing = true;
			}

			LogUtil.i("AudioCom", "written:" + written + ", data.length:"
					+ playData.length);
			// Mono 16-bit audio has one sample per frame, so the marker lands exactly where the
			// padded packet ends.
			audioTrack.setNotificationMarkerPosition(headpos + playData.length);

			logPacket(data, len, true);

		} catch (Exception e) {
			if (e.getMessage() != null) {
				Log.e("AudioCom", e.getMessage());
			}
		}

	}

	public interface OnWriteCompletionListener {
		public void onWriteCompletion(int ret);
	}

	/**
	 * Called on the reader thread with each decoded packet.
	 */
	public interface OnReadCompletionListener {
		public void onReadCompletion(byte[] data);
	}

	public void setOnWriteCompletionListener(OnWriteCompletionListener listener) {
	}

	public void setOnReadCompletionListener(OnReadCompletionListener listener) {
		readListener = listener;
	}

	/**
	 * Does nothing without a record; an uninitialised record is only logged.
	 */
	public void startRead() {

		if (audioRecord == null) {
			return;
		}

		if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			Log.e("AudioCom",
					"Audio reader failed to initialize, state:"
							+ audioRecord.getState());
		} else {
			LogUtil.i("AudioCom","the record state is "+audioRecord.getState());
			readingFlag = true;
			readThread = new Thread(new Runnable() {

				public void run() {
					int len = 0;
					// A second thread started while one is running leaves here, without reading or
					// posting to mainHandler.
					synchronized (AudioIO.this) {
						if( readThreadCount>0){
							LogUtil.i("AudioCom", " -----------the audcomReaderRun times " + readThreadCount);
							return ;
						}else{
							readThreadCount++;
						}
					}
					LogUtil.i("AudioCom", " -----------the time  state is "
							+ readThreadCount);
					audioRecord.startRecording();
					LogUtil.i("AudioCom","the record state is "+audioRecord.getState());
					byte[] readData = null;
					try {
						while (readingFlag) {
							// readLock is closed during each read and opened afterwards, so a
							// block() on it waits for the read in progress to end.
							readLock.close();
							// bufferSize / 2 samples is 100 ms, for example 4400 samples at 44.1
							// kHz.
							len = audioRecord.read(readBuffer, 0, bufferSize / 2);

							readLock.open();
							if (len == AudioRecord.ERROR_BAD_VALUE
									|| len == AudioRecord.ERROR_INVALID_OPERATION) {
								// Error codes are skipped, and reading goes on.
								continue;
							} else if (len != bufferSize / 2) {
								Log.w("AudioCom", "++++++++++read less " + len);
							}

							// Discards the first five reads after each reset of the counter, about
							// half a second of audio.
							if (cancelDecodeReadDataCNT < 5) {
								cancelDecodeReadDataCNT++;
								continue;
							}

							readData = audcom_decode(readBuffer, len);
							// A null result means this buffer produced no packet.
							if (readData == null)
								continue;
							logPacket(readData, readData.length, false);

							if (readListener != null) {
								readListener.onReadCompletion(readData);
							} else {
								Log.w("AudioCom",
										"mReadCompletionListener == null");
							}
						}

					} catch (Exception e) {
						LogUtil.w("AudioCom", "==read thread exit exception");
						e.printStackTrace();
						// On an exception the record is released here, and the cleanup below then
						// finds it null.
						if (audioRecord != null) {
							audioRecord.stop();
							audioRecord.release();
						}
						audioRecord = null;
						readBuffer = null;
						
					}
					// Reached on normal exit too, so the record is always released here and
					// restart() is needed before another startRead. mainHandler gets what = 1 once
					// the thread is done.
					if (audioRecord != null) {
						audioRecord.stop();

						audioRecord.release();
						audioRecord = null;
					}
					readBuffer = null;
					LogUtil.w("AudioCom", "====read thread exit ----audcomReadFlag=" + readingFlag + "threadTime=" + readThreadCount);
					synchronized (AudioIO.this) {
						readThreadCount--;
					}
					Message msg = Message.obtain();
					msg.what = 1;
					SwiperCtrl.mainHandler.sendMessage(msg);
				}
			}, "AudCom Reader");
			SwiperCtrl.setReadThreadExit(false);
			readThread.start();
		}
	}

	/**
	 * Only clears flags: the reader leaves after its current read and calibration at its next
	 * check, and neither is waited for.
	 */
	public void stopRead() {
		readingFlag = false;
		calibrating = false;
	}

	/**
	 * Clearing writeContinueFlag first stops the write loop between chunks; both objects are
	 * released and set to null, so the next restart builds new ones at the current rates.
	 */
	public void close() {
		try {
			if (audioTrack != null) {
				writeContinueFlag = false;
				audioTrack.flush();
				audioTrack.stop();
				try {
					Thread.sleep(150);
				} catch (InterruptedException e) {
					Log.e("AudioCom", e.getMessage());
				}
				audioTrack.release();
				audioTrack = null;
			}

			if (audioRecord != null) {
				audioRecord.stop();
				audioRecord.release();
				audioRecord = null;
				readBuffer = null;
			}
		} catch (Exception e) {
			Log.w("AudioCom", "Audio close exception");
			e.printStackTrace();
		}
		stopRead();
	}

	/**
	 * Drops queued packets and halts the track but keeps it for reuse; a packet being written
	 * stops after its current chunk.
	 */
	public void closeAudioTrack() {
		writeContinueFlag = false;
		sendDataList.clear();
		if (audioTrack != null) {
			audioTrack.flush();
			audioTrack.stop();
		}
	}

	/**
	 * Stops playback at once when no packet is in the track; otherwise stopPlayFlag leaves the
	 * stop to onMarkerReached at the end of the current packet. Queued packets are dropped either
	 * way.
	 */
	public void clearSendDataArray() {
		writeContinueFlag = false;
		stopPlayFlag = true;
		if (!writing) {
			audioTrack.stop();
			audioTrack.flush();
			stopPlayFlag = false;
			stopPlayFlag = false;
			LogUtil.e("AudioCom", "====audiotrack stop by clearSendDataArray");
		}
		sendDataList.clear();
		LogUtil.i("AudioCom", "====clearSendDataArray");

	}

	public boolean isWritting() {
		return audioTrack != null
				&& audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
	}

	public boolean isReading() {
		return audioRecord != null
				&& audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
	}

	/**
	 * Returns the rate index, not a rate in hertz.
	 */
	public byte getReadFrequency() {
		return readFrequencyIndex;
	}
	
	public byte getReadVolume() {
		return readVolume;
	}
	public void setReadVolume(byte volume) {
		readVolume = volume;
	}

	/**
	 * Used only when restart next builds a record; values of 4 and above are replaced by the 44.1
	 * kHz index.
	 */
	public void setReadFrequency(byte f) {
		readFrequencyIndex = f;
	}

	public int getWriteFrequency() {

		return writeFrequency;
	}

	/**
	 * Valid for slots 0 to 4; slots past the accepted rates hold 0x55.
	 */
	public byte readFreqFromTable(int i) {
		return readFreqTable[i];
	}

	/**
	 * Applies only to tracks built afterwards by restart, writeData or CalibratePlayTask; an
	 * existing track keeps its rate.
	 */
	public void setWriteFrequency(int f) {
		writeFrequency = f;

	    }

	/**
	 * 8 kHz is probed last, so it can be in slot 0 only when no higher rate initialised.
	 */
	public boolean checkOnlySupport8k() {
		if (readFreqTable[0] == READ_FREQUENCY_8000_INDEX)
			return true;
		else
			return false;
	}

	public void setSwiperStartEndListener(SwiperStartEndListener swiperStartEndListener) {

	}

	public interface SwiperStartEndListener {
		public void onswiperStartEnd(boolean flag);
	}

	public AudioTrack getAudioTrack() {
		return audioTrack;
	}

	public void setAudioTrack(AudioTrack audioTrack) {
		this.audioTrack = audioTrack;

	}

	public void setChangeFrenquenceFlag(boolean flag) {
	}

	public void release() {
		LogUtil.w("AudioCom", "======audcom_close========");
		audcom_close();
	}


	/**
	 * At most one calibration thread runs, guarded by the static calibrateRunCount. The result
	 * sets readFrequencyIndex and readVolume and is reported to mainHandler with what = 2. The thread
	 * ends when a rate is accepted, when the table runs out, or when calibrating is cleared by
	 * stopRead or by the 7 s stop timer.
	 */
	public void audioCalibrate(final boolean isHeadsetPlugged) {
		 // Results of any earlier run are cleared, so a run that tests nothing ends with the 8 kHz
		 // fallback.
		 support44kFlag = false;
			support32kFlag = false;
			support16kFlag = false;
		for (int i = 0; i < 4; i++) {
			volume44k[i] = 0;
			volume32k[i] = 0;
			volume16k[i] = 0;
		}

		// Set before the thread starts; clearing it later ends the run.
		calibrating = true;
		calibrateThread = new Thread() {

			public final void run() {
				int source, sampleRate, index = 0;
				// Source 0 plays the calibration tone for each rate tested; source 1 first listens
				// without a tone and switches to 0 only when the decoder asks for it.
				if (isHeadsetPlugged)
					source = 0;
				else
					source = 1;
				boolean retryWithTone = false;
				long startTime = System.currentTimeMillis();
				long endTime;

				index = 0;
				if (calibrateRunCount > 0) {
					Log.w("AudioCom", "--caliThread is run,the time is " + calibrateRunCount);
					return;
				} else {
					calibrateRunCount++;
					Log.w("AudioCom", "===== start calibrate thread== " + calibrateRunCount);
				}

				if (calibrating) {
					// Walks the table until it reaches the 8 kHz index or an empty 0x55 slot, so 8
					// kHz itself is never measured; 32 kHz entries are skipped.
					while (readFreqTable[index] != READ_FREQUENCY_8000_INDEX
							&& readFreqTable[index] != 0x55) {
						if (readFreqTable[index] == READ_FREQUENCY_32000_INDEX) {
							index++;
							continue;
						}

						if (source == 0) {
							// One-shot: CalibratePlayTask runs 100 ms later on the timer thread
							// and plays the tone while the loop below records.
							calibrateTimer = new Timer();
							calibrateTimerTask = new CalibratePlayTask(AudioIO.this);
							LogUtil.e("AudioCom", "=====the caliStartSendTimer  start===");
							calibrateTimer.schedule(calibrateTimerTask, 100);

						}

						if (readFreqTable[index] == READ_FREQUENCY_44100_INDEX) {
							sampleRate = 44100;
						} else if (readFreqTable[index] == READ_FREQUENCY_32000_INDEX) {
							sampleRate = 32000;
						} else {
							sampleRate = 16000;
						}
						boolean recordReady = true;
						// On a tone retry, the record already built for this rate is still
						// recording and is reused.
						if (!retryWithTone) {
							calibrateBufferSize = AudioRecord.getMinBufferSize(sampleRate,
									AudioFormat.CHANNEL_CONFIGURATION_MONO, AUDIO_ENCODING);
							LogUtil.i("AudioCom", "calibrate record mini buf = "
									+ calibrateBufferSize);
							if (calibrateBufferSize == AudioRecord.ERROR
									|| bufferSize == AudioRecord.ERROR_BAD_VALUE) {
								LogUtil.e("AudioCom", "== AudioRecord restart error!!!");
								recordReady = false;
							} else {
								// Same 100 ms buffer as the reader: 16000 Hz gives 16 × 100 = 1600
								// samples, doubled to 3200 bytes.
								calibrateBufferSize = (sampleRate / 1000) * 100;
								calibrateBufferSize <<= 1;
								LogUtil.i("AudioCom", "Audio new Calibrate record.");
								try {

									calibrateRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
											sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
											AUDIO_ENCODING, calibrateBufferSize * 20);

									if (calibrateRecord.getState() != AudioRecord.STATE_INITIALIZED) {
										calibrateRecord.release();
										try {
											Thread.sleep(20);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										LogUtil.e("AudioCom",
												"=====Audio new Calibrate record sleep and restart.");
										calibrateRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
												sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
												AUDIO_ENCODING, calibrateBufferSize * 20);

									}
								} catch (IllegalArgumentException e) {
									LogUtil.e("AudioCom", "========Audio new Calibrate record error.");
									e.printStackTrace();
								}
								if (calibrateRecord == null
										|| calibrateRecord.getState() != AudioRecord.STATE_INITIALIZED) {
									recordReady = false;
								} else {
									calibrateReadBuffer = new short[calibrateBufferSize];
									calibrateRecord.startRecording();
								}
							}

						}

						// Resets the calibration decoder for this rate on every attempt, retries
						// included.
						if (recordReady)
							comcali_init(calibrateBufferSize, sampleRate);
						byte[] readResult = null;
						// Keeps reading until the decoder returns a result or calibrating is
						// cleared.
						while (recordReady) {
							if (!calibrating) {
								retryWithTone = false;
								break;
							}
							int readSize = calibrateRecord.read(calibrateReadBuffer, 0,
									calibrateBufferSize / 2);
							if (readSize == AudioRecord.ERROR_BAD_VALUE
									|| readSize == AudioRecord.ERROR_INVALID_OPERATION) {
								LogUtil.e("AudioCom", "===read error " + readSize);
								continue;
							} else if (readSize != calibrateBufferSize / 2) {
								LogUtil.w("AudioCom", "===read less " + readSize);
							}
							readResult = comcali_decode(calibrateReadBuffer, readSize);

							if (readResult != null) {
								// 0x55 in the first byte asks for a retry with the tone.
								if (readResult[0] == 0x55) {
									retryWithTone = true;
									break;
								}
								if (readFreqTable[index] == READ_FREQUENCY_44100_INDEX) {
									// Three zero bytes mean the rate is not usable; otherwise the
									// three bytes are kept, and byte 0 becomes the read volume.
									if (readResult[0] == 0 && readResult[1] == 0 && readResult[2] == 0) {
										LogUtil.e("AudioCom", "===Can't support 44.1k  ");
										retryWithTone = false;
										break;
									}
									support44kFlag = true;
									System.arraycopy(readResult, 0, volume44k, 0, 3);
									LogUtil.w("AudioCom", "===support 44.1k,volume="
											+ volume44k[0] + "," + volume44k[1] + "," + volume44k[2]);
									retryWithTone = false;
									// Setting index to 3 makes the increment below give 4, and
									// slot 4 always holds 0x55 because the constructor fills at
									// most slots 0 to 3, so the first accepted rate ends the walk.
									index = 3;
									break;
								}
								if (readFreqTable[index] == READ_FREQUENCY_32000_INDEX) {
									if (readResult[0] == 0 && readResult[1] == 0 && readResult[2] == 0) {
										LogUtil.e("AudioCom", "===Can't support 32k  ");
										retryWithTone = false;
										break;
									}
									support32kFlag = true;
									System.arraycopy(readResult, 0, volume32k, 0, 3);
									LogUtil.w("AudioCom", "===support 32k,volume="
											+ volume32k[0] + "," + volume32k[1] + "," + volume32k[2]);
									retryWithTone = false;
									index = 3;
									break;
								}
								if (readResult[0] == 0 && readResult[1] == 0 && readResult[2] == 0) {
									LogUtil.e("AudioCom", "===Can't support 16k  ");
									retryWithTone = false;
									break;
								}
								support16kFlag = true;
								System.arraycopy(readResult, 0, volume16k, 0, 3);
								LogUtil.w("AudioCom", "===support 16k,volume="
										+ volume16k[0] + "," + volume16k[1] + "," + volume16k[2]);
								retryWithTone = false;
								index = 3;
								break;
							}
						}
						// A retry while the tone was off undoes this increment and tests the same
						// rate again with the tone; a retry that already had the tone falls
						// through to the next rate.
						index++;
						if (retryWithTone) {
							if (source != 0) {
								source = 0;
								index--;
								continue;
							}
						}
						Log.w("AudioCom", "===== caliRecord stop---");
						if (recordReady)
							calibrateRecord.stop();
						if (calibrateRecord != null)
							calibrateRecord.release();
						calibrateRecord = null;
						calibrateReadBuffer = null;
						// Everything built for this rate is torn down before the next one, and
						// source returns to 0 so later rates play the tone.
						comcali_close();
						retryWithTone = false;
						source = 0;
					}
				}

				if (calibrateRunCount > 0)
					calibrateRunCount--;

				// Cancels the 7 s stop timer.
				stopCalibrateTimer();
				endTime = System.currentTimeMillis();
				Log.w("AudioCom", "===calithread exit caliThreadtimes= " + calibrateRunCount + "Times=" + (endTime - startTime));

				// The highest accepted rate wins; with none accepted, 8 kHz and volume 35 are
				// used.
				if (support44kFlag) {
					readFrequencyIndex = READ_FREQUENCY_44100_INDEX;
					readVolume = volume44k[0];
				} else if (support32kFlag) {
					readFrequencyIndex = READ_FREQUENCY_32000_INDEX;
					readVolume = volume32k[0];
				} else if (support16kFlag) {
					readFrequencyIndex = READ_FREQUENCY_16000_INDEX;
					readVolume = volume16k[0];
				} else {
					readFrequencyIndex = AudioIO.READ_FREQUENCY_8000_INDEX;
					readVolume = 35;
				}

				Message msg = Message.obtain();
				msg.what = 2;
				SwiperCtrl.mainHandler.sendMessage(msg);
				super.run();
			}
		};
		calibrateThread.start();

	}

	/**
	 * Supplies the calibration tone samples that CalibratePlayTask plays.
	 */
	final native short[] audcom_get_calidata();

	public native boolean audcom_getrecvstatus();

	public native void comcali_init(int bufferSize, int sampleRate);

	/**
	 * Turns a packet of len bytes into the 16-bit samples that writeData plays.
	 */
	private native short[] audcom_encode(byte[] data, int len);

	private native byte[] audcom_encrpytedpwd(byte[] pwd);

	/**
	 * A null return makes the reader skip that buffer.
	 */
	private native byte[] audcom_decode(short[] data, int len);

	private native void audcom_close();

	private native void audcom_init(int bufferSize, int sampleRate);

	private native void audcom_setsamplerate(int bufferSize, int sampleRate);

	private native void comcali_close();

	/**
	 * audioCalibrate reads the first three bytes of any non-null result.
	 */
	private native byte[] comcali_decode(short[] data, int len);

	public native int audcom_getinputvolume();

	public native void audcom_setrecvstatus();

	public native boolean audcom_confirmstatus();

	public native void audcom_clearconfirmstatus();

	/**
	 * Cancels the one-shot tone timer; CalibratePlayTask calls this when it finishes or fails, and
	 * each tested rate schedules a fresh Timer.
	 */
	protected void stopRequestCaliTimer() {
		if (calibrateTimerTask != null) {
			calibrateTimerTask.cancel();
			calibrateTimerTask = null;
		}
		if (calibrateTimer != null) {
			calibrateTimer.cancel();
			calibrateTimer.purge();
			calibrateTimer = null;
		}
	}

	/**
	 * Clears calibrating after 7000 ms, which ends a calibration whose decoder never returns a
	 * result.
	 */
	protected void startCalibrateTimer() {
		calibrateStopTimer = new Timer();

		calibrateStopTask = new TimerTask() {
			public final void run() {
				calibrating = false;
				LogUtil.e("AudioCom", "== startCalibrateTimer  stop");
			}
		};
		calibrateStopTimer.schedule(calibrateStopTask, 7000);
	}

	protected void stopCalibrateTimer() {
		if (calibrateStopTask != null) {
			calibrateStopTask.cancel();
			calibrateStopTask = null;
		}
		if (calibrateStopTimer != null) {
			calibrateStopTimer.cancel();
			calibrateStopTimer.purge();
			calibrateStopTimer = null;
		}
	}
	/**
	 * Declared last but initialised before the constructor body runs, so the constructor can fill
	 * it.
	 */
	private byte[] readFreqTable = new byte[5];
	
    private ConditionVariable readLock = new ConditionVariable();
}
