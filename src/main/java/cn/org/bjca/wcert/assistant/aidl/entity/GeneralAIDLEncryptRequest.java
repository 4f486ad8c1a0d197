/*
 * Plain holder of two strings, encryptSymmetryKey and symmetryEncryptData, read and written
 * through getters and setters. Both stay null until a setter runs.
 */
package cn.org.bjca.wcert.assistant.aidl.entity;

public class GeneralAIDLEncryptRequest {

	private String encryptSymmetryKey;
	
	private String symmetryEncryptData;

	public String getEncryptSymmetryKey() {
		return encryptSymmetryKey;
	}

	public void setEncryptSymmetryKey(String encryptSymmetryKey) {
		this.encryptSymmetryKey = encryptSymmetryKey;
	}

	public String getSymmetryEncryptData() {
		return symmetryEncryptData;
	}

	public void setSymmetryEncryptData(String symmetryEncryptData) {
		this.symmetryEncryptData = symmetryEncryptData;
	}
}
