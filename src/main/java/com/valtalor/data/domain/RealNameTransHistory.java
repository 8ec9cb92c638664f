/*
 * A read-only record of five strings that are filled once by the constructor; the class has no
 * setters.
 */
package com.valtalor.data.domain;

import java.io.Serializable;

/**
 * The payee of a real-name transfer, kept to save it as a history card.
 */
public class RealNameTransHistory implements Serializable {
	private String bankName = "";
	private String cityName = "";
	private String consumer = "";
	private String bankCard = "";
	private String bankCode = "";

	/**
	 * The arguments run bankName, cityName, customer, bankCard, bankCode, all of them String, so
	 * swapping any two of them still compiles.
	 */
	public RealNameTransHistory(String bankName, String cityName, String customer,
			String bankCard, String bankCode) {
		this.bankName = bankName;
		this.cityName = cityName;
		// The parameter named customer lands in the field consumer, which getConsumer returns.
		this.consumer = customer;
		this.bankCard = bankCard;
		this.bankCode = bankCode;
	}

	public String getBankName() {
		return bankName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getConsumer() {
		return consumer;
	}

	public String getBankCard() {
		return bankCard;
	}

	public String getBankCode() {
		return bankCode;
	}
}
