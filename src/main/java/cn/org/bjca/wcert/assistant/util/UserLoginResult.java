/*
 * Turns numeric login status codes into user-facing Chinese messages. The code table is a static
 * SparseArray that is shared by all instances and filled only by the constructor. Because of this,
 * at least one UserLoginResult must be constructed before the static getUserLoginMsg can find
 * anything.
 */
package cn.org.bjca.wcert.assistant.util;

import android.util.SparseArray;

public class UserLoginResult {
	private int errorCode;
	private static SparseArray<String> userLoginError = new SparseArray<String>();
	private static String msg = null;
	/**
	 * Each construction clears and refills the shared table, so creating more instances never adds
	 * duplicate entries.
	 */
	public UserLoginResult(){
		initUserLoginError();
	}
	private static void initUserLoginError(){
		userLoginError.clear();
		userLoginError.put(UserLoginCode.LOGIN_SUCCESS, "身份认证成功！");
		userLoginError.put(UserLoginCode.LOGIN_FAILURE, "身份认证失败！");
		userLoginError.put(UserLoginCode.GET_WEBCERT_FAILURE, "从服务器获取证书信息失败！");
		userLoginError.put(UserLoginCode.LOCALCERT_LOGIN_FAILURE, "本地PIN码登录失败！");
		userLoginError.put(UserLoginCode.LOCALCERT_VERIFY_FAILURE, "本地验签服务器证书失败！");
		userLoginError.put(UserLoginCode.CONNECT_TIME_EXCEPTION, "服务器连接超时！请检查网络连接！");
		userLoginError.put(UserLoginCode.GET_WEBINFO_NULL, "从服务器返回的数据为null！");
	}
	/**
	 * Returns null for an unknown code, or for any code before the first instance exists. After
	 * construction, getUserLoginMsg(-4) yields the connection-timeout message. The result is also
	 * cached in the static msg field, which each lookup overwrites.
	 */
	public static String getUserLoginMsg(int errorCode) {
		msg = userLoginError.get(errorCode);
		return msg;
	}
	/**
	 * A non-static inner class whose compile-time constants can still be read as
	 * UserLoginResult.UserLoginCode.X without an instance.
	 */
	public class UserLoginCode{
		public static final int LOGIN_SUCCESS = 1;
		public static final int LOGIN_FAILURE = 0;
		public static final int GET_WEBCERT_FAILURE = -1;
		public static final int LOCALCERT_LOGIN_FAILURE = -2;
		public static final int LOCALCERT_VERIFY_FAILURE = -3;
		public static final int CONNECT_TIME_EXCEPTION = -4;
		public static final int GET_WEBINFO_NULL = -5;
	}
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	} 
}
