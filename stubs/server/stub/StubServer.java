/*
 * Answers the app's HTTP calls on fixed local ports with JSON, or with a SOAP envelope for the
 * canteen, built from seed.json data held in memory. start() reads the seed and builds a new
 * instance whenever the Robolectric application differs from the one last seeded, so sessions,
 * tokens, SMS codes, news subscriptions and canteen balances start over. The listeners are created
 * only on the first start, and each request goes to whichever instance is current then. A
 * request's query and form fields are merged into one map, body fields overwriting query fields,
 * with the raw body under BODY. route() dispatches by path, and unmatched /schedule/api/ calls go
 * to ScheduleApi. A null result or a thrown RuntimeException becomes a 404 JSON error. Handlers
 * that answer in headers put them in the per-thread replyHeaders map, which answer() clears before
 * routing and copies onto the response.
 */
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
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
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

    static final int[] PORTS = {80, 8070, 8071, 8080, 8081, 8082, 8090};
    private static StubServer instance;
    private static Object seededFor;
    /** the key under which route() finds the raw request body (a SOAP envelope, for one) */
    static final String BODY = " body";

    final JsonObject seed;
    /** SSO sessions: deviceId|appKey to the logged-in user */
    final Map<String, JsonObject> sessions = new ConcurrentHashMap<String, JsonObject>();
    /** schedule API tokens by uid */
    final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    /** SMS codes sent, by login name (the phone's inbox) */
    final Map<String, String> smsSent = new ConcurrentHashMap<String, String>();
    private final Random random = new Random();

    public final ScheduleApi scheduleApi;

    StubServer(JsonObject seed) {
        this.seed = seed;
        scheduleApi = new ScheduleApi(this, seed.getAsJsonObject("schedule"));
    }

    /** Starts the server once; each test (a new application under Robolectric) gets the seed's data afresh. */
    public static synchronized StubServer start() throws IOException {
        Object app = application();
        if (instance == null || app != seededFor) {
            boolean first = instance == null;
            try (Reader in = Files.newBufferedReader(Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json")), StandardCharsets.UTF_8)) {
                instance = new StubServer(JsonParser.parseReader(in).getAsJsonObject());
            }
            seededFor = app;
            for (int port : first ? PORTS : new int[0]) {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                server.createContext("/", ex -> instance.handle(ex));
                server.setExecutor(Executors.newCachedThreadPool());
                server.start();
            }
        }
        return instance;
    }

    private static Object application() {
        try {
            return org.robolectric.RuntimeEnvironment.getApplication();
        } catch (RuntimeException e) {
            return null; // outside Robolectric (main)
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stub server on ports 80 8070 8071 8080 8081 8082 8090");
    }

    /** The last SMS code sent to a user's phone, or null. */
    public String smsCode(String userName) {
        return smsSent.get(userName);
    }

    public String token(String uid) {
        return tokens.get(uid);
    }

    /** requests being answered now */
    final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();

    private void handle(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            answer(ex);
        } finally {
            inFlight.decrementAndGet();
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        // settings: the sister apps' install packages are files there too
        if (ex.getRequestURI().getPath().startsWith(PORTAL_FILES) || ex.getRequestURI().getPath().matches("/(schedule|app|bjc)/apk/[^/]+")) {
            portalFile(ex);
            return;
        }
        Map<String, String> p = new HashMap<String, String>();
        parse(ex.getRequestURI().getRawQuery(), p);
        String raw = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        parse(raw, p);
        p.put(BODY, raw);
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
                return p.containsKey("packageName") ? SettingsApi.version(p.get("packageName")) : version();
            case "/app/interface.action":
                return portal(p);

            // schedule API

            // portal
            case "/service/interface.action":
            case "/portal/interface.action":
                return portal(p);

            // canteen
            case "/services/serviceOrder":
                return canteen(p.get(BODY));

            // settings (calls without a token: the NEW marks, the sister apps' versions, the feedback service)
            case "/schedule/api/schedule/newList.action":
                return SettingsApi.newList(p);
            case "/schedule/api/schedule/versionAll.action":
                return SettingsApi.versionAll();
            case "/schedule/api/feedback/getSys.action":
                return SettingsApi.feedbackSystems();
            case "/schedule/api/feedback/submit.action":
                return SettingsApi.submitFeedback(p.get(BODY));

            // hand-offs
            case "/DSVSServlet/DSVSServe":
                return dsvs(p);

            default:
                return path.startsWith("/schedule/api/") && path.endsWith(".action")
                        ? scheduleApi.call(path.substring(14, path.length() - 7), p) : null;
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
        if (user.has("smsCode") && user.get("smsCode").getAsBoolean() || !empty(p.get("authcode"))) {
            String sent = smsSent.get(user.get("userName").getAsString());
            if (empty(p.get("authcode"))) {
                return code("10034", "请输入短信验证码", null);
            }
            if (!p.get("authcode").equals(sent)) {
                return code("10035", "验证码错误", null);
            }
            user.addProperty("jhzt", 1); // settings: a login with the SMS code sent binds the phone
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
        return news(p);
    }

    // ---- portal: court news (news.example app/, m.portal.example service/, m.news-portal.example portal/) ----

    static final String PORTAL_FILES = "/portal/files/";
    /** subscribed category ids by userId, first copied from seed newsSubscriptions */
    final Map<String, Set<String>> newsSubscriptions = new ConcurrentHashMap<String, Set<String>>();

    private String news(Map<String, String> p) {
        String method = p.get("method");
        if ("list".equals(method)) {
            return newsList(p.get("name"), p.get("pubTime"), number(p.get("pageSize"), 10));
        }
        if ("homePicList".equals(method)) {
            JsonArray pics = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("newsBanners")) {
                JsonObject article = article(e.getAsJsonObject().get("nrid").getAsString());
                if (article != null && pics.size() < number(p.get("pageSize"), 10)) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    o.add("title", article.get("title"));
                    pics.add(o);
                }
            }
            return pics.toString();
        }
        if ("detail".equals(method)) {
            JsonObject article = article(p.get("uid"));
            if (article == null) {
                return null;
            }
            JsonObject o = new JsonObject();
            for (String key : new String[] {"title", "pubTime", "author", "content", "pics"}) {
                o.add(key, article.has(key) ? article.get(key) : new JsonArray());
            }
            return o.toString();
        }
        if ("myCategories".equals(method) || "allCategories".equals(method)) {
            Set<String> mine = subscriptions(p.get("userId"));
            JsonArray list = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("newsCategories")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                boolean subscribed = mine.contains(c.get("id").getAsString());
                if ("allCategories".equals(method)) {
                    c.addProperty("dy", subscribed ? 1 : 0);
                    list.add(c);
                } else if (subscribed) {
                    list.add(c);
                }
            }
            return list.toString();
        }
        if ("subOrUnSubCategory".equals(method)) {
            String id = p.get("lmxx");
            boolean known = false;
            for (JsonElement e : seed.getAsJsonArray("newsCategories")) {
                known |= e.getAsJsonObject().get("id").getAsString().equals(id);
            }
            if (!known || empty(p.get("userId"))) {
                return "{\"result\":\"0\"}";
            }
            if ("1".equals(p.get("flag"))) {
                subscriptions(p.get("userId")).add(id);
            } else {
                subscriptions(p.get("userId")).remove(id);
            }
            return "{\"result\":\"1\"}";
        }
        return null;
    }

    // ---- canteen: SOAP endpoint /services/serviceOrder ----
    // Each call is one operation element in the SOAP Body holding one JSON string; the JSON reply
    // goes back in <return>. Users are named by bs (login name) and rydm (uid). Balances, dates,
    // dishes and orders live in a copy of seed.json's "canteen"; orders dated before its "today"
    // are history.

    private JsonObject canteen;
    private int canteenOid;

    /** The canteen's data as it stands now (balances, orders). */
    public synchronized JsonObject canteen() {
        if (canteen == null) {
            canteen = seed.getAsJsonObject("canteen").deepCopy();
            canteenOid = canteen.getAsJsonArray("orders").size();
        }
        return canteen;
    }

    private String canteen(String envelope) {
        String method;
        JsonObject in;
        try {
            javax.xml.parsers.DocumentBuilderFactory f = javax.xml.parsers.DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            org.w3c.dom.Document doc = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(envelope.getBytes(StandardCharsets.UTF_8)));
            org.w3c.dom.Element op = firstElement(doc.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0));
            method = op.getLocalName();
            in = JsonParser.parseString(firstElement(op).getTextContent()).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
        JsonObject out = canteenCall(method, in);
        if (out == null) {
            return null;
        }
        String json = out.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<ns:" + method + "Response xmlns:ns=\"http://dcapp.orders.example/services\"><return>" + json + "</return></ns:" + method
                + "Response></soap:Body></soap:Envelope>";
    }

    private static org.w3c.dom.Element firstElement(org.w3c.dom.Node parent) {
        for (org.w3c.dom.Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof org.w3c.dom.Element) {
                return (org.w3c.dom.Element) n;
            }
        }
        throw new IllegalArgumentException("no element in " + parent.getNodeName());
    }

    private synchronized JsonObject canteenCall(String method, JsonObject in) {
        JsonObject data = canteen();
        JsonObject account = null;
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("bs").getAsString().equals(str(in, "bs")) && a.get("rydm").getAsString().equals(str(in, "rydm"))) {
                account = a;
            }
        }
        if (account == null) {
            return flag("1", "用户不存在");
        }
        String today = data.get("today").getAsString();
        switch (method) {
            case "getYue": {
                JsonObject out = flag("0", "");
                out.addProperty("ye", account.get("ye").getAsString());
                return out;
            }
            case "getOrderDates": {
                JsonArray contents = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("dates")) {
                    JsonObject d = e.getAsJsonObject();
                    if (d.get("date").getAsString().compareTo(today) >= 0) {
                        JsonObject o = new JsonObject();
                        o.add("predate", d.get("label"));
                        o.add("hiddendate", d.get("date"));
                        o.add("isorder", d.get("isorder"));
                        contents.add(o);
                    }
                }
                JsonObject out = flag("0", "");
                out.add("contents", contents);
                return out;
            }
            case "getOrderLists": {
                JsonObject out = flag("0", "");
                out.add("content", data.getAsJsonArray("dishes").deepCopy());
                return out;
            }
            case "toAddOrder":
                return addOrder(data, account, in);
            case "getMyOrderList":
            case "getHisOrderList":
                return orderList(data, account, in, "getMyOrderList".equals(method), today);
            case "delMyOrder": {
                for (JsonElement e : data.getAsJsonArray("orders")) {
                    JsonObject o = e.getAsJsonObject();
                    if (o.get("oid").getAsString().equals(str(in, "oid")) && o.get("bs").getAsString().equals(account.get("bs").getAsString())) {
                        if ("9".equals(o.get("enable").getAsString()) || o.get("date").getAsString().compareTo(today) < 0) {
                            return flag("1", "该订单不能退订");
                        }
                        o.addProperty("enable", "9");
                        account.addProperty("ye", money(new java.math.BigDecimal(account.get("ye").getAsString()).add(new java.math.BigDecimal(o.get("osum").getAsString()))));
                        return flag("0", "退订成功");
                    }
                }
                return flag("1", "订单不存在");
            }
            default:
                return null;
        }
    }

    /** One order per date in ydate, each with the lines of slist; the balance pays sum. */
    private JsonObject addOrder(JsonObject data, JsonObject account, JsonObject in) {
        JsonArray dates = in.has("ydate") ? in.getAsJsonArray("ydate") : new JsonArray();
        JsonArray lines = in.has("slist") ? in.getAsJsonArray("slist") : new JsonArray();
        if (dates.size() == 0 || lines.size() == 0) {
            return flag("1", "请选择日期和菜品");
        }
        for (JsonElement d : dates) {
            JsonObject day = find(data.getAsJsonArray("dates"), "date", d.getAsString());
            if (day == null || !"1".equals(day.get("isorder").getAsString())) {
                return flag("1", d.getAsString() + " 不能订餐");
            }
        }
        java.math.BigDecimal osum = java.math.BigDecimal.ZERO;
        for (JsonElement l : lines) {
            if (find(data.getAsJsonArray("dishes"), "cid", str(l.getAsJsonObject(), "cid")) == null) {
                return flag("1", "菜品不存在");
            }
            osum = osum.add(new java.math.BigDecimal(str(l.getAsJsonObject(), "csum")));
        }
        java.math.BigDecimal sum = new java.math.BigDecimal(str(in, "sum"));
        java.math.BigDecimal ye = new java.math.BigDecimal(account.get("ye").getAsString());
        if (ye.compareTo(sum) < 0) {
            return flag("1", "余额不足");
        }
        account.addProperty("ye", money(ye.subtract(sum)));
        for (JsonElement d : dates) {
            JsonObject order = new JsonObject();
            order.addProperty("oid", "D" + (++canteenOid));
            order.add("bs", account.get("bs"));
            order.add("date", d);
            order.addProperty("osum", money(osum));
            order.addProperty("enable", "1");
            order.add("lines", lines.deepCopy());
            data.getAsJsonArray("orders").add(order);
        }
        JsonObject out = flag("0", "");
        out.addProperty("sum", money(sum));
        out.addProperty("uye", account.get("ye").getAsString());
        return out;
    }

    /** Reserved (dated today or later) or history (earlier) orders of one user, a page at a time. */
    private JsonObject orderList(JsonObject data, JsonObject account, JsonObject in, boolean reserved, String today) {
        java.util.List<JsonObject> found = new java.util.ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("bs").getAsString().equals(account.get("bs").getAsString()) && (o.get("date").getAsString().compareTo(today) >= 0) == reserved) {
                found.add(o);
            }
        }
        found.sort((a, b) -> reserved ? a.get("date").getAsString().compareTo(b.get("date").getAsString())
                : b.get("date").getAsString().compareTo(a.get("date").getAsString()));
        int count = in.has("percount") ? in.get("percount").getAsInt() : 30;
        int page = in.has("perpage") ? in.get("perpage").getAsInt() : 1;
        JsonArray contents = new JsonArray();
        for (int i = (page - 1) * count; i < Math.min(found.size(), page * count); i++) {
            JsonObject o = found.get(i);
            JsonObject c = new JsonObject();
            c.add("oid", o.get("oid"));
            c.add("odate", o.get("date"));
            c.add("osum", o.get("osum"));
            c.add("enable", o.get("enable"));
            JsonArray lists = new JsonArray();
            for (JsonElement l : o.getAsJsonArray("lines")) {
                JsonObject dish = find(data.getAsJsonArray("dishes"), "cid", str(l.getAsJsonObject(), "cid"));
                JsonObject line = new JsonObject();
                for (String k : new String[] {"cid", "cname", "cdw", "cykdw", "cbz", "cpho"}) {
                    line.add(k, dish.get(k));
                }
                line.addProperty("cprice", dish.get("cprice").getAsDouble());
                line.addProperty("cykprice", dish.get("cykprice").getAsDouble());
                line.addProperty("isyk", dish.get("isyk").getAsInt());
                line.addProperty("ccount", str(l.getAsJsonObject(), "count"));
                lists.add(line);
            }
            c.add("lists", lists);
            contents.add(c);
        }
        JsonObject out = flag("0", "");
        out.add("contents", contents);
        return out;
    }

    private static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject flag(String flag, String cs) {
        JsonObject o = new JsonObject();
        o.addProperty("flag", flag);
        o.addProperty("cs", cs);
        return o;
    }

    private static String money(java.math.BigDecimal v) {
        return v.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    /** a category's articles older than pubTime (epoch ms or yyyyMMddHHmmss; "null" for none), newest first */
    private String newsList(String category, String pubTime, int pageSize) {
        String before = null;
        if (pubTime != null && pubTime.matches("\\d{14}")) {
            before = pubTime.substring(0, 4) + "-" + pubTime.substring(4, 6) + "-" + pubTime.substring(6, 8) + " "
                    + pubTime.substring(8, 10) + ":" + pubTime.substring(10, 12) + ":" + pubTime.substring(12);
        } else if (pubTime != null && pubTime.matches("\\d+")) {
            before = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(pubTime)));
        }
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : seed.getAsJsonArray("newsArticles")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("category").getAsString().equals(category) && (before == null || a.get("pubTime").getAsString().compareTo(before) < 0)) {
                found.add(a);
            }
        }
        found.sort((x, y) -> y.get("pubTime").getAsString().compareTo(x.get("pubTime").getAsString()));
        JsonArray list = new JsonArray();
        for (JsonObject a : found.subList(0, Math.min(pageSize, found.size()))) {
            JsonObject o = new JsonObject();
            for (String key : new String[] {"id", "title", "author", "pubTime"}) {
                o.add(key, a.get(key));
            }
            list.add(o);
        }
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        return reply.toString();
    }

    JsonObject article(String id) {
        for (JsonElement e : seed.getAsJsonArray("newsArticles")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** the user's subscribed category ids (live set) */
    public Set<String> subscriptions(String userId) {
        return newsSubscriptions.computeIfAbsent(String.valueOf(userId), k -> {
            Set<String> ids = ConcurrentHashMap.newKeySet();
            JsonObject seeded = seed.getAsJsonObject("newsSubscriptions");
            if (seeded.has(k)) {
                for (JsonElement id : seeded.getAsJsonArray(k)) {
                    ids.add(id.getAsString());
                }
            }
            return ids;
        });
    }

    /** article pictures and attachments, from stubs/server/files */
    private void portalFile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().startsWith(PORTAL_FILES) ? ex.getRequestURI().getPath().substring(PORTAL_FILES.length())
                : ex.getRequestURI().getPath().substring(ex.getRequestURI().getPath().lastIndexOf('/') + 1);
        Path file = Paths.get(System.getProperty("stub.files", "stubs/server/files"), name);
        byte[] body = name.contains("/") || !Files.isRegularFile(file) ? null : Files.readAllBytes(file);
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String type = Files.probeContentType(file);
        ex.getResponseHeaders().add("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    // ---- hand-offs: BJCA DSVS login ----

    /** headers a handler adds to its reply (DSVS answers in headers) */
    private final ThreadLocal<Map<String, String>> replyHeaders = ThreadLocal.withInitial(HashMap::new);
    /** the DSVS server's key, and the random strings it handed out that no login has answered yet */
    private KeyPair dsvsKey;
    final Set<String> dsvsRandoms = ConcurrentHashMap.newKeySet();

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
