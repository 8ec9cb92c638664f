/*
 * Id, code and name of one city, all defaulting to the empty string. The id can be set but has no
 * getter in this class.
 */
package com.valtalor.data.domain;

import java.io.Serializable;

/**
 * A city the fee services support.
 */
public class City implements Serializable {
	private String id = "";
	private String code = "";
	private String name = "";

	public void setId(String id) {
		this.id = id;
	}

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
