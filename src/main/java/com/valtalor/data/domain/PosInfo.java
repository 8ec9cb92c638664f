/*
 * Serializable holder of card details: the card number with its masked and tainted forms, track
 * data and the length of each track, CVN2, expiry date, a random number, a psw string and a posId.
 * Every field starts as an empty string rather than null and is read and written through plain
 * getters and setters.
 */
package com.valtalor.data.domain;

import java.io.Serializable;

public class PosInfo implements Serializable {
	private String pan = "";
	private String maskPan = "";
	private String taintedPan = "";
	private String posId = "";
	private String trackData = "";
	/**
	 * The track lengths are kept as strings, so setting one applies no numeric check.
	 */
	private String track1Len = "";
	private String track2Len = "";
	private String track3Len = "";
	private String CVN2 = "";
	private String expiryDate = "";
	private String randomNumber = "";
	private String psw = "";

	/**
	 * Prints each listed field on its own line as name = value; taintedPan and psw are left out,
	 * and a field set to null prints as the word null.
	 */
	@Override
	public String toString() {
		return "pan = " + pan + "\nmaskPan = " + maskPan + "\nposId = " + posId
				+ "\ntrackData = " + trackData + "\ntrack1Len = " + track1Len
				+ "\ntrack2Len = " + track2Len + "\ntrack3Len = " + track3Len
				+ "\nrandomNumber = " + randomNumber + "\nCVN2 = " + CVN2
				+ "\nexpiryDate = " + expiryDate;
	}

	public String getTaintedPan() {
		return taintedPan;
	}

	public void setTaintedPan(String taintedPan) {
		this.taintedPan = taintedPan;
	}

	public String getPan() {
		return pan;
	}

	/**
	 * Accepts null, which replaces the empty-string default; the other setters behave the same
	 * way.
	 */
	public void setPan(String pan) {
		this.pan = pan;
	}

	public String getMaskPan() {
		return maskPan;
	}

	public void setMaskPan(String maskPan) {
		this.maskPan = maskPan;
	}

	public String getPosId() {
		return posId;
	}

	public String getRandomNumber() {
		return randomNumber;
	}

	public void setRandomNumber(String randomNumber) {
		this.randomNumber = randomNumber;
	}

	public void setPosId(String posId) {
		this.posId = posId;
	}

	public String getTrackData() {
		return trackData;
	}

	public void setTrackData(String trackData) {
		this.trackData = trackData;
	}

	public String getTrack1Len() {
		return track1Len;
	}

	public void setTrack1Len(String track1Len) {
		this.track1Len = track1Len;
	}

	public String getTrack2Len() {
		return track2Len;
	}

	public void setTrack2Len(String track2Len) {
		this.track2Len = track2Len;
	}

	public String getTrack3Len() {
		return track3Len;
	}

	public void setTrack3Len(String track3Len) {
		this.track3Len = track3Len;
	}

	public String getCVN2() {
		return CVN2;
	}

	/**
	 * Assigns without a this. qualifier because the parameter name cVN2 differs in case from the
	 * field CVN2.
	 */
	public void setCVN2(String cVN2) {
		CVN2 = cVN2;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getPsw() {
		return psw;
	}

	public void setPsw(String psw) {
		this.psw = psw;
	}
}
