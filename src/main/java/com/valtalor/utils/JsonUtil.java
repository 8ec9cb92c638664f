package com.valtalor.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {

	/**
	 * True when the value under key is an array (several entries), false when it is an object,
	 * another value or missing.
	 */
	public static boolean isJsonArray(JSONObject obj, String key) {
		return obj.opt(key) instanceof JSONArray;
	}
}
