package com.zennotec.android.sso;

/** 单点登录服务提供给终端应用的接口 */
interface SSOState {
	boolean isInited();
	String getLoginUserId();
	void logout();
	String login(String userName, String password, String scope, String authcode);
	String getLoginUserInfo(String key);
}
