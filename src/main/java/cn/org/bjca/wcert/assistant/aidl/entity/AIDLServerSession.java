/*
 * Mutable holder for one server-side login state: a connection session ID, a key service ID, an
 * int key type starting at -1, and a logon flag starting false until setIslogon runs.
 */
package cn.org.bjca.wcert.assistant.aidl.entity;

/**
 * AIDL服务端的登录Session
 */
public class AIDLServerSession {

	private String connectSessionID;
	
	private String keyServiceID;

	private int keyType = -1;

	private boolean islogon = false;

	public String getConnectSessionID() {
		return connectSessionID;
	}

	public void setConnectSessionID(String connectSessionID) {
		this.connectSessionID = connectSessionID;
	}

	public String getKeyServiceID() {
		return keyServiceID;
	}

	public void setKeyServiceID(String keyServiceID) {
		this.keyServiceID = keyServiceID;
	}

	public int getKeyType() {
		return keyType;
	}

	public void setKeyType(int keyType) {
		this.keyType = keyType;
	}

	/**
	 * The getter is spelled getislogon, and callers must use that exact name.
	 */
	public boolean getislogon() {
		return islogon;
	}

	public void setIslogon(boolean islogon) {
		this.islogon = islogon;
	}
}
