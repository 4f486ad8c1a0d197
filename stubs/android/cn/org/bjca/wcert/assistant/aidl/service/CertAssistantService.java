/*
 * Serves the certificate assistant's AIDL calls in process. It keeps one RSA key made when the
 * service is created. A PIN login hands out a random session id that signing and verifying
 * requests must send back. Every reply is JSON with resultCode "1", or "-1" with an error code and
 * text.
 */
package cn.org.bjca.wcert.assistant.aidl.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Base64;

import cn.org.bjca.wcert.assistant.aidl.ICertAssistant;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the BJCA certificate-assistant app (package cn.org.bjca.wcert.assistant), which
 * AssistantAIDLManager binds by the action below. It holds one soft RSA key behind the PIN
 * 111111: a PIN login opens a session, which signing and verifying need (SHA1withRSA, Base64).
 * The "certificate" it hands out is the key's X.509 SubjectPublicKeyInfo in Base64. P7 and
 * stamp signing and certificate extensions are not offered.
 */
public class CertAssistantService extends Service {

	public static final String PACKAGE = "cn.org.bjca.wcert.assistant";
	public static final String ACTION = "cn.org.bjca.wcert.assistant.aidl.service.CertAssistantService";
	public static final String PIN = "111111";
	/** The package's signing certificate (X.509, DER in Base64), self-signed for this stand-in. */
	public static final String SIGNATURE = "MIIB8jCCAVugAwIBAgIIJ/tuEYBtKHIwDQYJKoZIhvcNAQELBQAwKTEnMCUGA1UEAxMeQ2VydGlmaWNhdGUgYXNzaXN0YW50IHN0"
			+ "YW5kLWluMCAXDTI2MTIxNzEyMTcyMloYDzIxMjYxMTIzMTIxNzIyWjApMScwJQYDVQQDEx5DZXJ0aWZpY2F0ZSBhc3Npc3RhbnQg"
			+ "c3RhbmQtaW4wgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBALnA8ypiOvBZZmDCKKSVtgdUnRUdZ7lQrcCmPfG+F2zdR3iy/01p"
			+ "Omge+8O2TDbQ3s4n4mHi1jzu2HkUGdpfkXyJJzUSWYar7c/1yQ8Pm885xdkHG0sJwVEDC02lHhrK23m72WVAjnTb+sGl6pwmjs4G"
			+ "HNTxoPx+uydZoHqJFCd1AgMBAAGjITAfMB0GA1UdDgQWBBSiZrApTZSNyfMwRhJZHcp+iQQ8gzANBgkqhkiG9w0BAQsFAAOBgQCj"
			+ "JdBkesTBpTubdl+AGGxwK4jwMj/65wJYbqv5HxaLLnhzbITM45+pTa/xLKnTYxcaw7M+5pWbAA/JdUvytdAI/O2W+EcirNiCOYFf"
			+ "HgoHbVT7X9dOqheoBS+yRQJ3vM5SQDolfIZhYvyT7HPXHxjuDu5VOJlAsi6ZSA1KOsHd+w==";

	private KeyPair key;
	private String session;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			key = generator.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	private final ICertAssistant.Stub binder = new ICertAssistant.Stub() {
		public String connectDevice(String request) {
			return ok().toString();
		}

		public String disConnectDevice(String request) {
			session = null;
			return ok().toString();
		}

		public String login(String request) {
			if (!PIN.equals(json(request).optString("pin"))) {
				return fail("AIDL1014", "pin码登录失败");
			}
			session = UUID.randomUUID().toString();
			JSONObject s = new JSONObject();
			put(s, "connectSessionID", session);
			put(s, "islogon", true);
			return put(ok(), "session", s).toString();
		}

		public String logout(String request) {
			session = null;
			return ok().toString();
		}

		public String getCertInfo(String request) {
			JSONObject info = new JSONObject();
			put(info, "certAlgorithm", "RSA");
			put(info, "certPubKey", cert());
			return put(put(ok(), "certBase64", cert()), "certInfo", info).toString();
		}

		public String getCertExtInfo(String request) {
			return fail("AIDL1017", "传给AIDL的参数不正确");
		}

		public String signData(String request) {
			JSONObject req = json(request);
			if (!loggedIn(req)) {
				return fail("AIDL1039", "该连接未登录AIDL");
			}
			try {
				Signature signer = Signature.getInstance("SHA1withRSA");
				signer.initSign(key.getPrivate());
				signer.update(req.optString("oriData").getBytes("UTF-8"));
				return put(ok(), "signData", Base64.encodeToString(signer.sign(), Base64.NO_WRAP)).toString();
			} catch (Exception e) {
				return fail("AIDL1016", e.toString());
			}
		}

		public String signDataP7(String request) {
			return fail("AIDL1017", "传给AIDL的参数不正确");
		}

		public String signEleStamp(String request) {
			return fail("AIDL1004", "没有签章");
		}

		public String verifyEleStamp(String request) {
			return fail("AIDL1004", "没有签章");
		}

		public String verifySignData(String request) {
			JSONObject req = json(request);
			if (!loggedIn(req)) {
				return fail("AIDL1039", "该连接未登录AIDL");
			}
			return put(ok(), "logicalBoolean", verify(cert(), req.optString("oriData"), req.optString("signData"))).toString();
		}

		public String getConfig() {
			return put(put(ok(), "keyType", 3), "keySn", "SOFT-0001").toString();
		}
	};

	/** SHA1withRSA check of a Base64 signature against a Base64 X.509 public key */
	private static boolean verify(String cert, String data, String signature) {
		try {
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(cert, Base64.DEFAULT))));
			verifier.update(data.getBytes("UTF-8"));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}

	private String cert() {
		return Base64.encodeToString(key.getPublic().getEncoded(), Base64.NO_WRAP);
	}

	private boolean loggedIn(JSONObject request) {
		JSONObject s = request.optJSONObject("session");
		return session != null && s != null && session.equals(s.optString("connectSessionID"));
	}

	private static JSONObject ok() {
		return put(new JSONObject(), "resultCode", "1");
	}

	private static String fail(String code, String describe) {
		return put(put(put(new JSONObject(), "resultCode", "-1"), "errorCode", code), "errorDescribe", describe).toString();
	}

	private static JSONObject json(String s) {
		try {
			return new JSONObject(s);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	private static JSONObject put(JSONObject o, String key, Object value) {
		try {
			return o.put(key, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
