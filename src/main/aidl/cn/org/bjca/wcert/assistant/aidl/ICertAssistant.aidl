package cn.org.bjca.wcert.assistant.aidl;

/** 证书助手服务接口：请求与结果均为 JSON 字符串 */
interface ICertAssistant {
	String connectDevice(String request);
	String disConnectDevice(String request);
	String getCertInfo(String request);
	String getCertExtInfo(String request);
	String login(String request);
	String logout(String request);
	String signData(String request);
	String signDataP7(String request);
	String signEleStamp(String request);
	String verifyEleStamp(String request);
	String verifySignData(String request);
	String getConfig();
}
