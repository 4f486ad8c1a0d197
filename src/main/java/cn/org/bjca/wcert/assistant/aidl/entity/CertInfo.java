/*
 * Mutable record of one certificate's attributes: issuer and subject parts, container, key and
 * device identifiers, public key and content. All string fields start empty, not null. Two derived
 * values read the end-date string: getCertStatus compares it with the current time, and
 * getValidDays counts whole days left. Both parse it through getEndTime.
 */
package cn.org.bjca.wcert.assistant.aidl.entity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CertInfo {

	private int certUse;

	private String deviceID = "";
	/**
	 * No initializer, so it reads false until setIsChecked runs; certUse likewise starts at 0.
	 */
	private boolean isChecked;

	private String keyType = "";

	private String certName = "";

	private String certNo = "";

	private String certContainerName = "";

	private String certType = "";

	private String keyNo = "";

	private String certAlgorithm = "";
	
	private String certVersion = "";

	private String certIssuer = "";

	private String certStartdate = "";

	private String certEnddate = "";

	private String certUser = "";

	private String certSerialNo = "";
	
	private String issuerCountry = "";
	
	private String issuerOrgan = "";
	
	private String issuerPart = "";
	
	private String issuerState = "";
	
	private String issuerCity = "";
	
	private String issuerEmail = "";
	
	private String userCountry = "";
	
	private String userOrgan = "";
	
	private String userPart = "";
	
	private String userState = "";
	
	private String userCity = "";
	
	private String userEmail = "";
	
	private String certPubKey="";
	
	private String uniqueEntityFlag = "";

	private String serviceID = "";
	
	private String signCertContent="";

	public String getSignCertContent() {
		return signCertContent;
	}

	public void setSignCertContent(String signCertContent) {
		this.signCertContent = signCertContent;
	}

	public String getUniqueEntityFlag() {
		return uniqueEntityFlag;
	}

	public void setUniqueEntityFlag(String uniqueEntityFlag) {
		this.uniqueEntityFlag = uniqueEntityFlag;
	}

	public String getCertVersion() {
		return certVersion;
	}

	public void setCertVersion(String certVersion) {
		this.certVersion = certVersion;
	}

	public String getCertPubKey() {
		return certPubKey;
	}

	public void setCertPubKey(String certPubKey) {
		this.certPubKey = certPubKey;
	}

	/**
	 * Returns the value stored by setUserPart, despite the doubled letter in the name.
	 */
	public String getUserrPart() {
		return userPart;
	}

	public void setUserPart(String userPart) {
		this.userPart = userPart;
	}

	public String getUserState() {
		return userState;
	}

	public void setUserState(String userState) {
		this.userState = userState;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getUserCity() {
		return userCity;
	}

	public void setUserCity(String userCity) {
		this.userCity = userCity;
	}

	public String getUserCountry() {
		return userCountry;
	}

	public void setUserCountry(String userCountry) {
		this.userCountry = userCountry;
	}

	public String getUserOrgan() {
		return userOrgan;
	}

	public void setUserOrgan(String userOrgan) {
		this.userOrgan = userOrgan;
	}

	public String getIssuerPart() {
		return issuerPart;
	}

	public void setIssuerPart(String issuerPart) {
		this.issuerPart = issuerPart;
	}

	public String getIssuerState() {
		return issuerState;
	}

	public void setIssuerState(String issuerState) {
		this.issuerState = issuerState;
	}

	public String getIssuerEmail() {
		return issuerEmail;
	}

	public void setIssuerEmail(String issuerEmail) {
		this.issuerEmail = issuerEmail;
	}

	public String getIssuerCity() {
		return issuerCity;
	}

	public void setIssuerCity(String issuerCity) {
		this.issuerCity = issuerCity;
	}

	public String getIssuerCountry() {
		return issuerCountry;
	}

	public void setIssuerCountry(String issuerCountry) {
		this.issuerCountry = issuerCountry;
	}

	public String getIssuerOrgan() {
		return issuerOrgan;
	}

	public void setIssuerOrgan(String issuerOrgan) {
		this.issuerOrgan = issuerOrgan;
	}

	public String getServiceID() {
		return serviceID;
	}

	public void setServiceID(String serviceID) {
		this.serviceID = serviceID;
	}

	public boolean getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getCertUser() {
		return certUser;
	}

	public void setCertUser(String certUser) {
		this.certUser = certUser;
	}

	/**
	 * 证书到期时间
	 * 
	 * @return 时间字符串
	 */
	public String getCertEnddate() {
		return certEnddate;
	}

	/**
	 * 证书到期时间
	 * 
	 * @param certEnddate
	 *            时间字符串
	 */
	public void setCertEnddate(String certEnddate) {
		this.certEnddate = certEnddate;
	}

	/**
	 * 证书启用时间
	 * 
	 * @return 时间字符串
	 */
	public String getCertStartdate() {
		return certStartdate;
	}

	/**
	 * 证书启用时间
	 * 
	 * @param certStartdate
	 *            时间字符串
	 */
	public void setCertStartdate(String certStartdate) {
		this.certStartdate = certStartdate;
	}

	/**
	 * 证书颁发者
	 * 
	 * @return
	 */
	public String getCertIssuer() {
		return certIssuer;
	}

	/**
	 * 证书颁发者
	 * 
	 * @param CertIssuer
	 */
	public void setCertIssuer(String CertIssuer) {
		this.certIssuer = CertIssuer;
	}

	/**
	 * 证书采用的加密算法
	 * 
	 * @return
	 */
	public String getCertAlgorithm() {
		return certAlgorithm;
	}

	/**
	 * 证书采用的加密算法
	 * 
	 * @param CertAlgorithm
	 */
	public void setCertAlgorithm(String CertAlgorithm) {
		this.certAlgorithm = CertAlgorithm;
	}

	/**
	 * 获取证书的序列号
	 * 
	 * @return
	 */
	public String getCertSerialNo() {
		return certSerialNo;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String DeviceId) {
		this.deviceID = DeviceId;
	}

	public int getCertUse() {
		return certUse;
	}

	public void setCertUse(int certUse) {
		this.certUse = certUse;
	}

	public void setCertSerialNo(String certSerialNo) {
		this.certSerialNo = certSerialNo;
	}

	/**
	 * 获取证书名
	 * 
	 * @return
	 */
	public String getCertName() {
		return certName;
	}

	/**
	 * 设置证书名
	 * 
	 * @param CertName
	 */
	public void setCertName(String CertName) {
		this.certName = CertName;
	}

	/**
	 * 获取证书的编号
	 * 
	 * @return
	 */
	public String getCertNo() {
		return certNo;
	}

	/**
	 * 设置证书的编号
	 * 
	 * @param CertNo
	 */
	public void setCertNo(String CertNo) {
		this.certNo = CertNo;
	}

	/**
	 * 获取证书的容器名
	 * 
	 * @return
	 */
	public String getCertContainerName() {
		return certContainerName;
	}

	/**
	 * 设置证书的容器名
	 * 
	 * @param certContainerName
	 */
	public void setCertContainerName(String certContainerName) {
		this.certContainerName = certContainerName;
	}

	/**
	 * 获取证书的类型
	 * 
	 * @return
	 */
	public String getCertType() {
		return certType;
	}

	/**
	 * 设置证书的类型
	 * 
	 * @param certType
	 */
	public void setCertType(String certType) {
		this.certType = certType;
	}

	/**
	 * 获取媒质的类型
	 * 
	 * @return
	 */
	public String getKeyType() {
		return keyType;
	}

	/**
	 * 设置媒质的类型
	 * 
	 * @param KeyType
	 */
	public void setKeyType(String KeyType) {
		this.keyType = KeyType;
	}

	/**
	 * 获取KEY的编号
	 * 
	 * @return
	 */
	public String getKeyNo() {
		return keyNo;
	}

	/**
	 * 设置KEY的编号
	 * 
	 * @param KeyNo
	 */
	public void setKeyNo(String KeyNo) {
		this.keyNo = KeyNo;
	}

	/**
	 * Both constants are public and not final, and getCertStatus returns whatever they hold when
	 * it runs.
	 */
	public static int OUT_OF_DATE = 0;

	public static int NORMAL = 1;

	public int getCertStatus() {
		long startTime = System.currentTimeMillis();
		long endTime = getEndTime(getCertEnddate());

		// The comparison is strict, so an end time equal to now still counts as NORMAL. An
		// unparsable or short end date gives endTime 0, which makes every current time later and
		// so returns OUT_OF_DATE.
		if (startTime > endTime) {
			return OUT_OF_DATE;
		} else {
			return NORMAL;
		}
	}

	public long getValidDays() {
		long startTime = System.currentTimeMillis();
		long endTime = getEndTime(getCertEnddate());
		// The long division already truncates toward zero before Math.floor sees it. A gap of 1.5
		// days gives 1, and a cert that expired half a day ago gives 0, not -1. The day length
		// 24*3600*1000 is 86,400,000, which fits in int.
		long days = (long) Math.floor((endTime - startTime) / (24 * 3600 * 1000));
		return days;
	}

	private long getEndTime(String end) {
		DateFormat formatter;
		long endTime = 0;
		// Strings shorter than 10 characters skip parsing and give 0, the epoch. getValidDays then
		// returns a large negative count.
		if (end.length() >= 10) {
			// Only the first 10 characters are read, as year, month, day and a 1–12 hour field, in
			// the default time zone. Any further characters are ignored.
			formatter = new SimpleDateFormat("yyyyMMddhh");
			try {
				Date date = formatter.parse(end.substring(0, 10));
				endTime = date.getTime();
			} catch (ParseException e) {
				// A parse failure is printed and swallowed, leaving endTime at 0 just like the
				// short-string case.
				e.printStackTrace();
			}
		}
		return endTime;
	}

}
