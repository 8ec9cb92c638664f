/*
 * A plain pair of bank code and bank name. Both start as the empty string, so a value never set
 * reads as "" rather than null.
 */
package com.valtalor.data.domain;

import java.io.Serializable;

/**
 * One "code|name" entry of a bank list.
 */
public class Bank implements Serializable {
	private String bankCode = "";
	private String bankName = "";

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
}
