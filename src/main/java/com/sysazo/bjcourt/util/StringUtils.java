package com.sysazo.bjcourt.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils {

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 既不是 JSON 对象也不是 JSON 数组 */
	public static boolean isBadJson(String json) {
		try {
			new JSONObject(json);
			return false;
		} catch (JSONException e) {
			try {
				new JSONArray(json);
				return false;
			} catch (JSONException e1) {
				return true;
			}
		}
	}
}
