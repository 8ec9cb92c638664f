/*
 * Version check result with four text fields, dataNumber, versionName, dataCode and dataName, on
 * top of RE_Common's status.
 */
package com.valtalor.https.result;

public class RE_CheckVersion extends RE_Common{
	
	/**
	 * Each starts as "" rather than null, so a reply missing a field still reads as an empty
	 * string.
	 */
	private String dataNumber = "";
	private String versionName = "";
	private String dataCode = "";
	private String dataName = "";

	public String getDataNumber() {
		return dataNumber;
	}

	public void setDataNumber(String dataNumber) {
		this.dataNumber = dataNumber;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDataCode() {
		return dataCode;
	}

	public void setDataCode(String dataCode) {
		this.dataCode = dataCode;
	}

	public String getDataName() {
		return dataName;
	}

	public void setDataName(String dataName) {
		this.dataName = dataName;
	}
}
