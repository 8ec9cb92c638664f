/*
 * Holds only public string constants used as intent action names for a card reader, plus a Service
 * that does no work. By their values, request actions carry a ".get." segment (cancel uses
 * "pos.cancel.swipcard"), while event and result actions drop it. So each request action differs
 * from its matching result action, and a filter on one will not match the other.
 */
package com.valtalor.palmpay.reader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Extends Service only to host these constants; nothing in the class registers receivers or sends
 * broadcasts.
 */
public class PosObserver extends Service {

	/**
	 * 取得pos机ID
	 */
	public final static String GET_POS_ID = "com.valtalor.pos.get.posid";

	/**
	 * 取得卡号(非加密)
	 */
	public final static String GET_CARD_NUM = "com.valtalor.pos.get.cardnum";
	/**
	 * 取得卡号(加密)
	 */
	public final static String GET_CARD_NUM_DES = "com.valtalor.pos.get.cardnum.des";
	/**
	 * 取得pos机有效期和磁道信息
	 */
	public final static String GET_TRACK_INFORMATION = "com.valtalor.pos.get.track.information";
	/**
	 * 取得pos机PIN加密
	 */
	public final static String GET_PIN_ENCRYPTION = "com.valtalor.pos.get.pin.encryption";
	/**
	 * 取得pos机MAC
	 */
	public final static String GET_POS_MAC = "com.valtalor.pos.get.mac";
	/**
	 * 取消刷卡
	 */
	public final static String GET_CANCEL_SWIPE_CARD = "com.valtalor.pos.cancel.swipcard";

	/**
	 * 刷卡功能启动
	 */
	public final static String POS_STARTED = "com.valtalor.pos.start";
	/**
	 * POS拔出
	 */
	public final static String POS_UNPLAGED = "com.valtalor.pos.remove";
	/***
	 * POS插入
	 */
	public final static String POS_PLUGIN = "com.valtalor.pos.plugin";
	/**
	 * pos机刷卡失败
	 */
	public final static String SWIPE_CARD_FAIL = "com.valtalor.pos.swipe.fail";

	/**
	 * POSMAC返回
	 */
	public final static String POS_MAC_RESULT = "com.valtalor.pos.mac";
	/**
	 * 取消刷卡返回
	 */
	public final static String CANCEL_SWIPE_CARD_RESULT = "com.valtalor.pos.cancel.swipcard.result";
	/**
	 * 卡号返回
	 */
	public final static String CARD_NUM_RESULT = "com.valtalor.pos.cardnum";

	/**
	 * 卡号(加密)返回
	 */
	public final static String CARD_NUM_DES_RESULT = "com.valtalor.pos.cardnum.des";

	/**
	 * POS磁道信息返回
	 */
	public final static String TRACK_INFORMATION_RESULT = "com.valtalor.pos.track.information";

	/**
	 * POS磁道信息(加密处理)返回
	 */
	public final static String TRACK_INFORMATION_DES_RESULT = "com.valtalor.pos.track.information.des";

	/**
	 * POS密码加密返回
	 */
	public final static String PIN_ENCRYPTION_RESULT = "com.valtalor.pos.pin.encryption";

	/**
	 * Returning null refuses any bind, so clients that bind to this service get no interface.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
