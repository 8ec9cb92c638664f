/*
 * Holds canned JSON sample strings: a registration reply and two order objects that are joined
 * into one orders list. They use single quotes, which standard JSON does not allow, so only a
 * lenient parser can read them.
 */
package com.valtalor.utils;

public class JsonTest {
	public static final String cmd_regist = "{'userId':'123','tmpK':'thisistempkey','result':'1220'}";
	
	/**
	 * Every value, including state and serviceType, is a quoted string, so a reader must convert
	 * it to a number itself.
	 */
	public static final String order1 = "{'tradeId':'tradeId1',"
											+ "'serviceType':'2203',"
											+ "'goodsName':'goodsName1',"
											+ "'fee':'fee1',"
											+ "'other':'other1',"
											+ "'createTime':'createTime1',"
											+ "'state':'8',"
											+ "'remarks':'remarks1'"
											+ "}";
	public static final String order2 = "{'tradeId':'tradeId2',"
											+ "'serviceType':'20024',"
											+ "'goodsName':'goodsName2',"
											+ "'fee':'fee2',"
											+ "'other':'other2',"
											+ "'createTime':'createTime2',"
											+ "'state':'11',"
											+ "'remarks':'remarks2'"
											+ "}";
	
	/**
	 * Built when the class initializes, giving {'orders':[order1,order2]} with the two objects
	 * separated by a comma.
	 */
	public static final String orders = "{'orders':["+order1+","+order2+"]}";
}
