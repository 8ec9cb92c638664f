/*
 * Phone recharge order result: operator, fee and tradeId strings beside RE_Common's status, each
 * empty until its setter runs.
 */
package com.valtalor.https.result;

public class RE_PhoneCreateRechargeOrder extends RE_Common{
	
	private String operator = "";
	private String fee = "";
	private String tradeId = "";

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getTradeId() {
		return tradeId;
	}

	public void setTradeId(String tradeId) {
		this.tradeId = tradeId;
	}
}
