/*
 * Nine string fields, each defaulting to the empty string, describe one card and its holder: the
 * card number, the bank as code and name, the branch, and the city and province each as an id plus
 * a display name.
 */
package com.valtalor.data.domain;

import java.io.Serializable;

/**
 * A bank card the user has used before (history list, bound loan cards).
 */
public class Card implements Serializable {
	private String bankCard = "";
	private String bankCode = "";
	private String bankName = "";
	/**
	 * branch has a setter but no getter here, so nothing in this class reads it back.
	 */
	private String branch = "";
	/**
	 * City and province are each kept as an id/name pair, and setting one half never updates the
	 * other, so keeping the two in step is left to the caller.
	 */
	private String cityId = "";
	private String cityName = "";
	private String provinceId = "";
	private String provinceName = "";
	private String trueName = "";

	public String getBankCard() {
		return bankCard;
	}

	public void setBankCard(String bankCard) {
		this.bankCard = bankCard;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setBranch(String branch) {
		this.branch = branch;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}
}
