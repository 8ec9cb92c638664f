/*
 * A name/code pair that is set only in the constructor and never changes afterwards.
 */
package com.valtalor.data.domain;

import java.io.Serializable;

/**
 * A trade type of R.raw.tradetype (name, code).
 */
public class TradeType implements Serializable {
	private String typeName = "";
	private String typeCode = "";

	/**
	 * The name comes first and the code second; both are String, so swapping them still compiles.
	 */
	public TradeType(String typeName, String typeCode) {
		this.typeName = typeName;
		this.typeCode = typeCode;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getTypeCode() {
		return typeCode;
	}
}
