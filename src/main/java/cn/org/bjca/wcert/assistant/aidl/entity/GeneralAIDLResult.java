/*
 * Carries the outcome of one certificate-assistant call back to the caller. It holds a result code
 * with an error code and description, the session and key identifiers echoed back, and whatever
 * the call produced: a certificate and its extension info, a seal image, encrypted or decrypted
 * data, a symmetric key, a signature, a key serial number and a boolean verdict. It is plain
 * storage: every accessor reads or writes one field, and no method checks or derives anything. Two
 * accessor pairs share the certificate field, so a value written through either pair is read back
 * through both.
 */
package cn.org.bjca.wcert.assistant.aidl.entity;

public class GeneralAIDLResult {
	/**
	 * The class never compares resultCode with these strings itself, so callers must test
	 * resultCode against them with equals.
	 */
	public static final String RESULT_SUCCESS = "1";
	public static final String RESULT_FAIL = "-1";
	private String connectSessionID;
	private AIDLServerSession session;
	private String keyServiceID;		//服务密钥对ID
	private String keyProductTypeID;		//密钥产品类型

	private String errorCode;
	private String errorDescribe;
	private String keySn;
	private CertInfo certInfo;
    /**
     * Backs both getCertBase64/setCertBase64 and getCert/setCert. For example, setCert("MII...")
     * followed by getCertBase64() returns "MII...".
     */
    private String certBase64;
	private String sealbase64;
	private String resultCode;
	private String certExtInfo;

	private String oriData;
	private String encryptData;
	/**
	 * Reads 0 when the result never sets a key type.
	 */
	private int keyType;
	private String symmetryKeyBase64;
    private String logonSessionID;

	private String signData;
	/**
	 * Starts false, so a result that never sets it reads as a negative verdict.
	 */
	private boolean logicalBoolean = false;

	private String aidlEncryptPublicKey;	//证书公钥加密值
	private String decryptedJsonString;		//用户端被加密的信息json格式

	public String getCertExtInfo() {
		return certExtInfo;
	}

	public String getCertBase64() {
		return certBase64;
	}

	public void setCertBase64(String certBase64) {
		this.certBase64 = certBase64;
	}

	public void setCertExtInfo(String certExtInfo) {
		this.certExtInfo = certExtInfo;
	}

	public String getDecryptedJsonString() {
		return decryptedJsonString;
	}

	public void setDecryptedJsonString(String decryptedJsonString) {
		this.decryptedJsonString = decryptedJsonString;
	}

	public String getAidlEncryptPublicKey() {
		return aidlEncryptPublicKey;
	}

	public void setAidlEncryptPublicKey(String aidlEncryptPublicKey) {
		this.aidlEncryptPublicKey = aidlEncryptPublicKey;
	}
	public String getKeyProductTypeID() {
		return keyProductTypeID;
	}
	public void setKeyProductTypeID(String keyProductTypeID) {
		this.keyProductTypeID = keyProductTypeID;
	}
	public AIDLServerSession getSession() {
		return session;
	}
	public void setSession(AIDLServerSession session) {
		this.session = session;
	}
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
	public CertInfo getCertInfo() {
		return certInfo;
	}
	public void setCertInfo(CertInfo certInfo) {
		this.certInfo = certInfo;
	}
	public String getSealbase64() {
		return sealbase64;
	}
	public void setSealbase64(String sealbase64) {
		this.sealbase64 = sealbase64;
	}
	public String getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	public String getErrorDescribe() {
		return errorDescribe;
	}
	public void setErrorDescribe(String errorDescribe) {
		this.errorDescribe = errorDescribe;
	}

	/**
	 * An alias over certBase64, kept in step with getCertBase64 because both read the same field.
	 */
	public String getCert() {
		return certBase64;
	}

	public void setCert(String certBase64) {
		this.certBase64 = certBase64;
	}

	public String getResultCode() {
		return resultCode;
	}
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
	public int getKeyType() {
		return keyType;
	}
	public void setKeyType(int keyType) {
		this.keyType = keyType;
	}
	public String getOriData() {
		return oriData;
	}
	public void setOriData(String oriData) {
		this.oriData = oriData;
	}
	public String getEncryptData() {
		return encryptData;
	}
	public void setEncryptData(String encryptData) {
		this.encryptData = encryptData;
	}
	public String getSymmetryKeyBase64() {
		return symmetryKeyBase64;
	}
	public void setSymmetryKeyBase64(String symmetryKeyBase64) {
		this.symmetryKeyBase64 = symmetryKeyBase64;
	}

    public String getLogonSessionID() {
        return logonSessionID;
    }
    public void setLogonSessionID(String logonSessionID) {
        this.logonSessionID = logonSessionID;
    }


    public String getSignData() {
		return signData;
	}
	public void setSignData(String signData) {
		this.signData = signData;
	}

	public String getKeySn() {
		return keySn;
	}

	/**
	 * The parameter sn is stored as keySn; there is no separate sn field.
	 */
	public void setKeySn(String sn) {
		this.keySn = sn;
	}

	public boolean getLogicalBoolean(){
		return logicalBoolean;
	}
	public void setLogicalBoolean(boolean logicalBoolean){
		this.logicalBoolean = logicalBoolean;
	}

}
