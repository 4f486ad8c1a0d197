package com.sysazo.bjcourt.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sysazo.bjcourt.UserApplication;

/**
 * 登录用户信息，保存在应用的 SharedPreferences 中
 */
public class UserInfoUtils {

	private static SharedPreferences sp() {
		return UserApplication.getInstance().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	private static void save(String key, String value) {
		sp().edit().putString(key, value).commit();
	}

	private static String get(String key) {
		return sp().getString(key, null);
	}

	public static void saveLoginName(String value) { save("loginName", value); }
	public static String getLoginName() { return get("loginName"); }

	public static void saveCourtTv(String value) { save("courtTv", value); }
	public static String getCourtTv() { return get("courtTv"); }

	public static void saveUserName(String value) { save("userName", value); }
	/** 未登录时为 null */
	public static String getUserName() { return get("userName"); }

	public static void saveUserID(String value) { save("userID", value); }
	public static String getUserID() { return get("userID"); }

	public static void savePassword(String value) { save("password", value); }
	public static String getPassword() { return get("password"); }

	public static void saveCourtID(String value) { save("courtID", value); }
	/** 未登录时为 "" */
	public static String getCourtID() { return sp().getString("courtID", ""); }

	public static void saveGzdh(String value) { save("gzdh", value); }
	public static String getGzdh() { return get("gzdh"); }

	public static void saveYddh(String value) { save("yddh", value); }
	public static String getYddh() { return get("yddh"); }

	public static void saveYjdz(String value) { save("yjdz", value); }
	public static String getYjdz() { return get("yjdz"); }

	/** 部门名称 */
	public static void saveDeptid(String value) { save("deptName", value); }
	public static String getDeptid() { return get("deptName"); }

	/** 部门ID */
	public static void saveDeptID(String value) { save("deptID", value); }
	public static String getDeptID() { return get("deptID"); }

	public static void saveBirthday(String value) { save("birthday", value); }
	public static String getBirthday() { return get("birthday"); }

	public static void saveZw(String value) { save("zw", value); }
	public static String getZw() { return get("zw"); }

	public static void saveOuter(String value) { save("outer", value); }
	public static String getOuter() { return get("outer"); }

	public static void saveOwnCourtNotifyId(String value) { save("ownCourtNotifyId", value); }
	public static String getOwnCourtNotifyId() { return get("ownCourtNotifyId"); }

	public static void saveOwnCourtNewsId(String value) { save("ownCourtNewsId", value); }
	public static String getOwnCourtNewsId() { return get("ownCourtNewsId"); }

	public static void saveFont(int value) { sp().edit().putInt("font", value).commit(); }
	public static int getFont() { return sp().getInt("font", 0); }

	public static void saveUserRight(int value) { sp().edit().putInt("userRight", value).commit(); }
}
