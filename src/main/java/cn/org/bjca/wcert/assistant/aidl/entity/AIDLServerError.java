/*
 * Server-side error codes as public static strings, mostly each followed by a _DESCRIBE field with
 * the Chinese text for that code. Unprefixed names use AIDL1001 to AIDL1014, and AIDL_-prefixed
 * names run from AIDL1015 onward. Several conditions appear twice, once in each block, with their
 * own codes and sometimes different wording. So a caller that needs to tell failures apart has to
 * match on the code string, not on the description. The fields are not final, so their values are
 * shared slots that any code can reassign.
 */
package cn.org.bjca.wcert.assistant.aidl.entity;

public class AIDLServerError {
	
	/**
	 * KEY未连接
	 */
	public static String KEY_NOT_CONNECT = "AIDL1001";
	public static String KEY_NOT_CONNECT_DESCRIBE = "KEY未连接";
	
	/**
	 * 未绑定蓝牙KEY
	 */
	public static String BLUETOOTH_KEY_NOT_BINDED = "AIDL1002";
	public static String BLUETOOTH_KEY_NOT_BINDED_DESCRIBE = "未绑定蓝牙KEY";
	
	/**
	 * 无该类型的KEY
	 */
	public static String NOT_HAVE_KEY_TYPE = "AIDL1003";
	public static String NOT_HAVE_KEY_TYPE_DESCRIBE = "没有这种KEY类型";
	
	/**
	 * 没有该证书图章
	 */
	public static String NOT_HAVE_SEAL = "AIDL1004";
	public static String NOT_HAVE_SEAL_DESCRIBE = "没有签章";
	
	/**
	 * 没有找到设备
	 */
	public static String NOT_FIND_KEY = "AIDL1005";
	public static String NOT_FIND_KEY_DESCRIBE = "没有找到相应类型的KEY";
	
	/**
	 * 连接到KEY失败
	 */
	public static String CONNECT_KEY_FAIL = "AIDL1006";
	/**
	 * Same description text as AIDL_CONNECT_KEY_FAIL_DESCRIBE under AIDL1029, so the two codes
	 * cannot be told apart from their text alone.
	 */
	public static String CONNECT_KEY_FAIL_DESCRIBE = "连接到KEY失败";
	
	/**
	 * KEY中没有证书
	 */
	public static String KEY_NO_CERT = "AIDL1007";
	public static String KEY_NO_CERT_DESCRIBE = "没有证书";
	
	/**
	 * KEY中没有缓存这个证书
	 */
	public static String KEYID_CACHE_NO_CERT = "AIDL1008";
	public static String KEYID_CACHE_NO_CERT_DESCRIBE = "该KEY没有根据ID缓存证书";
	
	/**
	 * KEY被锁定
	 */
	public static String KEY_LOCKED = "AIDL1009";
	public static String KEY_LOCKED_DESCRIBE = "KEY已经锁定";
	
	/**
	 * KEY IO 异常
	 */
	public static String KEY_IOSTORE_ERROR = "AIDL1010";
	public static String KEY_IOSTORE_ERROR_DESCRIBE = "与KEY的连接已经断开";
	
	/**
	 * KEY 环境未初始化
	 */
	public static String KEY_ENV_UNINIT = "AIDL1011";
	public static String KEY_ENV_UNINIT_DESCRIBE = "证书环境未初始化";
	
	/**
	 * KEY未初始化
	 */
	public static String KEY_UNINIT = "AIDL1012";
	public static String KEY_UNINIT_DESCRIBE = "KEY未初始化";
	
	
	/**
	 * PIN码无效
	 */
	public static String KEY_PIN_INVAILD = "AIDL1013";
	/**
	 * The text speaks of a key longer than 16, which is the message shown for code AIDL1013.
	 */
	public static String KEY_PIN_INVAILD_DESCRIBE = "密钥长度大于16";
	
	/**
	 * 密钥登录失败
	 */
	public static String KEY_PIN_LOGIN_FAIL = "AIDL1014";
	public static String KEY_PIN_LOGIN_FAIL_DESCRIBE = "pin码登录失败";
	
	/**
	 * Aidl接口正忙
	 */
	public static String AIDL_SERVICE_BUSY = "AIDL1015";
	public static String AIDL_SERVICE_BUSY_DESCRIBE = "AIDL服务正忙";
	
	/**
	 * AIDL接口异常
	 */
	public static String AIDL_SERVICE_EXCEPTION = "AIDL1016";
	
	/**
	 * AIDL传入参数错误
	 */
	public static String AIDL_PARA_WRONG = "AIDL1017";
	/**
	 * AIDL_SERVICE_EXCEPTION (AIDL1016) just above has no _DESCRIBE partner, so any text shown for
	 * it must come from elsewhere.
	 */
	public static String AIDL_PARA_WRONG_DESCRIBE = "传给AIDL的参数不正确";
	
	/**
	 * 传递KEY类型不正确
	 */
	public static String AIDL_KEYTYPE_WRONG = "AIDL1018";
	public static String AIDL_KEYTYPE_WRONG_DESCRIBE = "传给AIDL的KEY类型参数不正确";
	
	
	/**
	 * 传递产品代码不正确
	 */
	public static String AIDL_PRODUCTID_WRONG = "AIDL1019";
	public static String AIDL_PRODUCTID_WRONG_DESCRIBE = "传给AIDL的KEY产品代码参数不正确,或不支持此种KEY产品";
	
	/**
	 * 蓝牙未打开
	 */
	public static String AIDL_BLE_OFF = "AIDL1020";
	public static String AIDL_BLE_OFF_DESCRIBE = "蓝牙未打开";
	
	/**
	 * OTG KEY未插入
	 */
	public static String AIDL_OTG_NOT_INSERT = "AIDL1021";
	public static String AIDL_OTG_NOT_INSERT_DESCRIBE = "OTG KEY 未插入";
	
	
	/**
	 * 系统版本过低，不支持蓝牙KEY
	 */
	public static String AIDL_ANDROID_VERSION_LOW_FOR_BLE = "AIDL1023";
	/**
	 * The codes jump from AIDL1021 to AIDL1023 here; no field in this class holds AIDL1022.
	 */
	public static String AIDL_ANDROID_VERSION_LOW_FOR_BLE_DESCRIBE = "对于蓝牙KEY，需要操作系统版本在4.3及以上";
	
	/**
	 * 没有配置扫描keytype
	 */
	public static String AIDL_NOT_CONFIG_SCAN_KEYTYPE = "AIDL1024";
	public static String AIDL_NOT_CONFIG_SCAN_KEYTYPE_DESCRIBE = "没有设置默认扫描介质类型";
	
	/**
	 * 未绑定蓝牙
	 */
	public static String AIDL_NOT_BIND_BLE = "AIDL1025";
	public static String AIDL_NOT_BIND_BLE_DESCRIBE = "未绑定蓝牙";
	
	
	/**
	 * 没有获得OTG权限
	 */
	public static String AIDL_NOT_OTG_PERMISSION = "AIDL1026";
	public static String AIDL_NOT_OTG_PERMISSION_DESCRIBE = "AIDL服务没有获得OTG权限";
	
	
	/**
	 * 没有找到KEY
	 */
	public static String AIDL_NOT_FUND_KEY = "AIDL1027";
	public static String AIDL_NOT_FUND_KEY_DESCRIBE = "没有找到KEY";
	
	/**
	 * 没有找到绑定的蓝牙KEY
	 */
	public static String AIDL_NOT_FUND_BINDED_KEY = "AIDL1028";
	public static String AIDL_NOT_FUND_BINDED_KEY_DESCRIBE = "没有找到绑定的蓝牙KEY";
	
	/**
	 * 连接到KEY失败
	 */
	public static String AIDL_CONNECT_KEY_FAIL = "AIDL1029";
	/**
	 * Repeats the wording of CONNECT_KEY_FAIL_DESCRIBE (AIDL1006) under a different code.
	 */
	public static String AIDL_CONNECT_KEY_FAIL_DESCRIBE = "连接到KEY失败";
	
	/**
	 * KEY被锁定
	 */
	public static String AIDL_KEY_LOCKED = "AIDL1030";
	/**
	 * Covers the same condition as KEY_LOCKED (AIDL1009) but with slightly different wording.
	 */
	public static String AIDL_KEY_LOCKED_DESCRIBE = "KEY被锁定";
	
	/**
	 * KEY未初始化
	 */
	public static String AIDL_KEY_UNINT = "AIDL1031";
	public static String AIDL_KEY_UNINT_DESCRIBE = "KEY未初始化";
	
	
	/**
	 * KEY IO 异常
	 */
	public static String AIDL_KEY_IO_ERROR = "AIDL1032";
	public static String AIDL_KEY_IO_ERROR_DESCRIBE = "KEY IO 异常";
	
	
	/**
	 * KEY 环境未初始化
	 */
	public static String AIDL_KEY_ENV_UNINIT = "AIDL1033";
	public static String AIDL_KEY_ENV_UNINIT_DESCRIBE = "KEY 环境未初始化";
	
	
	/**
	 * PIN码格式不对
	 */
	public static String AIDL_KEY_PIN_INVOILD = "AIDL1034";
	public static String AIDL_KEY_PIN_INVOILD_DESCRIBE = "PIN码格式不对";
	
	/**
	 * PIN码登录失败
	 */
	public static String AIDL_PIN_LOGIN_FAIL = "AIDL1035";
	
	/**
	 * 未传入登录成功时返回给调用者的session
	 */
	public static String AIDL_NO_SESSION_IN = "AIDL1036";
	/**
	 * AIDL_PIN_LOGIN_FAIL (AIDL1035) above has no _DESCRIBE partner; KEY_PIN_LOGIN_FAIL_DESCRIBE
	 * belongs to AIDL1014.
	 */
	public static String AIDL_NO_SESSION_IN_DESCRIBE = "未传入登录成功时返回给调用者的session";
	
	/**
	 * session中不存在sessionid
	 */
	public static String AIDL_NO_SESSION_ID = "AIDL1037";
	public static String AIDL_NO_SESSION_ID_DESCRIBE = "session中不存在sessionid";
	
	/**
	 * 没有证书
	 */
	public static String AIDL_NO_CERT = "AIDL1038";
	public static String AIDL_NO_CERT_DESCRIBE = "没有找到证书";
	
	/**
	 * AIDL 未登录
	 */
	public static String AIDL_NO_LOGON = "AIDL1039";
	public static String AIDL_NO_LOGON_DESCRIBE = "该连接未登录AIDL";
	
	/**
	 * 证书类型参数错误
	 */
	public static String AIDL_CERTUSE_WRONG = "AIDL1040";
	public static String AIDL_CERTUSE_WRONG_DESCRIBE = "证书类型参数错误";
	
	/**
	 * 证书类型参数错误
	 */
	public static String AIDL_FORMAT_CHANGE_WRONG = "AIDL1041";
	/**
	 * Holds exactly the same text as AIDL_CERTUSE_WRONG_DESCRIBE, so AIDL1040 and AIDL1041 show
	 * users the same message.
	 */
	public static String AIDL_FORMAT_CHANGE_WRONG_DESCRIBE = "证书类型参数错误";
	
	/**
	 * 未传入待签名数据
	 */
	public static String AIDL_NO_ORI_DATA = "AIDL1042";
	public static String AIDL_NO_ORI_DATA_DESCRIBE = "未传入待签名数据";
	
	/**
	 * 未传入签名值
	 */
	public static String AIDL_NO_SIGNED_DATA = "AIDL1043";
	public static String AIDL_NO_SIGNED_DATA_DESCRIBE = "未传入签名值";
	
	/**
	 * 未找到当前使用的容器
	 */
	public static String AIDL_NO_CONTAINER = "AIDL1044";
	public static String AIDL_NO_CONTAINER_DESCRIBE = "未找到当前使用的容器";
	
	/**
	 * 获取AIDL通信公钥失败
	 */
	public static String AIDL_GET_AIDL_PUBLICKEY_FAIL = "AIDL1045";
	/**
	 * AIDL1045 to AIDL1048 cover the failures the descriptions name: getting the channel public
	 * key, RSA decryption, recovering the symmetric key, and symmetric decryption.
	 */
	public static String AIDL_GET_AIDL_PUBLICKEY_FAIL_DESCRIBE = "获取AIDL通信加密公钥失败";
	
	/**
	 * AIDL通信解密失败
	 */
	public static String AIDL_RSA_DECTRYPT_FAIL = "AIDL1046";
	public static String AIDL_RSA_DECTRYPT_FAIL_DESCRIBE = "AIDL通信解密失败";
	
	/**
	 * 解密对称密钥失败
	 */
	public static String AIDL_GET_SYMKEY_FAIL = "AIDL1047";
	public static String AIDL_GET_SYMKEY_FAIL_DESCRIBE = "解密对称密钥失败";
	
	/**
	 * 对称解密失败
	 */
	public static String AIDL_SYM_DECRYPT_DATA_FAIL = "AIDL1048";
	public static String AIDL_SYM_DECRYPT_DATA_FAIL_DESCRIBE = "对称解密失败";
}
