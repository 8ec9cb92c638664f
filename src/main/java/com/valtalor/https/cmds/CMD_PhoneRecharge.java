/*
 * Builds the URL-encoded form body for a phone recharge request from eight string fields filled
 * through setters. getRequestContent writes each field as a UTF-8 encoded name=value pair joined
 * by "&", in declaration order, and passes fee through StringUtils.yuan2fen before encoding.
 */
package com.valtalor.https.cmds;

import com.valtalor.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CMD_PhoneRecharge {

	/**
	 * All eight fields start null, and each is written to the request under its own field name.
	 */
	private String userId = null;
	private String tradeId = null;
	private String payChannel = null;
	private String posId = null;
	private String mobile = null;
	private String parValue = null;
	private String fee = null;
	private String posInfo = null;

	/**
	 * Every field must be set beforehand, because URLEncoder.encode throws NullPointerException
	 * for any value that is still null. Example: mobile "138 00" is sent as "mobile=138+00". The
	 * last pair, posInfo, has no trailing "&".
	 */
	public String getRequestContent() throws UnsupportedEncodingException {

		StringBuilder builder = new StringBuilder();

		builder.append(URLEncoder.encode("userId", "UTF-8")).append("=")
				.append(URLEncoder.encode(userId, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("tradeId", "UTF-8")).append("=")
				.append(URLEncoder.encode(tradeId, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("payChannel", "UTF-8")).append("=")
				.append(URLEncoder.encode(payChannel, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("posId", "UTF-8")).append("=")
				.append(URLEncoder.encode(posId, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("mobile", "UTF-8")).append("=")
				.append(URLEncoder.encode(mobile, "UTF-8")).append("&");
		// parValue is sent as given, while only fee is transformed by StringUtils.yuan2fen, and
		// getFee keeps returning the untransformed string.
		builder.append(URLEncoder.encode("parValue", "UTF-8")).append("=")
				.append(URLEncoder.encode(parValue, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("fee", "UTF-8")).append("=")
				.append(URLEncoder.encode(StringUtils.yuan2fen(fee), "UTF-8"))
				.append("&");
		builder.append(URLEncoder.encode("posInfo", "UTF-8")).append("=")
				.append(URLEncoder.encode(posInfo, "UTF-8"));

		return builder.toString();
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTradeId() {
		return tradeId;
	}

	public void setTradeId(String tradeId) {
		this.tradeId = tradeId;
	}

	public String getPayChannel() {
		return payChannel;
	}

	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}

	public String getPosId() {
		return posId;
	}

	public void setPosId(String posId) {
		this.posId = posId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getParValue() {
		return parValue;
	}

	public void setParValue(String parValue) {
		this.parValue = parValue;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getPosInfo() {
		return posInfo;
	}

	public void setPosInfo(String posInfo) {
		this.posInfo = posInfo;
	}
	
}
