/*
 * Null-tolerant string checks: blank means null or nothing left after trim, and nullToEmpty turns
 * null into an empty string.
 */
package com.zennotec.android.sso;

public class StringUtils {

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	public static String nullToEmpty(String str) {
		return str == null ? "" : str;
	}
}
