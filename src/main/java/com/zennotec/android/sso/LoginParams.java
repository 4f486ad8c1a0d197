/*
 * Holds the username, password, scope and auth code for a login, set once by the constructor;
 * there are no setters.
 */
package com.zennotec.android.sso;

/**
 * 登录参数
 */
public class LoginParams {

	private String userName;
	private String password;
	private String scope;
	private String authcode;

	public LoginParams(String userName, String password, String scope, String authcode) {
		this.userName = userName;
		this.password = password;
		this.scope = scope;
		this.authcode = authcode;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getScope() {
		return scope;
	}

	public String getAuthcode() {
		return authcode;
	}
}
