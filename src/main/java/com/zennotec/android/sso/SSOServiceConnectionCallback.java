/*
 * Receives the bound SSO state when ready and again on disconnect.
 */
package com.zennotec.android.sso;

public interface SSOServiceConnectionCallback {
	public void onSSOServiceConnected(SSOState state);
	public void onSSOServiceDisconnected(SSOState state);
}
