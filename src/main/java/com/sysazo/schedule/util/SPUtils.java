/*
 * Reads and writes single values in the private "sp_data" preferences file. The typed getter or
 * setter is chosen from the runtime class of the value or of the default.
 */
package com.sysazo.schedule.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按值的类型存取的 SharedPreferences
 */
public class SPUtils {

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences("sp_data", Context.MODE_PRIVATE);
	}

	public static void put(Context context, String key, Object object) {
		SharedPreferences.Editor editor = sp(context).edit();
		if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else {
			// Any other type, null included, is stored as its String.valueOf text, so null becomes
			// "null".
			editor.putString(key, String.valueOf(object));
		}
		// commit writes synchronously before returning.
		editor.commit();
	}

	/** 默认值的类型决定读取的类型 */
	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = sp(context);
		if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		}
		// A null default reaches this point and returns null when the key is absent. A default of
		// an unhandled type fails this cast, and reading a key stored as another type throws
		// ClassCastException.
		return sp.getString(key, (String) defaultObject);
	}

	public static void remove(Context context, String key) {
		sp(context).edit().remove(key).commit();
	}

	public static boolean contains(Context context, String key) {
		return sp(context).contains(key);
	}
}
