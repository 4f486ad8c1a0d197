/*
 * Gathers static Android helpers for the certificate assistant. It reads the app version and the
 * signing certificate of an installed package, and checks whether a package exists. It also does
 * RSA public-key encryption, and AES encryption whose key travels as a Base64 string of a
 * Java-serialized SecretKey. The nested VerifyHttpClient posts form requests to a
 * signature-verification server and reads the answers from response headers. It shares one static
 * HttpClient, so init() must run before genCertMapReq or dsvsVerify. Most helpers turn exceptions
 * into null or default values instead of throwing.
 */
package cn.org.bjca.wcert.assistant.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.org.bjca.wcert.assistant.aidl.WSecurityEngineException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;

public class Utils {
    public static final String SUCCESS = "SUCCESS";
    public static final String FAIL = "FAIL";
    public static final String CHAR_SET = "UTF-8";
    public static final String PIC_NAME = "ESEAL";
    public static final String TYPE_NAME = "ES";
    /**
     * Read once at class load. A dsvs.url system property set before then overrides the built-in
     * address, and genCertMapReq and dsvsVerify fall back to it when given an empty URL.
     */
    public static final String AUTH_URL = System.getProperty("dsvs.url", "http://203.0.113.10:8888/DSVSServlet/DSVSServe");

    public static final String AUTH_IP = "http://203.0.113.10:8888";

    /**
     * On any failure the method returns the exception's message instead of a version name, and
     * that message may be null.
     */
    public static String getVersion(Context ctx) {

        String versionName = "";
        try {
            PackageManager manager = ctx.getPackageManager();
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            versionName = info.versionName;

        } catch (Exception e2) {

            e2.printStackTrace();
            versionName = e2.getMessage();

        }

        return versionName;

    }


    /**
     * Uses only the first signing certificate. It returns four slots: issuer DN, subject DN, the
     * public key's toString, and the Base64 DER public key. If the package lookup or certificate
     * parsing throws, all four slots stay null, because they are filled only after parsing
     * succeeds.
     */
    public static String[] getCertMsg(String pkName, Context mContext) {
        String[] certmsg = new String[4];
        try {

            PackageInfo pis = mContext.getPackageManager().getPackageInfo(
                    pkName, PackageManager.GET_SIGNATURES);
            Signature[] sigs = pis.signatures;
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory
                    .generateCertificate(new ByteArrayInputStream(sigs[0].toByteArray()));

            certmsg[0] = cert.getIssuerDN().toString();
            certmsg[1] = cert.getSubjectDN().toString();
            certmsg[2] = cert.getPublicKey().toString();
            certmsg[3] = Base64.encodeToString(cert.getPublicKey().getEncoded(), Base64.DEFAULT);

        } catch (Exception e) {
            e.printStackTrace();

        }
        return certmsg;

    }

    /**
     * Gives the same Base64 public key as getCertMsg slot 3, with line breaks removed.
     * Base64.DEFAULT wraps its output at 76 characters, so the replace yields a single-line string
     * suitable for comparison. Returns null on any failure.
     */
    public static String getCertAssistantSignPublicKey(String pkName, Context mContext) {
        String certPublicKey = null;
        try {
            PackageInfo pis = mContext.getPackageManager().getPackageInfo(
                    pkName, PackageManager.GET_SIGNATURES);
            Signature[] sigs = pis.signatures;
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory
                    .generateCertificate(new ByteArrayInputStream(sigs[0].toByteArray()));
            certPublicKey = Base64.encodeToString(cert.getPublicKey().getEncoded(), Base64.DEFAULT).replace("\n", "");
        } catch (Exception e) {
        }
        return certPublicKey;
    }


    /**
     * Returns false for a null or empty name without querying, and false whenever the lookup
     * throws, for example when the package is not found. The flag also matches packages that were
     * uninstalled but kept their data.
     */
    public static boolean checkApkExist(Context context, String packageName) {
        boolean b = false;
        if (packageName != null && !"".equals(packageName)) {
            try {
                context.getPackageManager().getApplicationInfo(packageName, android.content.pm.PackageManager.GET_UNINSTALLED_PACKAGES);
                b = true;
            } catch (Exception e) {
            }
        }
        return b;
    }

    public static String getKeyString(Key key) throws Exception {
        byte[] keyBytes = key.getEncoded();
        String keyString = Base64.encodeToString(keyBytes, Base64.DEFAULT);
        return keyString;
    }

    /**
     * Expects Base64 of an X.509 SubjectPublicKeyInfo DER structure for an RSA key. Malformed
     * Base64 or a non-RSA key makes the decode or generatePublic throw to the caller.
     */
    public static PublicKey changePublicKey(String publicKey) throws Exception {
        byte[] keyBytes;
        keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey key = keyFactory.generatePublic(keySpec);
        return key;
    }


    /**
     * Encrypts the UTF-8 bytes in a single doFinal, so input longer than one RSA block for the key
     * size makes doFinal throw. That failure, like any other, returns null rather than the
     * empty-string default.
     */
    public static String encryptRSA(String str, String publicKey) {
        String encryptstr = "";
        try {
            Cipher cipher = Cipher.getInstance("RSA");
            byte[] plainText = str.getBytes(CHAR_SET);
            PublicKey pubKey = null;
            pubKey = changePublicKey(publicKey);
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            byte[] enBytes = null;
            enBytes = cipher.doFinal(plainText);
            encryptstr = Base64.encodeToString(enBytes, Base64.DEFAULT);

        } catch (Exception e) {
            Log.e("Utils", "encryptRSA failed", e);
            encryptstr = null;
        }
        return encryptstr;
    }

    /**
     * 将对象装换为字符串
     *
     * @param obj
     * @return
     * @throws Exception
     */
    public static String object2String(Object obj) throws Exception {

        // 先将对象转换成字节数组
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Uses standard Java serialization, so obj must be Serializable or writeObject throws
        // NotSerializableException to the caller. The result is the form that string2Object,
        // encryptSymmetry and decryptSymmetry expect for a key.
        ObjectOutputStream oos = new ObjectOutputStream(baos);

        // 将对象写入到流中
        oos.writeObject(obj);

        // 用Base64转换
        byte[] byteArray = baos.toByteArray();
        String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
        // 返回基本编码64位后的字符串值
        return encoded;
    }

    /**
     * 将字符串转换为对象
     *
     * @param info
     * @return
     * @throws Exception
     */
    public static Object string2Object(String info) throws Exception {
        // 先将字符串转换成字节数组
        Object obj = null;
        // Exceptions leave unchanged: bad Base64, a stream that is not Java-serialized, or an
        // unknown class all reach the caller.
        try {
            byte[] byteArray = Base64.decode(info, Base64.DEFAULT);
            // 将字节数组变成流
            ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
            // 将流转换为Object对象流
            ObjectInputStream ois = new ObjectInputStream(bais);
            // 从流中读取对象
            obj = ois.readObject();
        } catch (Exception e) {
            throw e;
        }
        return obj;
    }

    /**
     * The symmetryKey must be a string produced by object2String from a SecretKey, or the cast or
     * decode fails. The output is Base64 ciphertext that decryptSymmetry reverses with the same
     * key string, and the method returns null on any failure.
     */
    public static String encryptSymmetry(String str, String symmetryKey) {
        String encryptstr = "";
        try {
            SecretKey secretKey = (SecretKey) string2Object(symmetryKey);
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] deBytes = cipher.doFinal(str.getBytes(CHAR_SET));
            encryptstr = Base64.encodeToString(deBytes, Base64.DEFAULT);

        } catch (Exception e) {
            Log.e("Utils", "encryptSymmetry failed", e);
            encryptstr = null;
        }
        return encryptstr;

    }

    /**
     * Despite its name, encryptType is the Base64 ciphertext from encryptSymmetry. The plaintext
     * is decoded as UTF-8, mirroring the encoding in encryptSymmetry, and the method returns null
     * on any failure.
     */
    public static String decryptSymmetry(String encryptType, String symmetryKey) {
        String decrypt = "";
        try {
            SecretKey secretKey = (SecretKey) Utils.string2Object(symmetryKey);
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] enBytes = Base64.decode(encryptType, Base64.DEFAULT);
            byte[] deBytes = cipher.doFinal(enBytes);
            decrypt = new String(deBytes, "UTF-8");

        } catch (Exception e) {
            Log.e("Utils", "decryptSymmetry failed", e);
            decrypt = null;
        }
        return decrypt;
    }

    /**
     * @ClassName: VerifyHttpClient
     * @Description: 认证需要的httpClient对象初始化
     */
    public static class VerifyHttpClient {
        /**
         * Each request carries a business ID: "1" asks the server for a certificate, signature and
         * random value, and "2" asks it to verify a signature. The other constants name form
         * fields and response headers.
         */
        private static final String SIGN_BUSINESS_ID = "1";
        private static final String VERIFY_BUSINESS_ID = "2";
        private static final String BUSINESS_ID = "businessId";
        private static final String SIGNVALUE = "signValue";
        private static final String CERT = "certValue";
        private static final String ALG_TYPE = "algType";
        private static final String DSVS_VERIFY = "dsvsVerify";
        private static final String ORI_RANDOM = "oriRandom";
        /**
         * Static and shared by all instances, while post and url are per-instance fields that each
         * call overwrites.
         */
        private static HttpClient httpClient = null;
        private PostMethod post = null;
        private String url = null;

        /**
         * Creates the client lazily only once, but resets the 20-second connect timeout on every
         * call.
         */
        public static HttpClient init() throws Exception {
            if (httpClient == null) {
                httpClient = new HttpClient();
            }
            httpClient.getHttpConnectionManager().getParams()
                    .setConnectionTimeout(20 * 1000);
            return httpClient;
        }


        /**
         * On HTTP 200 with all three headers present, the method returns [certValue, signValue,
         * oriRandom]. A non-200 status or any missing header gives a three-slot array of nulls. An
         * IllegalArgumentException or any other exception gives null, while a connect timeout
         * becomes WSecurityEngineException code "-4", the same value as
         * UserLoginCode.CONNECT_TIME_EXCEPTION.
         */
        public String[] genCertMapReq(String algType, String dsvsUrl) {
            String[] values = null;
            try {
                // TextUtils.isEmpty already covers both null and "", so either one selects
                // AUTH_URL.
                if (TextUtils.isEmpty(dsvsUrl) || dsvsUrl.equals("")) {
                    url = AUTH_URL;
                } else {
                    url = dsvsUrl;
                }
                System.out.println("服务器地址：" + url);
                post = new PostMethod(url);

                values = new String[3];

                post.getParams().setParameter("http.protocol.content-charset",
                        "utf-8");
                NameValuePair[] data = {
                        new NameValuePair(BUSINESS_ID, SIGN_BUSINESS_ID),
                        new NameValuePair(ALG_TYPE, algType) };

                post.setRequestBody(data);

                // httpClient is null until init() runs.
                int status = httpClient.executeMethod(post);
                if (status == 200) {
                    Header headCert = post.getResponseHeader(CERT);
                    Header headObj = post.getResponseHeader(SIGNVALUE);
                    Header headRandom = post.getResponseHeader(ORI_RANDOM);
                    if (headObj != null && headRandom!=null && headCert != null) {
                        values[0] = headCert.getValue();
                        values[1] = headObj.getValue();
                        values[2] = headRandom.getValue();
                        Log.i("headObj==", headObj.getValue());
                    }

                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                values = null;
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
                throw new WSecurityEngineException("-4", "网络错误:" + e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                values = null;
            } finally {
                // Runs even when the timeout is rethrown, so the connection is released on every
                // path.
                if (post != null) {
                    post.releaseConnection();
                }
            }
            return values;
        }

        /**
         * Sends the certificate and signature as androidCert and androidSignValue with business ID
         * "2". It returns the dsvsVerify header's value, or "FALSE" when the status is not 200 or
         * the header is absent. Network exceptions propagate.
         */
        public String dsvsVerify(String signValue, String certValue,
                                 String algType, String dsvsUrl) throws Exception {
            if (TextUtils.isEmpty(dsvsUrl) || dsvsUrl.equals("")) {
                url = AUTH_URL;
            } else {
                url = dsvsUrl;
            }
            System.out.println("服务器地址：" + url);
            post = new PostMethod(url);
            Log.e("url==", url);
            post.getParams().setParameter("http.protocol.content-charset",
                    "utf-8");
            NameValuePair[] data = {
                    new NameValuePair(BUSINESS_ID, VERIFY_BUSINESS_ID),
                    new NameValuePair("androidCert", certValue),
                    new NameValuePair("androidSignValue", signValue),
                    new NameValuePair(ALG_TYPE, algType) };

            post.setRequestBody(data);

            try {
                int status = httpClient.executeMethod(post);
                if (status == 200) {
                    Header headVerify = post.getResponseHeader(DSVS_VERIFY);
                    if (headVerify != null) {
                        return headVerify.getValue();
                    }
                }
                return "FALSE";
            } finally {
                // Releases the connection on both return paths and when executeMethod throws.
                post.releaseConnection();
            }

        }
    }

}
