/*
 * Drives a card reader through SwiperCtrl and turns its callbacks into broadcasts, keeping reader
 * state in public static fields that any class can read. Once the reader is detected and the user
 * is logged in, in either order, it starts a bind check task. One specific failure code leads on
 * to a bind task, and only a successful reply sets ALLOWED_SWIP. PREPARE_SWIPE broadcasts are
 * ignored until then. A completed swipe is packed into a PosInfo and broadcast within this app's
 * package.
 */
package com.valtalor.poseey.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.prilero.palmpay.hwabstract.SwiperCtrl;
import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.cache.Cacher;
import com.valtalor.data.domain.PosInfo;
import com.valtalor.https.cmds.CMD_BindRFB;
import com.valtalor.https.result.RE_Common;
import com.valtalor.https.task.Task_RFBBind;
import com.valtalor.https.task.Task_RFBBindTest;
import com.valtalor.utils.Const;
import com.valtalor.utils.SharedPreferenceUtils;

/**
 * poseey 检测绑定
 * 
 * 
 */
public class PoseeyService extends Service implements SwiperCtrl.SwiperCtrlListener {

	/**
	 * 提示信息
	 */
	public static final String MSG = "com.valtalor.poseey.show.msg";

	/**
	 * Extra key on a CHECKING_DEVICE_ERROR broadcast; its value is the reason text from a failed
	 * bind check.
	 */
	public static final String ERROR_MSG = "com.valtalor.poseey.error.msg";
	/**
	 * 检测绑定关系:开始
	 */
	public static final String CHECKING_DEVICE = "com.valtalor.poseey.poseey.checking.device";
	/**
	 * 检测绑定关系:结束
	 */
	public static final String CHECKING_DEVICE_COMPLETED = "com.valtalor.poseey.finish.checking.device";

	/**
	 * 检测绑定关系:失败
	 */
	public static final String CHECKING_DEVICE_ERROR = "com.valtalor.poseey.checking.device.error";

	/**
	 * 正在检测Poseey
	 */
	public static final String ON_DETECTING_POSEEY = "com.valtalor.poseey.poseey.detecting";

	/**
	 * Broadcast after onDetectedComplete has stored POS_ID and set IS_POSEEY_DETECTED.
	 */
	public static final String ON_DETECTING_POSEEY_COMPLETED = "com.valtalor.poseey.poseey.detected";
	/**
	 * 电池量信息
	 */
	public static final String ON_BATTERY_COMPLETED = "com.valtalor.poseey.poseey.battery";

	/**
	 * Broadcast together with ALLOWED_SWIP becoming true, after either a successful bind check
	 * reply or a successful bind reply.
	 */
	public static final String ON_BIND_COMPLETED = "com.valtalor.poseey.poseey.binded";
	/***
	 * POS信息
	 */
	public static final String POS_INFO = "posinfo";
	/**
	 * 电池量
	 */
	public static final String POS_BATTERY = "posbattery";

	/**
	 * Poseey状态改变
	 */
	public static final String ON_POSEEY_STATUS_CHANGED = "com.valtalor.poseey.poseey.status.changed";
	/**
	 * 没有检测到Poseey
	 */
	public static final String ON_NO_POSEEY_DETECTED = "com.valtalor.poseey.swipe.no.poseey.detected";

	/**
	 * 刷卡成功
	 */
	public static final String ON_SWIPE_SUCCESS = "com.valtalor.poseey.swipe.success";

	/**
	 * 刷卡失败
	 */
	public static final String ON_SWIPE_FAIL = "com.valtalor.poseey.swipe.fail";

	/**
	 * 刷卡超时
	 */
	public static final String ON_SWIPE_TIME_OUT = "com.valtalor.poseey.swipe.timeout";

	/**
	 * 刷卡中断
	 */
	public static final String ON_SWIPE_INTERRUPTED = "com.valtalor.poseey.swipe.interrupted";

	/**
	 * poseey 已插入
	 */
	public static final String ON_DEVICE_PLUGGED = "com.valtalor.poseey.device.plug";

	/***
	 * poseey 已拔出
	 */
	public static final String ON_DEVICE_UNPLUGGED = "com.valtalor.poseey.device.unplug";

	/**
	 * 取消刷卡
	 */
	public static final String SWIPE_CANCEL = "com.valtalor.poseey.swipe.cancel";

	/**
	 * poseey 状态：无
	 */
	public static final int STATE_NONE = 0;

	/**
	 * poseey 状态：检测中
	 */
	public static final int STATE_DETECTING = 1;

	/**
	 * poseey 状态：空闲
	 */
	public static final int STATE_IDLE = 2;

	/**
	 * poseey 状态：处理中
	 */
	public static final int STATE_PROCESSING = 3;

	/**
	 * poseey 状态：未变化
	 */
	public static final int STATE_NO_CHANGE = -1;

	/**
	 * 准备刷卡
	 */
	public static final String PREPARE_SWIPE = "com.valtalor.poseey.prepare.swipe";

	/*
	 * 检测设备与POS机是否已经绑定
	 */
	public static final int BIND_TEST = 500;

	/*
	 * 绑定设备与POS机关系
	 */
	public static final int BIND = 501;

	/**
	 * Set true in onPoseeyPlugged and false in onPoseeyUnPlugged.
	 */
	public static boolean IS_POSEEY_PLUGGED = false;

	/**
	 * True from onDetectedComplete until onPoseeyUnPlugged; the login-success broadcast starts a
	 * bind check only while it is true.
	 */
	public static boolean IS_POSEEY_DETECTED = false;

	/**
	 * poseey 状态
	 */
	public static int POSEEY_STATUS = -1;

	/**
	 * Holds the unmasked card number from onGetPanComplete; only the log line there masks it.
	 */
	public static String CARD_NUM = "";

	/**
	 * 序列号
	 */
	public static String POS_ID = "";

	/**
	 * Gate for PREPARE_SWIPE: cleared at the start of each bind check and set true only by a
	 * successful reply in the handler.
	 */
	public static boolean ALLOWED_SWIP = false;

	/**
	 * Set to the service in onCreate; the broadcast helpers send through it, so they rely on
	 * onCreate having run.
	 */
	private Context context = null;

	/**
	 * Created once in onCreate with this service as listener; released and nulled in onDestroy.
	 */
	private SwiperCtrl swiperCtrl;

	@Override
	public void onCreate() {
		super.onCreate();

		context = this;

		IntentFilter filter = new IntentFilter();
		filter.addAction(SWIPE_CANCEL);
		filter.addAction(PREPARE_SWIPE);
		// Login success is watched so the bind check can still run when the reader was detected
		// before the user logged in.
		filter.addAction("com.valtalor.login.success");
		registerReceiver(receiver, filter);

		if (null == swiperCtrl) {
			swiperCtrl = new SwiperCtrl(this, this);
		}
	}

	@Deprecated
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.i("AAA", "刷卡服务已开启");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver registered in onCreate must be unregistered here, or the framework reports
		// a leaked receiver.
		unregisterReceiver(receiver);
		swiperCtrl.release();
		swiperCtrl = null;
		Log.i("AAA", "刷卡服务已关闭");
	}

	@Override
	public void onDecodeCompleted(String ksn, String randomNumber, String track, int track1Length, int track2Length,
			int track3Length, String pan, String expiryDate) {
		// The KSN goes through decodeKsn before becoming POS_ID and the PosInfo id, the same
		// conversion onDetectedComplete applies.
		ksn = decodeKsn(ksn);

		Log.i("AAA", "DecodeCompleted:刷卡器序列号 = " + ksn);
		Log.i("AAA", "DecodeCompleted:一磁信息长度 = " + track1Length);
		Log.i("AAA", "DecodeCompleted:二磁信息长度 = " + track2Length);
		Log.i("AAA", "DecodeCompleted:三磁信息长度 = " + track3Length);

		POS_ID = ksn;

		PosInfo posInfo = new PosInfo();
		posInfo.setPosId(ksn);
		// Only the taintedPan field is masked; maskPan and pan both receive the raw card number.
		posInfo.setTaintedPan(taintedPan(pan));
		posInfo.setRandomNumber(randomNumber);
		posInfo.setTrackData(track);
		posInfo.setTrack1Len(track1Length + "");
		posInfo.setTrack2Len(track2Length + "");
		posInfo.setTrack3Len(track3Length + "");
		posInfo.setMaskPan(pan);
		posInfo.setPan(pan);
		posInfo.setExpiryDate(expiryDate);
		posInfo.setPosId(ksn);
		sendPosInfo(posInfo);
	}

	/**
	 * Reads the string as hex digit pairs and turns each pair into one char: "3132" gives 0x31 and
	 * 0x32, that is "12". A trailing odd digit is dropped. The converted text is returned only
	 * when Const.DECODE_KSN is true; otherwise the input comes back unchanged. The loop runs in
	 * both cases, so a non-hex digit throws NumberFormatException and null throws
	 * NullPointerException either way.
	 */
	private String decodeKsn(String ksn) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i + 1 < ksn.length(); i += 2) {
			String str = ksn.substring(i, i + 2);
			int high = Integer.parseInt(str.substring(0, 1), 16);
			int low = Integer.parseInt(str.substring(1, 2), 16);
			int decode = high * 16 + low;

			sb.append((char) decode);
		}

		return Const.DECODE_KSN ? sb.toString() : ksn;
	}

	@Override
	public void onDesPinComplete(String keyIn, String pinDes) {
	}

	@Override
	public void onDetectedComplete(String jsonStr) {
		Log.i("AAA", "刷卡器检测成功");
		// The KSN is read from the controller, not from the callback. POS_ID must be set before
		// checkRFBBindRelationship, which copies it into the request.
		String ksn = decodeKsn(swiperCtrl.getSwiperKsn());
		POS_ID = ksn;

		Log.i("AAA", "序列号为(POS_ID) = " + ksn);
		IS_POSEEY_DETECTED = true;
		sendIntent(ON_DETECTING_POSEEY_COMPLETED);
		// If the user is not logged in yet, the login-success broadcast starts the check later.
		if (Cacher.LOGIN) {
			checkRFBBindRelationship();
		}
		Log.i("AAA", jsonStr);
		// The battery JSON is saved to preferences before it is broadcast.
		sendBattery(jsonStr);

	}

	@Override
	public void OnBootTimeout() {

	}

	@Override
	public void onDetectingPoseey() {
		Log.i("AAA", "正在检测刷卡器");
		sendIntent(ON_DETECTING_POSEEY);

	}

	@Override
	public void onError(int errCode, String errMsg) {
		Log.i("AAA", "ErrorCode:" + errCode + "  msg:" + errMsg);
		// Every error code maps to ON_SWIPE_FAIL with no extras, so receivers cannot tell errors
		// apart from the broadcast alone.
		sendIntent(ON_SWIPE_FAIL);
	}

	@Override
	public void onGetPanComplete(String cardNo) {
		Log.i("AAA", "刷卡完成");
		Log.i("AAA", "卡号为:" + (cardNo == null ? null : taintedPan(cardNo)));
		CARD_NUM = cardNo;
	}

	@Override
	public void onInterrupted() {
		Log.i("AAA", "刷卡中断");

		sendIntent(ON_SWIPE_INTERRUPTED);
	}

	@Override
	public void onNoPoseeyDetected() {
		Log.i("AAA", "没有检测到刷卡器");
		sendIntent(ON_NO_POSEEY_DETECTED);
	}

	@Override
	public void onPoseeyPlugged() {
		Log.i("AAA", "刷卡器已插入");
		RFTApplication.showToast("刷卡器已插入");
		IS_POSEEY_PLUGGED = true;
		sendIntent(ON_DEVICE_PLUGGED);
	}

	@Override
	public void onPoseeyUnPlugged() {
		Log.i("AAA", "刷卡器已拨出");
		IS_POSEEY_PLUGGED = false;
		// Unplugging also clears detection, so a later login starts no bind check until the reader
		// is detected again.
		IS_POSEEY_DETECTED = false;
		sendIntent(ON_DEVICE_UNPLUGGED);
	}

	@Override
	public void onStatusChange(SwiperCtrl.SwiperCtrlState stat) {
		// SwiperCtrl states map one-to-one to the int constants; a state not listed leaves
		// POSEEY_STATUS as it was and sends no broadcast.
		if (stat == SwiperCtrl.SwiperCtrlState.STATE_NONE) {
			setPoseeyStatus(STATE_NONE);
		} else if (stat == SwiperCtrl.SwiperCtrlState.STATE_DETECTING) {
			setPoseeyStatus(STATE_DETECTING);
		} else if (stat == SwiperCtrl.SwiperCtrlState.STATE_IDLE) {
			setPoseeyStatus(STATE_IDLE);
		} else if (stat == SwiperCtrl.SwiperCtrlState.STATE_PROCESSING) {
			setPoseeyStatus(STATE_PROCESSING);
		}
	}

	@Override
	public void onTimeout() {
		Log.i("AAA", "刷卡超时");
		sendIntent(ON_SWIPE_TIME_OUT);
	}

	/**
	 * 检测绑定关系
	 */
	private void checkRFBBindRelationship() {
		// Swiping stays blocked from here until the handler receives a success reply.
		ALLOWED_SWIP = false;
		Log.i("AAA", "check bind relationship");
		Intent intent = new Intent(CHECKING_DEVICE);
		intent.putExtra(MSG, RFTApplication.getStr(R.string.checking_poseey));
		sendBroadcast(intent);

		CMD_BindRFB helper = new CMD_BindRFB();
		helper.setPosId(POS_ID);
		helper.setUserId(Cacher.USER_ID);

		RFTApplication.showToast("正在检测绑定关系");

		// The task reports back through handler, with what set to BIND_TEST.
		Task_RFBBindTest task = new Task_RFBBindTest(context, handler, BIND_TEST, helper);
		task.execute();
	}

	/**
	 * 发送指令广播
	 * 
	 * @param intentName
	 */
	private void sendIntent(String intentName) {
		Intent intent = new Intent(intentName);
		context.sendBroadcast(intent);
	}

	/**
	 * 保存POS电池量并发送电池量信息
	 * 
	 * @param jsonStr
	 *            电池JSON
	 */
	private void sendBattery(String jsonStr) {
		SharedPreferenceUtils.saveBattery(jsonStr);
		Intent intent = new Intent(ON_BATTERY_COMPLETED);
		intent.putExtra(POS_BATTERY, jsonStr);
		context.sendBroadcast(intent);
	}

	/**
	 * 发送POS信息
	 * 
	 * @param posInfo
	 *            POS信息实体
	 */
	private void sendPosInfo(PosInfo posInfo) {

		Intent intent = new Intent(ON_SWIPE_SUCCESS);
		// This is the only broadcast in the class limited to this app's package; its PosInfo holds
		// track data and the raw card number.
		intent.setPackage(context.getPackageName());
		intent.putExtra(POS_INFO, posInfo);
		context.sendBroadcast(intent);
	}

	/**
	 * The status broadcast carries no extras, so receivers read POSEEY_STATUS, which stays at -1
	 * (STATE_NO_CHANGE) until the first status callback.
	 */
	private void setPoseeyStatus(int status) {
		POSEEY_STATUS = status;
		Intent intent = new Intent(ON_POSEEY_STATUS_CHANGED);
		context.sendBroadcast(intent);
	}

	/**
	 * Starts a new swipe session and prompts the user; the receiver cancels any running swipe
	 * before calling this.
	 */
	private void prepareToSwiper() {
		Log.i("AAA", "准备刷卡......");
		swiperCtrl.startSwiper(2);
		RFTApplication.showToast(RFTApplication.getStr(R.string.swiper_pls));
	}

	private void cancelSwiper() {
		swiperCtrl.stopCSwiper();
	}

	/**
	 * 处理卡号：保留前4位和后4位，中间用*代替
	 * 
	 * @param pan
	 *            卡号
	 * @return 处理后的卡号
	 */
	private String taintedPan(String pan) {
		// Keeps the first and last four characters and replaces the length-8 characters between
		// them with '*': "1234567890123456" becomes "1234********3456". Strings of 9 or fewer
		// characters come back unmasked. Null throws NullPointerException, which is why
		// onGetPanComplete checks for null before logging.
		int length = pan.length();
		if (length > 9) {
			StringBuffer sBuffer = new StringBuffer();
			String head = pan.substring(0, 4);
			sBuffer.append(head);
			int sLength = length - 8;
			for (int i = 0; i < sLength; i++) {
				sBuffer.append("*");
			}
			String foot = pan.substring(length - 4, length);

			sBuffer.append(foot);
			pan = sBuffer.toString();
			return pan;
		} else {
			return pan;
		}
	}

	public BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(SWIPE_CANCEL)) {
				cancelSwiper();
			}

			if (intent.getAction().equals(PREPARE_SWIPE)) {
				// A swipe starts only after a successful bind; any running swipe is stopped first,
				// so each request begins a fresh session.
				if (ALLOWED_SWIP) {

					cancelSwiper();
					prepareToSwiper();
				}
			}

			if (intent.getAction().equals("com.valtalor.login.success")) {
				// Covers login arriving after detection; onDetectedComplete covers the opposite
				// order.
				if (IS_POSEEY_DETECTED) {
					checkRFBBindRelationship();
				}
			}

		}
	};

	/**
	 * Built with the no-argument constructor, so it uses the looper of the thread that creates the
	 * service, and task replies are handled there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BIND_TEST:
				RE_Common re = (RE_Common) msg.getData().getSerializable("result");
				// A null result means no reply could be read: the check ends and swiping stays
				// blocked.
				if (null == re) {
					sendBroadcast(new Intent(CHECKING_DEVICE_COMPLETED));
					RFTApplication.showToast("检测绑定关系失败！");
					return;
				}
				RFTApplication.showToast("检测绑定关系:" + re.getReason());
				if (re.isSuccess()) {
					sendBroadcast(new Intent(CHECKING_DEVICE_COMPLETED));
					ALLOWED_SWIP = true;
					sendIntent(ON_BIND_COMPLETED);
				} else {
					// Only result code "P003" leads on to a bind request;
					// CHECKING_DEVICE_COMPLETED is then held back until the BIND reply arrives.
					if (re.getResult().equals("P003")) {
						CMD_BindRFB helper = new CMD_BindRFB();
						helper.setPosId(POS_ID);
						helper.setUserId(Cacher.USER_ID);
						RFTApplication.showToast("正在绑定");
						Task_RFBBind bind = new Task_RFBBind(context, handler, BIND, helper);
						bind.execute();
					} else {
						// Any other failure ends the check and forwards the server's reason in
						// CHECKING_DEVICE_ERROR.
						sendBroadcast(new Intent(CHECKING_DEVICE_COMPLETED));
						Intent errorIntent = new Intent(CHECKING_DEVICE_ERROR);
						errorIntent.putExtra(ERROR_MSG, re.getReason());
						sendBroadcast(errorIntent);
					}

				}
				break;
			case BIND:
				// Sent first so the checking state ends whatever the bind outcome.
				sendBroadcast(new Intent(CHECKING_DEVICE_COMPLETED));
				RE_Common rb = (RE_Common) msg.getData().getSerializable("result");
				if (null == rb) {
					RFTApplication.showToast(RFTApplication.getStr(R.string.rfb_bind_test_fail));
					return;
				}

				RFTApplication.showToast("绑定:" + rb.getReason());
				if (!rb.isSuccess()) {
					// Codes "2" and "3" show the reason a second time and "99" shows a fixed
					// failure text; other failure codes get only the toast above.
					if (rb.getResult().equals("2") || rb.getResult().equals("3")) {
						RFTApplication.showToast(rb.getReason());
					}
					if (rb.getResult().equals("99")) {
						RFTApplication.showToast(RFTApplication.getStr(R.string.rfb_bind_test_fail));
					}
				} else {
					ALLOWED_SWIP = true;
					sendIntent(ON_BIND_COMPLETED);
				}

				break;
			}
		}

	};

}
