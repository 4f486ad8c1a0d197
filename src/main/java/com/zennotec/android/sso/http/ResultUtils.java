/*
 * Reads the server's JSON replies: parses text, checks whether "code" reads as "1", and extracts
 * the "data" payload. Each helper returns null rather than throwing on null input, absent keys or
 * mismatched shapes.
 */
package com.zennotec.android.sso.http;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultUtils {
	
	private static String TAG = ResultUtils.class.getSimpleName();
	
	public static String CODE_SUCCESS = "1";
	
	/**
	 * Logs and returns null when the text is not a JSON object.
	 */
	public static JSONObject toJSONOObject(String result){
		JSONObject mJsonObject = null;
		try {
			mJsonObject = new JSONObject(result);
		} catch (JSONException e) {
			Log.e(TAG, "result is not a valid json object", e);
		}
		return mJsonObject;
	}
	
	/**
	 * The code is compared as text, so a numeric 1 matches via toString; a null reply or a missing
	 * code gives false.
	 */
	public static boolean isSuccess(JSONObject resultJson){
		String code = getCode(resultJson);
		return CODE_SUCCESS.equals(code);
	}
	
	public static String getCode(JSONObject resultJson){
		return getString(resultJson, "code");
	}
	
	public static String getMessage(JSONObject resultJson){
		return getString(resultJson, "message");
	}
	
	public static String getString(JSONObject json, String key){
		Object value = get(json, key);
		return value == null ? null : value.toString();
	}
	
	public static Object get(JSONObject json, String key){
		Object value = null;
		if(json != null && key != null && json.has(key)){
			try {
				value = json.get(key);
			} catch (JSONException e) {
			}
		}
		return value;
	}
	
	/**
	 * Takes "data" as an object, or else the first element of a data array; an empty array or any
	 * other shape gives null.
	 */
	public static JSONObject getDatas(JSONObject resultJson){
		JSONObject dataJson = null;
		if(resultJson != null){
			try {
				dataJson = resultJson.getJSONObject("data");
			} catch (JSONException e) {
				Log.w(TAG, "it should be a jsonobject", e);
				try {
					JSONArray jsonArray = resultJson.getJSONArray("data");
					if(jsonArray != null && jsonArray.length() > 0){
						dataJson = jsonArray.getJSONObject(0);
					}
				} catch (JSONException e1) {
					Log.e(TAG, "no valid", e);
				}
			}
		}
		return dataJson;
	}
}
