package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for every server the app calls (SSO, court list and SMS code, schedule API, portal).
 * It keeps its data in memory, seeded from stubs/server/seed.json, and answers on the ports the
 * app's URLs name; stubs/hosts maps their host names to this machine.
 */
public class StubServer {

    static final int[] PORTS = {8070, 8071, 8080, 8081, 8082, 8090};
    private static StubServer instance;

    final JsonObject seed;
    /** SSO sessions: deviceId|appKey to the logged-in user */
    final Map<String, JsonObject> sessions = new ConcurrentHashMap<String, JsonObject>();
    /** schedule API tokens by uid */
    final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    /** SMS codes sent, by login name (the phone's inbox) */
    final Map<String, String> smsSent = new ConcurrentHashMap<String, String>();
    private final Random random = new Random();

    StubServer(JsonObject seed) {
        this.seed = seed;
    }

    public static synchronized StubServer start() throws IOException {
        if (instance == null) {
            try (Reader in = Files.newBufferedReader(Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json")), StandardCharsets.UTF_8)) {
                instance = new StubServer(JsonParser.parseReader(in).getAsJsonObject());
            }
            for (int port : PORTS) {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                server.createContext("/", instance::handle);
                server.setExecutor(Executors.newCachedThreadPool());
                server.start();
            }
        }
        return instance;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stub server on ports 8070 8071 8080 8081 8082 8090");
    }

    /** The last SMS code sent to a user's phone, or null. */
    public String smsCode(String userName) {
        return smsSent.get(userName);
    }

    public String token(String uid) {
        return tokens.get(uid);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        String reply;
        int code = 200;
        replyHeaders.get().clear();
        try {
            reply = route(ex.getRequestURI().getPath(), p);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = null;
        }
        if (reply == null) {
            code = 404;
            reply = "{\"error\":\"no such call\"}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
        for (Map.Entry<String, String> h : replyHeaders.get().entrySet()) {
            ex.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    String route(String path, Map<String, String> p) {
        switch (path) {
            case "/sso.do":
                return sso(p);
            case "/ydbg/organ.do":
                return "getCorp".equals(p.get("action")) ? courts() : null;
            case "/ydbg/login.do":
                return "getAuthCode".equals(p.get("action")) ? sendAuthCode(p) : null;
            case "/schedule/authorization.action":
                return authorization(p);
            case "/schedule/api/schedule/version.action":
                return version();
            case "/app/interface.action":
                return portal(p);

            // schedule API

            // portal

            // canteen

            // hand-offs
            case "/schedule/api/UnReadNum.action":
                return unReadNum(p);
            case "/DSVSServlet/DSVSServe":
                return dsvs(p);

            default:
                return null;
        }
    }

    private String version() {
        JsonObject content = new JsonObject();
        content.add("version", seed.get("appVersion"));
        return content(content, "result", "1");
    }

    // ---- SSO ----

    private String sso(Map<String, String> p) {
        String session = p.get("deviceId") + "|" + p.get("appKey");
        String action = p.get("action");
        if ("getLoginUserInfo".equals(action)) {
            JsonObject user = sessions.get(session);
            return user == null ? code("0", "未登录", null) : code("1", "", userData(user));
        }
        if ("logout".equals(action)) {
            sessions.remove(session);
            return code("1", "", null);
        }
        if (!"login".equals(action)) {
            return null;
        }
        JsonObject user = user(p.get("userName"), p.get("scope"));
        if (user == null || !user.get("password").getAsString().equals(p.get("password"))) {
            return code("10002", "用户名或密码错误", null);
        }
        if (user.has("smsCode") && user.get("smsCode").getAsBoolean()) {
            String sent = smsSent.get(user.get("userName").getAsString());
            if (empty(p.get("authcode"))) {
                return code("10034", "请输入短信验证码", null);
            }
            if (!p.get("authcode").equals(sent)) {
                return code("10035", "验证码错误", null);
            }
        }
        sessions.put(session, user);
        return code("1", "登录成功", userData(user));
    }

    private String sendAuthCode(Map<String, String> p) {
        JsonObject court = court(p.get("scope"));
        if (court == null) {
            return "{\"code\":\"10003\"}";
        }
        JsonObject user = user(p.get("userName"), p.get("scope"));
        if (user == null) {
            return "{\"code\":\"10032\"}";
        }
        if (empty(user.get("yddh").getAsString())) {
            return "{\"code\":\"10030\"}";
        }
        smsSent.put(user.get("userName").getAsString(), String.format("%06d", random.nextInt(1000000)));
        return "{\"code\":\"1\"}";
    }

    private JsonObject userData(JsonObject user) {
        JsonObject data = user.deepCopy();
        data.remove("password");
        data.remove("userName");
        data.remove("courtId");
        data.remove("smsCode");
        return data;
    }

    // ---- login and authorization ----

    private String courts() {
        JsonArray data = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("courts")) {
            JsonObject c = new JsonObject();
            c.addProperty("fyjc", e.getAsJsonObject().get("fyjc").getAsString());
            c.addProperty("id", e.getAsJsonObject().get("id").getAsInt());
            data.add(c);
        }
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply.toString();
    }

    private String authorization(Map<String, String> p) {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("courtId").getAsString().equals(p.get("courtId")) && u.get("deptid").getAsString().equals(p.get("deptid"))
                    && u.get("uid").getAsString().equals(p.get("uid"))) {
                String token = tokens.computeIfAbsent(p.get("uid"), k -> UUID.randomUUID().toString());
                return content(new JsonObject(), "token", token);
            }
        }
        return status(0, "无权访问", new JsonObject());
    }

    // ---- portal ----

    private String portal(Map<String, String> p) {
        if ("lan".equals(p.get("method"))) {
            JsonObject court = court(p.get("code"));
            JsonArray ids = new JsonArray();
            if (court != null) {
                for (JsonElement id : court.getAsJsonArray("lan")) {
                    JsonObject o = new JsonObject();
                    o.add("id", id);
                    ids.add(o);
                }
            }
            return ids.toString();
        }
        return null;
    }

    // ---- hand-offs: unread counts (badge), BJCA DSVS login ----

    /** headers a handler adds to its reply (DSVS answers in headers) */
    private final ThreadLocal<Map<String, String>> replyHeaders = ThreadLocal.withInitial(HashMap::new);
    /** unread messages by uid: kind ("invite", or "notify" for notices) to count */
    final Map<String, Map<String, Integer>> unread = new ConcurrentHashMap<String, Map<String, Integer>>();
    /** the DSVS server's key, and the random strings it handed out that no login has answered yet */
    private KeyPair dsvsKey;
    final Set<String> dsvsRandoms = ConcurrentHashMap.newKeySet();

    /** Sets how many unread messages of a kind ("invite" or "notify") a user has. */
    public void unread(String uid, String kind, int count) {
        unread.computeIfAbsent(uid, k -> new ConcurrentHashMap<String, Integer>()).put(kind, count);
    }

    private String unReadNum(Map<String, String> p) {
        if (empty(p.get("token")) || !p.get("token").equals(tokens.get(p.get("uid")))) {
            return status(0, "token无效", new JsonObject());
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> e : unread.getOrDefault(p.get("uid"), new HashMap<String, Integer>()).entrySet()) {
            JsonObject o = new JsonObject();
            if (!"notify".equals(e.getKey())) {
                o.addProperty("type", e.getKey());
            }
            o.addProperty("count", String.valueOf(e.getValue()));
            list.add(o);
        }
        JsonObject content = new JsonObject();
        content.add("list", list);
        return status(1, "", content);
    }

    /** businessId 1: server certificate, a random and its signature; 2: checks the client's signature of a random */
    private String dsvs(Map<String, String> p) {
        try {
            if ("1".equals(p.get("businessId"))) {
                String random = UUID.randomUUID().toString().replace("-", "");
                Signature signer = Signature.getInstance("SHA1withRSA");
                signer.initSign(dsvsKey().getPrivate());
                signer.update(random.getBytes(StandardCharsets.UTF_8));
                dsvsRandoms.add(random);
                replyHeaders.get().put("certValue", Base64.getEncoder().encodeToString(dsvsKey().getPublic().getEncoded()));
                replyHeaders.get().put("signValue", Base64.getEncoder().encodeToString(signer.sign()));
                replyHeaders.get().put("oriRandom", random);
                return "";
            }
            if ("2".equals(p.get("businessId"))) {
                boolean verified = false;
                for (String random : dsvsRandoms) {
                    if (verifies(p.get("androidCert"), random, p.get("androidSignValue")) && dsvsRandoms.remove(random)) {
                        verified = true;
                        break;
                    }
                }
                replyHeaders.get().put("dsvsVerify", verified ? "TRUE" : "FALSE");
                return "";
            }
            return null;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized KeyPair dsvsKey() throws GeneralSecurityException {
        if (dsvsKey == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            dsvsKey = generator.generateKeyPair();
        }
        return dsvsKey;
    }

    /** SHA1withRSA check of a Base64 signature with a Base64 X.509 public key */
    private static boolean verifies(String cert, String data, String signature) {
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(cert))));
            verifier.update(data.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.getMimeDecoder().decode(signature));
        } catch (Exception e) {
            return false;
        }
    }

    // ---- helpers ----

    JsonObject user(String userName, String courtId) {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("userName").getAsString().equals(userName) && u.get("courtId").getAsString().equals(courtId)) {
                return u;
            }
        }
        return null;
    }

    JsonObject court(String id) {
        for (JsonElement e : seed.getAsJsonArray("courts")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String code(String code, String message, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data);
        }
        return o.toString();
    }

    /** {"status":{"state":1,"msg":""},"content":content} with one more property set */
    static String content(JsonObject content, String key, String value) {
        content.addProperty(key, value);
        return status(1, "", content);
    }

    static String status(int state, String msg, JsonElement content) {
        JsonObject status = new JsonObject();
        status.addProperty("state", state);
        status.addProperty("msg", msg);
        JsonObject o = new JsonObject();
        o.add("status", status);
        o.add("content", content);
        return o.toString();
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static void parse(String query, Map<String, String> into) {
        if (empty(query)) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (Exception e) {
                    into.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
