/*
 * A string-keyed map of parsed JSON values whose typed getters read an entry through its toString
 * form and return 0, false or null instead of throwing. Static helpers parse JSON text with Gson
 * into a JsonMap or a list of them, and getMap and getListMap wrap nested maps the same way,
 * copying entries shallowly.
 */
package com.sysazo.bjcourt.data;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonMap extends HashMap<String, Object> {
	private static final long serialVersionUID = 4567321902312180302L;

	public JsonMap() {
		super();
	}
	public boolean getBoolean(String key) {
		boolean result = false;
		try {
			// Only the exact text "true" counts; a missing key makes getString return null, the
			// call throws, and the result stays false.
			result = getString(key).equals("true");
		} catch (Exception e) {

		}

		return result;
	}

	public int getInt(String key) {
		int result = 0;
		try {
			// Goes through float and truncates toward zero: Gson stores untyped numbers as Double,
			// so 1 arrives as "1.0" and gives 1, and "-2.7" gives -2.
			result = (int) getFloat(key);
		} catch (Exception e) {

		}

		return result;
	}

	public float getFloat(String key) {
		float result = 0;
		try {
			result = Float.parseFloat(get(key).toString());
		} catch (Exception e) {

		}

		return result;
	}

	public double getDouble(String key) {
		double result = 0;
		try {
			result = Double.parseDouble(get(key).toString());
		} catch (Exception e) {

		}

		return result;
	}

	public long getLong(String key) {
		long result = 0;
		try {
			// Same path through double, so "12.9" yields 12.
			result = (long) getDouble(key);
		} catch (Exception e) {

		}

		return result;
	}

	public String getString(String key) {
		return get(key) != null ? get(key).toString() : null;
	}

	public JsonMap getMap(String key) {
		try {
			// A null or non-map value throws here and is logged, returning null; nested values are
			// shared with the source map.
			Map<String, Object> p = (Map<String, Object>) get(key);
			JsonMap jsonMap = new JsonMap();
			for (String k : p.keySet()) {
				Object v = p.get(k);
				jsonMap.put(k, v);
			}
			return jsonMap;
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), e.toString());
		}

		return null;
	}

	public List<JsonMap> getListMap(String key) {
		try {
			// One bad element makes the whole call return null rather than a partial list.
			List<Map<String, Object>> l = (List<Map<String, Object>>) get(key);
			List<JsonMap> list = new ArrayList<JsonMap>();
			for (Map<String, Object> p : l) {
				JsonMap map = new JsonMap();
				for (String k : p.keySet()) {
					Object v = p.get(k);
					map.put(k, v);
				}
				list.add(map);
			}

			return list;
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), e.toString());
		}

		return null;
	}

	/**
	 * A null map is not caught here and throws.
	 */
	public static JsonMap toJsonMap(Map<String, Object> map) {
		JsonMap jsonMap = new JsonMap();
		for (String k : map.keySet()) {
			Object v = map.get(k);
			jsonMap.put(k, v);
		}
		return jsonMap;
	}

	public static JsonMap parseJson(String json) {
		return parseJson(json, JsonMap.class);
	}

	/**
	 * Unlike parseJson, failure here returns an empty list, never null, including for text that is
	 * not a JSON array.
	 */
	public static List<JsonMap> parseJsonArray(String json) {
		List<JsonMap> list = new ArrayList<JsonMap>();
		try {
			Type type = new TypeToken<List<Map<String, Object>>>() {
			}.getType();
			List<Map<String, Object>> maps = parseJson(json, type);
			for (Map<String, Object> map : maps) {
				list.add(toJsonMap(map));
			}
		} catch (Exception e) {

		}
		return list;
	}

	public static <T> T parseJson(String json, Type cls) {
		T result = null;
		try {
			Gson gson = new Gson();
			result = gson.fromJson(json, cls);
		} catch (Exception e) {
			Log.d(cls.getClass().getSimpleName(), e.getMessage());
		}

		return result;
	}

	@Override
	public Object get(Object key) {
		return super.get(key);
	}
}
