package com.zenvorio.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoWSD;

/**
 * STAND-IN: this is not the real back end. It stands in for the servers the SDK talks to, which
 * can't be had here: the platform host (https://platform.example), the SDK api host
 * (https://api.sdk.example), the log host (https://log.sdk.example), the BI host
 * (https://dataflow.analytics.example) and ThinkingData's (https://td.example). One port serves
 * them all under the path prefixes /platform, /api, /log, /bi and /td; point the app at it with
 * the system properties lr.host.platform, lr.host.api, lr.host.log, lr.host.bi and lr.host.td (see
 * README). /files/NAME serves the files of a folder.
 *
 * Accounts, tokens, email codes, orders, purchases and real-name records live in memory. Every
 * answer is computed from the request, in the envelope {"code", "message", "data"} (code 0 = ok),
 * and the signed hosts check "sign" as the client's HttpSigner makes it. The email codes it "sends"
 * are printed on the console. The same port serves the cloud speech websockets, /asr and /tts
 * (see SpeechSockets).
 *
 * Start: java -cp target/classes:... com.zenvorio.standin.StandInServer PORT [FOLDER]
 */
public class StandInServer extends NanoWSD {
    // the apps this server knows: platform app id (aid) and game id, each with its signing key
    public static final String PLATFORM_APP_ID = "20001";
    public static final String PLATFORM_APP_KEY = "standin-platform-key-20001";
    public static final String GAME_ID = "10001";
    public static final String GAME_KEY = "standin-game-key-10001";

    // codes the clients handle
    public static final int OK = 0;
    public static final int BAD_SIGN = 1001;
    public static final int BAD_PARAMS = 1002;
    public static final int WRONG_PASSWORD = 1003;
    public static final int BAD_TOKEN = 1004;
    public static final int NAME_TAKEN = 1005;
    public static final int WRONG_CODE = 1006;
    public static final int BAD_ORDER = 1007;
    public static final int ALREADY_BOUND = 1008;
    public static final int NO_EMAIL = 1009;
    public static final int BAD_ID_CARD = 3001;
    public static final int NO_ACCOUNT_FOR_SWITCH = 40004;
    public static final int RELOGIN = 2007;
    public static final int ACCOUNT_DELETED = 2004;
    public static final int PRODUCT_UNAVAILABLE = 4000;

    /** The latest app version; a client below it gets an update in api sdk/init. 0 means none. */
    public volatile int latestVersionCode;
    /** That update's force (no Cancel) and mode (0 download and install, 1 open the url). */
    public volatile boolean updateForce;
    public volatile int updateMode;
    /** The folder that /files/NAME serves NAME from; the update is its update.apk. Null serves nothing. */
    public volatile File filesDir;
    /** Seconds a minor may play a day. */
    public volatile int minorDailyAllowance = 60 * 60;

    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger userSeq = new AtomicInteger(100000);
    private final AtomicInteger orderSeq = new AtomicInteger(1);

    static final class Account {
        String id, token, userName, password, email, deviceId;
        String coreToken;
        boolean deleted;
        // login method (3 google, 4 facebook, 9 naver) -> the provider's id of the user
        final Map<Integer, String> bindings = new TreeMap<>();
    }

    static final class Order {
        String id, userId, productId, amount, productType, extra, transId;
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    // email -> the last code sent to it
    private final Map<String, String> emailCodes = new ConcurrentHashMap<>();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> coreOrders = new ConcurrentHashMap<>();
    // user id -> {name, id_card_no, birth year, month, day}
    private final Map<String, String[]> realNames = new ConcurrentHashMap<>();
    /** What the BI host received, one JSON object per request. */
    public final List<JSONObject> biReceived = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The ThinkingData events flushed to the td host, per app id. */
    public final Map<String, List<JSONObject>> tdReceived = new ConcurrentHashMap<>();
    // user id -> {day, milliseconds played that day, time of the last real-name query}
    private final Map<String, long[]> playTimes = new ConcurrentHashMap<>();
    // seconds between the client's play-time queries
    private static final int REFRESH_INTERVAL = 5 * 60;

    // the products this server sells
    private static final String[][] PRODUCTS = {
            {"gem_60", "0", "US$0.99", "99"},
            {"gem_300", "0", "US$4.99", "499"},
            {"month_card", "1", "US$9.99", "999"},
    };

    public StandInServer(int port) {
        // Unlike the https hosts it stands for, this server speaks plain HTTP and listens on the
        // loopback address only, so only clients on the same machine can reach it.
        super("127.0.0.1", port);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(Integer.parseInt(args[0]));
        server.filesDir = args.length > 1 ? new File(args[1]) : null;
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        System.out.println("stand-in server on http://127.0.0.1:" + server.getListeningPort());
    }

    /** The base URL of this server, e.g. http://127.0.0.1:8080. */
    public String base() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    /** Points the app's host settings at this server. */
    public void setHostProperties() {
        System.setProperty("lr.host.platform", base() + "/platform");
        System.setProperty("lr.host.api", base() + "/api");
        System.setProperty("lr.host.log", base() + "/log");
        System.setProperty("lr.host.bi", base() + "/bi");
        System.setProperty("lr.host.td", base() + "/td");
    }

    @Override
    protected boolean isWebsocketRequested(IHTTPSession session) {
        return super.isWebsocketRequested(session) && session.getUri().matches("/(asr|tts)");
    }

    @Override
    protected WebSocket openWebSocket(IHTTPSession handshake) {
        return SpeechSockets.open(handshake);
    }

    @Override
    protected Response serveHttp(IHTTPSession session) {
        Map<String, String> p = new HashMap<>();
        Map<String, String> body = new HashMap<>();
        try {
            if (session.getMethod() == Method.POST) {
                session.parseBody(body);
            }
            for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
                p.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
            }
            String uri = session.getUri();
            String[] parts = uri.substring(1).split("/", 2);
            String host = parts[0];
            String path = parts.length > 1 ? parts[1] : "";
            JSONObject answer;
            switch (host) {
                case "platform":
                    answer = signed(p, PLATFORM_APP_KEY, "aid", PLATFORM_APP_ID) ? platform(path, p) : fail(BAD_SIGN, "invalid sign");
                    break;
                case "api":
                    answer = signed(p, GAME_KEY, "game_id", GAME_ID) ? api(path, p) : fail(BAD_SIGN, "invalid sign");
                    break;
                case "log":
                    answer = log(path, session);
                    break;
                case "bi":
                    biReceived.add(new JSONObject(p).put("path", path));
                    answer = ok(null);
                    break;
                case "td":
                    answer = "sync".equals(path) ? tdSync(new JSONObject(body.get("postData"))) : null;
                    break;
                case "files": {
                    File file = filesDir == null || path.contains("..") ? null : new File(filesDir, path);
                    if (file == null || !file.isFile()) {
                        return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "no such file " + path);
                    }
                    return newFixedLengthResponse(Response.Status.OK, "application/octet-stream", new FileInputStream(file), file.length());
                }
                default:
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "no such host " + host);
            }
            if (answer == null) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "no such path " + uri);
            }
            return newFixedLengthResponse(Response.Status.OK, "application/json", answer.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", String.valueOf(e));
        }
    }

    // ---------------------------------------------------------------- envelope and sign

    static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("code", OK).put("message", "ok").put("data", data == null ? JSONObject.NULL : data);
    }

    static JSONObject fail(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message);
    }

    /** The same rule as the client's HttpSigner: sorted non-empty params but sign, k=v&..., key, md5. */
    static String sign(Map<String, String> params, String key) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getKey().isEmpty() || e.getValue() == null || e.getValue().isEmpty() || "sign".equals(e.getKey())) {
                continue;
            }
            builder.append(builder.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(builder.append(key).toString());
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean signed(Map<String, String> p, String key, String idName, String id) {
        return id.equals(p.get(idName)) && sign(p, key).equals(p.get("sign"));
    }

    private String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---------------------------------------------------------------- platform host

    private JSONObject platform(String path, Map<String, String> p) throws JSONException {
        switch (path) {
            case "sdk/init":
                return ok(new JSONObject()
                        .put("web_menus", new JSONArray().put(new JSONObject().put("title", "Community")
                                .put("web_url", base() + "/web/community").put("icon_url", base() + "/web/community.png")))
                        .put("login_method_items", new JSONArray().put(new JSONObject().put("id", 1))
                                .put(new JSONObject().put("id", 2)).put(new JSONObject().put("id", 3))
                                .put(new JSONObject().put("id", 4)).put(new JSONObject().put("id", 9)))
                        .put("check_user_agreement", true)
                        .put("check_privacy_policy", true));
            case "user/login":
                return login(p);
            case "user/register":
                return register(p);
            case "user/fetch/code":
                return fetchCode(p);
            case "user/update/password": {
                Account account = byName(p.get("user_name"));
                if (account == null || account.email == null) {
                    return fail(WRONG_PASSWORD, "no such account");
                }
                if (!codeMatches(account.email, p.get("code"))) {
                    return fail(WRONG_CODE, "wrong verification code");
                }
                account.password = p.get("password");
                account.token = newToken();
                return ok(null);
            }
            default:
                break;
        }
        // the rest act on the logged-in user that the global params name
        Account user = current(p);
        if (user == null) {
            return fail(BAD_TOKEN, "login expired, please log in again");
        }
        switch (path) {
            case "user/bind": {
                int type = intParam(p, "type");
                String providerId = providerId(type, p);
                if (providerId == null) {
                    return fail(BAD_PARAMS, "missing credentials");
                }
                Account owner = byProvider(type, providerId);
                if (owner != null && owner != user) {
                    return fail(ALREADY_BOUND, "this account is bound to another user");
                }
                user.bindings.put(type, providerId);
                return ok(userJson(user, false));
            }
            case "user/unbind":
                if (user.bindings.remove(intParam(p, "type")) == null) {
                    return fail(BAD_PARAMS, "not bound");
                }
                return ok(relationship(user));
            case "user/reset":
                user.deleted = true;
                user.token = null;
                return ok(null);
            case "user/bind/email":
            case "user/bind/email/confirm": {
                String email = p.get("email");
                if (!codeMatches(email, p.get("code"))) {
                    return fail(WRONG_CODE, "wrong verification code");
                }
                if (path.endsWith("confirm")) {
                    return email.equalsIgnoreCase(user.email) ? ok(null) : fail(BAD_PARAMS, "not the bound email");
                }
                user.email = email;
                return ok(new JSONObject().put("email", email));
            }
            case "pay/create": {
                if (productById(p.get("product_id")) == null) {
                    return fail(BAD_ORDER, "unknown product");
                }
                Order order = new Order();
                order.id = "P" + System.currentTimeMillis() + orderSeq.getAndIncrement();
                order.userId = user.id;
                order.productId = p.get("product_id");
                order.amount = p.get("amount");
                order.productType = p.getOrDefault("product_type", "0");
                order.extra = p.get("extra");
                orders.put(order.id, order);
                return ok(new JSONObject().put("order_id", order.id).put("product_id", order.productId));
            }
            case "pay/verify":
                return verify(user, p);
            default:
                return null;
        }
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        int scene = intParam(p, "scene");
        int type = intParam(p, "type");
        Account account;
        boolean isNew = false;
        switch (type) {
            case 0: // cached user
                account = current(p);
                if (account == null) {
                    return fail(BAD_TOKEN, "login expired, please log in again");
                }
                break;
            case 1: { // guest, one per device
                String device = p.getOrDefault("uni_device_id", p.get("uuid"));
                if (device == null || device.isEmpty()) {
                    return fail(BAD_PARAMS, "missing device id");
                }
                account = null;
                for (Account a : accounts.values()) {
                    if (!a.deleted && device.equals(a.deviceId)) {
                        account = a;
                    }
                }
                if (account == null) {
                    account = create();
                    account.deviceId = device;
                    isNew = true;
                }
                break;
            }
            case 2:
                account = byName(p.get("user_name"));
                if (account == null || !account.password.equals(p.get("password"))) {
                    return fail(WRONG_PASSWORD, "wrong user name or password");
                }
                break;
            default: {
                String providerId = providerId(type, p);
                if (providerId == null) {
                    return fail(BAD_PARAMS, "missing credentials");
                }
                account = byProvider(type, providerId);
                if (account == null) {
                    // switching to an unknown third-party account asks first; scene 3 creates it
                    if (scene == 2) {
                        return fail(NO_ACCOUNT_FOR_SWITCH, "no account for this login, create one?");
                    }
                    account = create();
                    account.bindings.put(type, providerId);
                    isNew = true;
                }
            }
        }
        account.token = newToken();
        return ok(userJson(account, isNew));
    }

    private JSONObject register(Map<String, String> p) throws JSONException {
        String name = p.get("user_name");
        String password = p.get("password");
        if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
            return fail(BAD_PARAMS, "user name and password are required");
        }
        if (byName(name) != null) {
            return fail(NAME_TAKEN, "this user name is taken");
        }
        Account account;
        boolean isNew = false;
        if (intParam(p, "scene") == 2) { // upgrade the current guest
            account = current(p);
            if (account == null) {
                return fail(BAD_TOKEN, "login expired, please log in again");
            }
        } else {
            account = create();
            isNew = true;
        }
        account.userName = name;
        account.password = password;
        account.token = newToken();
        return ok(userJson(account, isNew));
    }

    private JSONObject fetchCode(Map<String, String> p) throws JSONException {
        String email;
        switch (intParam(p, "scene")) {
            case 1: // an email to bind
                email = p.get("email");
                break;
            case 2: { // reset password: to the account's email
                Account account = byName(p.get("user_name"));
                if (account == null) {
                    return fail(WRONG_PASSWORD, "no such account");
                }
                email = account.email;
                if (email == null) {
                    return fail(NO_EMAIL, "this account has no email");
                }
                break;
            }
            case 3: { // confirm the current email
                Account account = byName(p.get("user_name"));
                email = p.get("email");
                if (account == null || email == null || !email.equalsIgnoreCase(account.email)) {
                    return fail(BAD_PARAMS, "not the bound email");
                }
                break;
            }
            default:
                return fail(BAD_PARAMS, "unknown scene");
        }
        if (email == null || !email.contains("@")) {
            return fail(BAD_PARAMS, "invalid email");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        emailCodes.put(email.toLowerCase(), code);
        System.out.println("[stand-in mail] to " + email + ": your verification code is " + code);
        return ok(null);
    }

    /** The last code sent to that email; null when none was sent. */
    public String lastCode(String email) {
        return emailCodes.get(email.toLowerCase());
    }

    private boolean codeMatches(String email, String code) {
        return email != null && code != null && code.equals(emailCodes.get(email.toLowerCase()));
    }

    private JSONObject verify(Account user, Map<String, String> p) throws JSONException {
        JSONObject purchase;
        try {
            purchase = new JSONObject(new String(Base64.getDecoder().decode(p.get("purchase_data")), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return fail(BAD_ORDER, "unreadable purchase");
        }
        String transId = p.get("trans_id");
        Order order = orders.get(purchase.optString("obfuscatedProfileId"));
        if (order == null || !order.userId.equals(purchase.optString("obfuscatedAccountId"))
                || !order.productId.equals(purchase.optString("productId"))
                || transId == null || !transId.equals(purchase.optString("orderId"))) {
            return fail(BAD_ORDER, "the purchase does not match an order");
        }
        for (Order other : orders.values()) {
            if (other != order && transId.equals(other.transId)) {
                return fail(BAD_ORDER, "this purchase was used for another order");
            }
        }
        order.transId = transId;
        return ok(new JSONObject()
                .put("items", new JSONArray().put(new JSONObject().put("order_id", order.id)
                        .put("product_id", order.productId).put("sandbox", true).put("type", order.productType)))
                .put("is_sub", "1".equals(order.productType) ? 1 : 0));
    }

    private Account create() {
        Account account = new Account();
        account.id = String.valueOf(userSeq.incrementAndGet());
        accounts.put(account.id, account);
        return account;
    }

    private Account current(Map<String, String> p) {
        Account account = accounts.get(p.getOrDefault("user_id", ""));
        return account != null && !account.deleted && account.token != null && account.token.equals(p.get("token")) ? account : null;
    }

    private Account byName(String name) {
        for (Account a : accounts.values()) {
            if (!a.deleted && name != null && name.equalsIgnoreCase(a.userName)) {
                return a;
            }
        }
        return null;
    }

    private Account byProvider(int type, String providerId) {
        for (Account a : accounts.values()) {
            if (!a.deleted && providerId.equals(a.bindings.get(type))) {
                return a;
            }
        }
        return null;
    }

    /** Google and Facebook send union_id; Naver sends its access token as id_token. */
    private static String providerId(int type, Map<String, String> p) {
        String id = type == 9 ? p.get("id_token") : p.get("union_id");
        return (type == 3 || type == 4 || type == 9) && id != null && !id.isEmpty() ? id : null;
    }

    private static int intParam(Map<String, String> p, String name) {
        try {
            return Integer.parseInt(p.get(name));
        } catch (Exception e) {
            return -1;
        }
    }

    private static JSONObject relationship(Account account) throws JSONException {
        JSONArray items = new JSONArray();
        if (account.userName != null) {
            items.put(new JSONObject().put("id", 2).put("nick_name", account.userName));
        }
        for (Map.Entry<Integer, String> e : account.bindings.entrySet()) {
            items.put(new JSONObject().put("id", e.getKey()).put("nick_name", e.getValue()));
        }
        return new JSONObject().put("items", items);
    }

    /** User and Relationship share one data object. */
    private static JSONObject userJson(Account account, boolean isNew) throws JSONException {
        return relationship(account)
                .put("user_id", account.id)
                .put("token", account.token)
                .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                .put("is_new", isNew)
                .put("email", account.email == null ? "" : account.email);
    }

    // ---------------------------------------------------------------- SDK api host

    private JSONObject api(String path, Map<String, String> p) throws JSONException {
        switch (path) {
            case "sdk/init": {
                JSONObject data = new JSONObject().put("server_time", System.currentTimeMillis() / 1000);
                int versionCode = intParam(p, "app_vc");
                if (latestVersionCode > 0 && versionCode < latestVersionCode) {
                    data.put("update", new JSONObject().put("version_code", latestVersionCode)
                            .put("version_name", "1." + latestVersionCode).put("content", "A new version is out.")
                            .put("url", base() + "/files/update.apk").put("mode", updateMode).put("force", updateForce));
                }
                return ok(data);
            }
            case "product/list": {
                JSONArray list = new JSONArray();
                String ids = p.get("ids");
                for (String[] product : PRODUCTS) {
                    if (ids == null || ids.isEmpty() || ("," + ids + ",").contains("," + product[0] + ",")) {
                        list.put(productJson(product));
                    }
                }
                return ok(list);
            }
            case "user/login":
                return coreLogin(p);
            default:
                break;
        }
        Account user = coreUser(p);
        if (user == null) {
            return fail(RELOGIN, "login expired, please log in again");
        }
        switch (path) {
            case "aas/real_name_query":
            case "aas/alive_time_query":
                return ok(aasInfo(user));
            case "aas/real_name_set": {
                String name = p.get("name");
                String idCard = p.get("id_card_no");
                // Unlike a real-name service that checks records, this stub tests only the
                // number's form and its check character. It never matches the name against the
                // number.
                if (name == null || name.trim().isEmpty() || !validIdCard(idCard)) {
                    return fail(BAD_ID_CARD, "invalid name or id card number");
                }
                // a minor's record stands only once the policy for minors is accepted (confirmed=1)
                if (ageGroup(idCard) < 4 && !"1".equals(p.get("confirmed"))) {
                    return ok(aasInfo(user).put("aas_policy_url", base() + "/web/aas_policy")
                            .put("aas_tips", "Continuing accepts the play-time rules for minors."));
                }
                realNames.put(user.id, new String[]{name, idCard});
                return ok(aasInfo(user));
            }
            case "order/create": {
                String[] product = productById(p.get("product_id"));
                if (product == null) {
                    return fail(PRODUCT_UNAVAILABLE, "this product is not available");
                }
                String id = "C" + System.currentTimeMillis() + orderSeq.getAndIncrement();
                JSONObject order = new JSONObject().put("id", id).put("product_id", product[0])
                        .put("amount", p.getOrDefault("amount", product[3])).put("user_id", user.id);
                coreOrders.put(id, order);
                return ok(order);
            }
            default:
                return null;
        }
    }

    private JSONObject coreLogin(Map<String, String> p) throws JSONException {
        JSONObject platData;
        try {
            platData = new JSONObject(new String(Base64.getDecoder().decode(p.get("plat_data")), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return fail(BAD_PARAMS, "unreadable plat_data");
        }
        Account account = accounts.get(platData.optString("puid"));
        if (account != null && account.deleted) {
            return fail(ACCOUNT_DELETED, "this account has been deleted");
        }
        if (account == null || account.token == null || !account.token.equals(platData.optString("ptoken"))) {
            return fail(RELOGIN, "login expired, please log in again");
        }
        account.coreToken = newToken();
        // real-name checks apply to players in mainland China
        boolean realName = "zh_CN".equalsIgnoreCase(platData.optString("locale")) || "CN".equals(platData.optString("country_id"));
        return ok(new JSONObject().put("id", account.id).put("token", account.coreToken).put("real_name_enabled", realName));
    }

    private Account coreUser(Map<String, String> p) {
        Account account = accounts.get(p.getOrDefault("user_id", ""));
        return account != null && !account.deleted && account.coreToken != null && account.coreToken.equals(p.get("token")) ? account : null;
    }

    private static String[] productById(String id) {
        for (String[] product : PRODUCTS) {
            if (product[0].equals(id)) {
                return product;
            }
        }
        return null;
    }

    private static JSONObject productJson(String[] product) throws JSONException {
        return new JSONObject().put("plat_product_id", product[0]).put("type", Integer.parseInt(product[1]))
                .put("localized_amount", product[2]).put("amount", product[3]);
    }

    /** 18 characters, birth date at 7-14, and the ISO 7064 check character last. */
    static boolean validIdCard(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** age_group of the id card's birth date: 1 under 8, 2 under 16, 3 under 18, 4 adult. */
    private static int ageGroup(String idCard) {
        java.time.LocalDate birth = java.time.LocalDate.parse(idCard.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        int age = java.time.Period.between(birth, java.time.LocalDate.now()).getYears();
        return age < 8 ? 1 : age < 16 ? 2 : age < 18 ? 3 : 4;
    }

    /**
     * A minor's play time today, in seconds: the time between this user's real-name queries that
     * come within a refresh interval (and a minute) of each other.
     */
    private long playedToday(Account user) {
        long now = System.currentTimeMillis();
        long day = java.time.LocalDate.now().toEpochDay();
        long[] time = playTimes.computeIfAbsent(user.id, id -> new long[]{day, 0, now});
        synchronized (time) {
            if (time[0] != day) {
                time[0] = day;
                time[1] = 0;
            } else if (now - time[2] <= (REFRESH_INTERVAL + 60) * 1000L) {
                time[1] += now - time[2];
            }
            time[2] = now;
            return time[1] / 1000;
        }
    }

    /**
     * age_group: 0 no real name yet, 1-3 minor, 4 adult. alive_time is what is left of the minor's
     * daily allowance; the warning comes with ten minutes or less left.
     */
    private JSONObject aasInfo(Account user) throws JSONException {
        String[] record = realNames.get(user.id);
        int ageGroup = record == null ? 0 : ageGroup(record[1]);
        long aliveTime = ageGroup == 4 ? 24 * 60 * 60 : Math.max(0, minorDailyAllowance - (ageGroup == 0 ? 0 : playedToday(user)));
        JSONObject info = new JSONObject().put("age_group", ageGroup)
                .put("alive_time", aliveTime)
                .put("refresh_interval", REFRESH_INTERVAL)
                .put("aas_tips", "Please register your real name to keep playing.")
                .put("real_name_tips", "Real-name registration is required by law.")
                .put("end_tips", "Your play time for today is over.")
                .put("minor_tips_title", "Play time notice")
                .put("minor_tips_content", "Minors may play " + minorDailyAllowance / 60 + " minutes a day.");
        if (aliveTime > 0 && aliveTime <= 10 * 60) {
            info.put("warning_tips", "You have " + (aliveTime + 59) / 60 + " minutes of play left today.");
        }
        return info;
    }

    // ---------------------------------------------------------------- ThinkingData host

    /** Keeps a flushed batch, {"#app_id", "data": [event, ...]}, under its app id. */
    private JSONObject tdSync(JSONObject batch) throws JSONException {
        JSONArray data = batch.getJSONArray("data");
        List<JSONObject> kept = tdReceived.computeIfAbsent(batch.getString("#app_id"), id -> new java.util.concurrent.CopyOnWriteArrayList<>());
        for (int i = 0; i < data.length(); i++) {
            kept.add(data.getJSONObject(i));
        }
        return ok(null);
    }

    // ---------------------------------------------------------------- log host

    private JSONObject log(String path, IHTTPSession session) throws JSONException {
        if (!"event/ip/info".equals(path)) {
            return null;
        }
        // a loopback caller has no country: ZZ, the ISO code for an unknown region
        String ip = session.getRemoteIpAddress();
        // No address is looked up here: every caller that is not loopback is reported as US.
        return ok(new JSONObject().put("ip", ip).put("country_id", ip.startsWith("127.") || ip.equals("0:0:0:0:0:0:0:1") ? "ZZ" : "US"));
    }
}
