/*
 * Holds app-wide constants: mutable static switches for test versus live behaviour and logging,
 * screen size and data version fields, pay type codes, the broadcast permission name and integer
 * codes for business functions.
 */
package com.valtalor.utils;

public class Const {
	public static final byte[] DEFAULT_KEY = new byte[]{0,0,0,0,0,0,0,0};
	/**
	 * These switches and the fields below them are static but not final, so any code in the
	 * process can change them at runtime and all readers share the one value; nothing synchronizes
	 * access.
	 */
	public static boolean TESTING = false;
	public static boolean MYTESTING = false;
	public static boolean MYREALTEST = false;//是否正式接口
	public static  boolean TESTREALTRANS = false;
	public static  boolean TESTLOGIN = false;
	public static  boolean TESTISREAL = true;  //true为正式交易，false为测试交易
	public static  boolean DECODE_KSN = true;
	public static  boolean PRINT_HEADER = false; //true为控制台输入log
	/**
	 * Both start at 0, and because they are non-final their value is whatever code last assigned
	 * them.
	 */
	public static int WINDOW_HEIGHT = 0;
	public static int WINDOW_WIDTH = 0;
	public static String DATA_VERSION = "2.3";  //版本号
	public static String DATA_LEVEL = "6";
	
	/**
	 * Pay type codes are strings, so compare them with equals rather than ==.
	 */
	public static final String PAY_TYPE_POS = "1";  //刷卡支付
	public static final String PAY_TYPE_FAST = "2"; //快捷支付

	/**
	 * Below API 33 the app's own receivers are registered with this signature permission, so only
	 * this app's broadcasts reach them (from API 33 on they take RECEIVER_NOT_EXPORTED).
	 */
	public static final String BROADCAST_PERMISSION = "com.valtalor.permission.BROADCAST";
	
	/**
	 * Each business function has a distinct int code between 0 and 20, so the codes can serve as
	 * switch cases; they are listed by name, not by value.
	 */
	public static final int ABOUT = 18;
	public static final int ACCOUNT_MANAGEMENT = 14;
	public static final int CREDITCARD_REPAY = 4;
	public static final int DEVICE_BUY = 16;
	public static final int DEVICE_MANAGEMENT = 15;
	public static final int FARM_WITHDRAWAL = 6;
	public static final int FEE_CATV = 11;
	public static final int FEE_ELECTRIC = 9;
	public static final int FEE_GAME_CARD = 12;
	public static final int FEE_GAS = 10;
	public static final int FEE_WATER = 8;
	public static final int HELP = 17;
	public static final int LOAN_REPAY = 5;
	public static final int PAGE_LOGIN = 20;//回到首页
	public static final int PAY_ORDER = 13;
	public static final int PHONE_RECHARGE = 7;
	public static final int REALNAME_AUTHEN = 1;
	public static final int REALNAME_TRANSFER = 2;
	public static final int SEARCH_BALANCE = 0;
	public static final int TRANSFER_AND_REMIT = 3;
}
