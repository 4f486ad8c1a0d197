/*
 * Reads and writes gesture-password settings in one private SharedPreferences file: a retry limit,
 * an auto-save flag and per-phone-number patterns. Every write uses commit, so the value is stored
 * before the method returns. Each pattern is keyed by a fixed prefix plus the phone number. The
 * mutable static PHONE_NUMBER selects whose pattern the activities read and write.
 */
package com.braroto.safe.activity.gesture.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 手势密码的设置，保存在 SharedPreferences 中；手势密码按手机号分别保存。
 */
public class AlpSettings {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("alp_settings", Context.MODE_PRIVATE);
	}

	public static class Display {

		private static final String MAX_RETRIES = "max_retries";

		/** 比对手势密码时允许输错的次数 */
		public static void setMaxRetries(Context context, int maxRetries) {
			prefs(context).edit().putInt(MAX_RETRIES, maxRetries).commit();
		}

		public static int getMaxRetries(Context context) {
			// Falls back to 5 allowed wrong attempts when no limit has been stored.
			return prefs(context).getInt(MAX_RETRIES, 5);
		}
	}

	public static class Security {

		private static final String AUTO_SAVE_PATTERN = "auto_save_pattern";
		private static final String PATTERN = "pattern_";

		/** 当前用户的手机号，手势密码保存在它的名下 */
		public static String PHONE_NUMBER = "";

		public static void setAutoSavePattern(Context context, boolean autoSave) {
			prefs(context).edit().putBoolean(AUTO_SAVE_PATTERN, autoSave).commit();
		}

		public static boolean isAutoSavePattern(Context context) {
			// Defaults to false, so patterns are not saved until auto-save is switched on.
			return prefs(context).getBoolean(AUTO_SAVE_PATTERN, false);
		}

		/** 该手机号的手势密码，未设置时为 null */
		public static char[] getPattern(Context context, String phone) {
			String pattern = prefs(context).getString(PATTERN + phone, null);
			return pattern == null ? null : pattern.toCharArray();
		}

		/** pattern 为 null 时清除该手机号的手势密码 */
		public static void setPattern(Context context, String phone, char[] pattern) {
			if (pattern == null) {
				// Removing the key makes getPattern return null again, which callers treat as no
				// pattern set.
				prefs(context).edit().remove(PATTERN + phone).commit();
			} else {
				prefs(context).edit().putString(PATTERN + phone, String.valueOf(pattern)).commit();
			}
		}
	}
}
