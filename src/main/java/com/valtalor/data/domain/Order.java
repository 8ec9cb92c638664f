/*
 * A bean of eleven string fields, each defaulting to the empty string, that carries one order list
 * entry: its trade id, service type, goods, fee, extra text, creation time, state and remarks.
 */
package com.valtalor.data.domain;

import java.io.Serializable;

/**
 * One order of the order list; fee is in yuan.
 */
public class Order implements Serializable {
	private String tradeId = "";
	/**
	 * serviceType and state each travel with a readable twin, serviceTypeDes and stateDes. The
	 * class does not keep a pair in step, so both halves have to be set.
	 */
	private String serviceType = "";
	private String serviceTypeDes = "";
	private String goodsName = "";
	/**
	 * fee is held as text, not a number, so arithmetic needs parsing first; an unset fee is "" and
	 * not "0".
	 */
	private String fee = "";
	private String other = "";
	private String createTime = "";
	private String state = "";
	private String stateDes = "";
	private String remarks = "";
	/**
	 * orderDesc has no setter, so a newly built Order returns the empty string from getOrderDesc.
	 */
	private String orderDesc = "";

	public String getTradeId() {
		return tradeId;
	}

	public void setTradeId(String tradeId) {
		this.tradeId = tradeId;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getServiceTypeDes() {
		return serviceTypeDes;
	}

	public void setServiceTypeDes(String serviceTypeDes) {
		this.serviceTypeDes = serviceTypeDes;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStateDes() {
		return stateDes;
	}

	public void setStateDes(String stateDes) {
		this.stateDes = stateDes;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getOrderDesc() {
		return orderDesc;
	}
}
