/*
 * Holds the inputs for one certificate-assistant client call: connection and session identifiers,
 * key service and product identifiers, the PIN, data to sign, encrypt or verify, and timestamp
 * options. It only stores values through getters and setters, with no checks, so any value a
 * caller sets is passed on as given. Unset String fields are null and unset ints are 0, except
 * encapsulate (0) and certUse (2).
 */
package cn.org.bjca.wcert.assistant.aidl.entity;

/**
 * 
 * @Description:证书助手Client相关入参封装对象
 */
public class GeneralAIDLRequest {
	private String connectSessionID;
	private AIDLServerSession session;
	private String keyProductTypeID;			//签名密钥产品类型，0，测试，1正式
	private String keyServiceID;				//服务Id
	private String pin;							//pin码
	/**
	 * An int, so a request that never sets it carries 0.
	 */
	private int keyType;						//证书使用类型
	private String oriData;						//原始数据值
	private String encryptData;					//加密数据值
	private String symPassWord;					//对称密码
	private String logonSessionID;				//登录证书密钥信息，编码为base64
	private String signData;					//签名数据值
	private String oid;							//扩展域对应oid
	private String stamp;						//时间戳签名值base64字符串
	private int encapsulate = 0;				//P7ENVELOPED_NODATA=00 时间戳数据封装在P7中的格式 [P7中不包含时间戳原文]
												//P7ENVELOPED_DATA=01 时间戳数据封装在P7中的格式 [P7中包含时间戳原文]
												//P1_DATA=10 时间戳数据封装在P1中的格式 [P1中不包含时间戳原文]
	private int hash;							//hash算法  原文哈希算法 1 sha1, 2 md5, 3 sm3
	

	public String getStamp() {
		return stamp;
	}
	public void setStamp(String stamp) {
		this.stamp = stamp;
	}
	public String getOid() {
		return oid;
	}
	public void setOid(String oid) {
		this.oid = oid;
	}
	public int getEncapsulate() {
		return encapsulate;
	}
	/**
	 * Any int is accepted; nothing here limits the value to the encapsulation codes listed on the
	 * field.
	 */
	public void setEncapsulate(int encapsulate) {
		this.encapsulate = encapsulate;
	}

	public int getHash() {
		return hash;
	}
	/**
	 * No range check, so a value outside 1–3 is stored and passed on unchanged.
	 */
	public void setHash(int hash) {
		this.hash = hash;
	}
	//2签名验签用，4加密解密用
	private int certUse = 2;
	/**
	 * Defaults to 2 when never set, so a caller that skips setCertUse gets the signing certificate
	 * use.
	 */
	public int getCertUse() {
		return certUse;
	}
	public void setCertUse(int certUse) {
		this.certUse = certUse;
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
	public String getPin() {
		return pin;
	}
	public void setPin(String pin) {
		this.pin = pin;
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
	public String getSymPassWord() {
		return symPassWord;
	}
	public void setSymPassWord(String symPassWord) {
		this.symPassWord = symPassWord;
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
}
