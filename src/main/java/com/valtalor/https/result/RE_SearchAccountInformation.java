/*
 * Serializable bean for an account lookup reply: user id and names, mobile and email, certificate
 * type and number, and several status values. Most status values come in pairs, a raw value and a
 * matching Des string, and each of these is set on its own, because nothing in the class derives
 * one from the other. All fields start as empty strings. toString prints every field on its own
 * line, labeled with its field name.
 */
package com.valtalor.https.result;

import java.io.Serializable;

public class RE_SearchAccountInformation implements Serializable{
	/**
	 * The identity and contact fields default to empty, so an unset one prints as a bare label
	 * such as userId = followed by nothing.
	 */
	private String userId = "";
	private String userName = "";
	private String loginName = "";
	private String viewName = "";
	private String mobile = "";
	private String email = "";
	private String certType = "";
	/**
	 * This is paired with certType but stored apart from it, so setting one leaves the other
	 * unchanged, and the pair can disagree until both are set.
	 */
	private String certTypeDes = "";
	private String certNo = "";
	private String state = "";
	private String stateDes = "";
	private String userType = "";
	private String userTypeDes = "";
	/**
	 * isValid, isQuestion and isPayPwd are flags held as String, not boolean, so callers compare
	 * them as text, and each has a Des partner with the same independence as certTypeDes.
	 */
	private String isValid = "";
	private String isValidDes = "";
	private String isQuestion = "";
	private String isQuestionDes = "";
	private String isPayPwd = "";
	private String isPayPwdDes = "";
	
	/**
	 * The Des accessors come first here, and the raw-value accessors follow after toString.
	 */
	public String getCertTypeDes() {
		return certTypeDes;
	}

	public void setCertTypeDes(String certTypeDes) {
		this.certTypeDes = certTypeDes;
	}

	public String getStateDes() {
		return stateDes;
	}

	public void setStateDes(String stateDes) {
		this.stateDes = stateDes;
	}

	public String getUserTypeDes() {
		return userTypeDes;
	}

	public void setUserTypeDes(String userTypeDes) {
		this.userTypeDes = userTypeDes;
	}


	public String getIsValidDes() {
		return isValidDes;
	}

	public void setIsValidDes(String isValidDes) {
		this.isValidDes = isValidDes;
	}

	public String getIsQuestionDes() {
		return isQuestionDes;
	}

	public void setIsQuestionDes(String isQuestionDes) {
		this.isQuestionDes = isQuestionDes;
	}

	public String getIsPayPwdDes() {
		return isPayPwdDes;
	}

	public void setIsPayPwdDes(String isPayPwdDes) {
		this.isPayPwdDes = isPayPwdDes;
	}

	/**
	 * Output ends with a newline after isPayPwdDes. The labels match the field names exactly,
	 * unlike the relabeled output of RE_RealNameQry.
	 */
	public String toString(){
		return "userId = "+userId+"\n" +
			"userName = "+userName+"\n" +
			"loginName = "+loginName+"\n" +
			"viewName = "+viewName+"\n" +
			"mobile = "+mobile+"\n" +
			"email = "+email+"\n" +
			"certType = "+certType+"\n" +
			"certTypeDes = "+certTypeDes+"\n" +
			"certNo = "+certNo+"\n" +
			"state = "+state+"\n" +
			"stateDes = "+stateDes+"\n" +
			"userType = "+userType+"\n" +
			"userTypeDes = "+userTypeDes+"\n" +
			"isValid = "+isValid+"\n" +
			"isValidDes = "+isValidDes+"\n" +
			"isQuestion = "+isQuestion+"\n" +
			"isQuestionDes = "+isQuestionDes+"\n" +
			"isPayPwd = "+isPayPwd+"\n" +
			"isPayPwdDes = "+isPayPwdDes+"\n";
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getViewName() {
		return viewName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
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

	public String getCertType() {
		return certType;
	}

	public void setCertType(String certType) {
		this.certType = certType;
	}

	public String getCertNo() {
		return certNo;
	}

	public void setCertNo(String certNo) {
		this.certNo = certNo;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getIsValid() {
		return isValid;
	}

	public void setIsValid(String isValid) {
		this.isValid = isValid;
	}

	public String getIsQuestion() {
		return isQuestion;
	}

	public void setIsQuestion(String isQuestion) {
		this.isQuestion = isQuestion;
	}

	public String getIsPayPwd() {
		return isPayPwd;
	}

	public void setIsPayPwd(String isPayPwd) {
		this.isPayPwd = isPayPwd;
	}
}
