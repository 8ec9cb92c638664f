/*
 * Fills in display text for each order's service type and state. It matches the raw codes against
 * fixed strings and looks up string resources through RFTApplication.getStr. Callers share one
 * instance from getInstance, and check edits the orders in place and returns the same list. The
 * type and state lookups run independently, so an order can get a state description without a type
 * description, or the other way round.
 */
package com.valtalor.https.result.checke;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.data.domain.Order;

import java.util.ArrayList;

/**
 * 获取交易记录结果赋值
 */
public class CHE_Orders {
	/**
	 * Created lazily on the first getInstance call and reused on every later call.
	 */
	private static CHE_Orders checkOrders = null;

	private CHE_Orders() {
	}

	public static CHE_Orders getInstance() {
		if (checkOrders == null) {
			checkOrders = new CHE_Orders();
		}
		return checkOrders;
	}

	/**
	 * Visits every order once, and an empty list comes back unchanged. Codes are compared as whole
	 * strings, so 2001 and 20021 never match each other. A code outside the listed ones leaves
	 * that order's existing description as it was.
	 */
	public ArrayList<Order> check(ArrayList<Order> orders) {
		for (Order order : orders) {
			// A null or empty service type skips the lookup, so such orders keep whatever type
			// description they already had.
			if (order.getServiceType() != null
					&& !order.getServiceType().equals("")) {
				// The five-digit 2002x codes and the four-digit 200x and 220x codes each select
				// the resource whose name ends in the same code. For example, 2005 sets
				// trade_type_2005.
				if (order.getServiceType().equals("20021")) {
					order.setServiceTypeDes(RFTApplication
							.getStr(R.string.trade_type_20021));
				} else if (order.getServiceType().equals("20022")) {
					order.setServiceTypeDes(RFTApplication
							.getStr(R.string.trade_type_20022));
				} else if (order.getServiceType().equals("20023")) {
					order.setServiceTypeDes(RFTApplication
							.getStr(R.string.trade_type_20023));
				} else if (order.getServiceType().equals("20024")) {
					order.setServiceTypeDes(RFTApplication
							.getStr(R.string.trade_type_20024));
				} else if (order.getServiceType().equals("20025")) {
					order.setServiceTypeDes(RFTApplication
							.getStr(R.string.trade_type_20025));
				} else if (order.getServiceType().equals("20026")) {
					order.setServiceTypeDes(RFTApplication
							.getStr(R.string.trade_type_20026));
				} else if (order.getServiceType().equals("20027")) {
					order.setServiceTypeDes(RFTApplication
							.getStr(R.string.trade_type_20027));
				} else if (order.getServiceType().equals("2001")) {
					order.setServiceTypeDes(RFTApplication
							.getStr(R.string.trade_type_2001));
				} else if (order.getServiceType().equals("2002")) {
					order.setServiceTypeDes(RFTApplication
							.getStr(R.string.trade_type_2002));
				} else if (order.getServiceType().equals("2005")) {
					order.setServiceTypeDes(RFTApplication
							.getStr(R.string.trade_type_2005));
				} else if (order.getServiceType().equals("2006")) {
					order.setServiceTypeDes(RFTApplication
							.getStr(R.string.trade_type_2006));
				} else if (order.getServiceType().equals("2007")) {
					order.setServiceTypeDes(RFTApplication
							.getStr(R.string.trade_type_2007));
				}else if (order.getServiceType().equals("2201")) {
					order.setServiceTypeDes(RFTApplication
							.getStr(R.string.trade_type_2201));
				} else if (order.getServiceType().equals("2202")) {
					order.setServiceTypeDes(RFTApplication
							.getStr(R.string.trade_type_2202));
				} else if (order.getServiceType().equals("2203")) {
					order.setServiceTypeDes(RFTApplication
							.getStr(R.string.trade_type_2203));
				} else if (order.getServiceType().equals("2204")) {
					order.setServiceTypeDes(RFTApplication
							.getStr(R.string.trade_type_2204));
				} else if (order.getServiceType().equals("2205")) {
					order.setServiceTypeDes(RFTApplication
							.getStr(R.string.trade_type_2205));
				}
			}
			// State codes 0 through 11 map to the trade_status_ resources in the same way. The
			// match is exact, so a padded value such as 05 finds nothing.
			if (order.getState() != null && !order.getState().equals("")) {
				if (order.getState().equals("0")) {
					order.setStateDes(RFTApplication
							.getStr(R.string.trade_status_0));
				} else if (order.getState().equals("1")) {
					order.setStateDes(RFTApplication
							.getStr(R.string.trade_status_1));
				} else if (order.getState().equals("2")) {
					order.setStateDes(RFTApplication
							.getStr(R.string.trade_status_2));
				} else if (order.getState().equals("3")) {
					order.setStateDes(RFTApplication
							.getStr(R.string.trade_status_3));
				} else if (order.getState().equals("4")) {
					order.setStateDes(RFTApplication
							.getStr(R.string.trade_status_4));
				} else if (order.getState().equals("5")) {
					order.setStateDes(RFTApplication
							.getStr(R.string.trade_status_5));
				} else if (order.getState().equals("6")) {
					order.setStateDes(RFTApplication
							.getStr(R.string.trade_status_6));
				} else if (order.getState().equals("7")) {
					order.setStateDes(RFTApplication
							.getStr(R.string.trade_status_7));
				} else if (order.getState().equals("8")) {
					order.setStateDes(RFTApplication
							.getStr(R.string.trade_status_8));
				} else if (order.getState().equals("9")) {
					order.setStateDes(RFTApplication
							.getStr(R.string.trade_status_9));
				} else if (order.getState().equals("10")) {
					order.setStateDes(RFTApplication
							.getStr(R.string.trade_status_10));
				} else if (order.getState().equals("11")) {
					order.setStateDes(RFTApplication
							.getStr(R.string.trade_status_11));
				}
			}
		}
		// The returned list is the argument itself, now carrying the descriptions just set.
		return orders;
	}
}
