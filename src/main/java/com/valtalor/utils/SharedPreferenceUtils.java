/*
 * Stores and reads the login account name, the remember flag and a battery string in the
 * USER_AGENT preferences file through RFTApplication's shared context. The savers use commit,
 * which writes to disk synchronously and returns whether the write succeeded, so each call blocks
 * its thread until the write finishes.
 */
package com.valtalor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valtalor.application.RFTApplication;

public class SharedPreferenceUtils {

	/**
	 * Returns commit's result boxed as a Boolean, so it is never null.
	 */
	public static Boolean saveAccount(String account) {
		SharedPreferences sp = RFTApplication.context.getSharedPreferences(
				"USER_AGENT", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("username", account);
		return edit.commit();
	}

	public static String getAccount() {
		SharedPreferences sp = RFTApplication.context.getSharedPreferences(
				"USER_AGENT", Context.MODE_PRIVATE);
		// Defaults to an empty string when no account has been saved.
		return sp.getString("username", "");
	}

	public static Boolean saveRememberInfo(boolean flag) {
		SharedPreferences sp = RFTApplication.context.getSharedPreferences(
				"USER_AGENT", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("remember", flag);
		return edit.commit();
	}

	public static boolean getRememberInfo() {
		SharedPreferences sp = RFTApplication.context.getSharedPreferences(
				"USER_AGENT", Context.MODE_PRIVATE);
		// Stays false until saveRememberInfo has stored true.
		return sp.getBoolean("remember", false);
	}

	/**
	 * The battery value is kept as a string, and getBattery returns it unparsed.
	 */
	public static boolean saveBattery(String battery) {
		SharedPreferences sp = RFTApplication.context.getSharedPreferences(
				"USER_AGENT", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("battery", battery);
		return edit.commit();
	}

	public static String getBattery() {
		SharedPreferences sp = RFTApplication.context.getSharedPreferences(
				"USER_AGENT", Context.MODE_PRIVATE);
		return sp.getString("battery", "");
	}
}
