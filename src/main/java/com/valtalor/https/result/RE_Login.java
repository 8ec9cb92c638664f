/*
 * Login reply holding eight profile and session strings beside RE_Common's status. Each defaults
 * to "", so getters return null only if a setter stores one.
 */
package com.valtalor.https.result;

public class RE_Login extends RE_Common{
	
	private String userId = "";
	private String loginName = "";
	private String validName = "";
	/**
	 * isValid is text, not a boolean, so compare it as a string or parse it.
	 */
	private String isValid = "";
	private String mobile = "";
	private String email = "";
	private String tmpK = "";
	/**
	 * restLoginTimes is also a string, so a count such as "3" needs Integer.parseInt before
	 * arithmetic, which throws on the empty default.
	 */
	private String restLoginTimes = "";

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getValidName() {
		return validName;
	}

	public void setValidName(String validName) {
		this.validName = validName;
	}

	public String getIsValid() {
		return isValid;
	}

	public void setIsValid(String isValid) {
		this.isValid = isValid;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTmpK() {
		return tmpK;
	}

	public void setTmpK(String tmpK) {
		this.tmpK = tmpK;
	}

	public String getRestLoginTimes() {
		return restLoginTimes;
	}

	public void setRestLoginTimes(String restLoginTimes) {
		this.restLoginTimes = restLoginTimes;
	}
}
