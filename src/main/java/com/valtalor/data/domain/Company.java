/*
 * A code and name pair for one company. Both default to the empty string, so values never set read
 * as "" rather than null.
 */
package com.valtalor.data.domain;

import java.io.Serializable;

/**
 * A fee company (water, electricity, gas).
 */
public class Company implements Serializable {
	private String code = "";
	private String name = "";

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
