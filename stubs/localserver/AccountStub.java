/*
 * Stand-in, not product code: the game SDK's account and billing server that
 * com.obratix.android.request.SdkApi talks to (host setting obratix.sdk.host). It keeps accounts,
 * sessions (access keys), one RSA key pair with its one-shot hashes, open id bindings, PayPal /
 * pay orders and roles (with app state reports) in memory and answers each call from them as
 * {"code":0,"message":"ok","data":{...}}. Error codes: -101 session unknown or expired,
 * -102 id token not bound (data.openId), -400 bad parameters, -500 unknown PayPal order,
 * -629 wrong password, 800 order unpaid (data.order_no), 60005/60006 login demotion.
 * A password login with an unknown user name registers it. Billing answers unpaid: nothing here
 * writes the paid flag; only the tests' BillingSwitch (same package, under src/test) sets it.
 * setDemotion is for tests only.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;

public class AccountStub {

    private static final long SESSION_SECONDS = 30L * 24 * 3600;

    static class Account {
        long uid;
        String username;
        String nickname;
        String password;
        boolean tourist;
    }

    static class Session {
        long uid;
        long expires;
    }

    static class Order {
        long uid;
        int state;
        Map<String, String> fields;
    }

    private static final Map<Long, Account> accounts = new HashMap<>();
    private static final Map<String, Account> byName = new HashMap<>();
    private static final Map<String, Session> sessions = new HashMap<>();
    private static final Map<String, Long> openIds = new HashMap<>();
    private static final Set<String> hashes = new HashSet<>();
    private static final Map<String, Order> orders = new HashMap<>();
    private static final Map<Long, List<Map<String, String>>> roles = new HashMap<>();
    private static KeyPair keyPair;
    private static long nextUid = 10001;
    private static long nextOrder = 1;
    /** Read by the pay answers; false at start and never written here: the tests' BillingSwitch sets it. */
    static volatile boolean paid;
    private static int demotion;

    /** Tests only: every login call answers this code (60005 or 60006); 0 turns it off. */
    public static synchronized void setDemotion(int code) {
        demotion = code;
    }

    /** Tests only: the roles and app states reported for a uid, in order. */
    public static synchronized List<Map<String, String>> rolesOf(String uid) {
        List<Map<String, String>> list = roles.get(Long.parseLong(uid));
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
    }

    /** Tests only: the fields of the pay order placed under this out_trade_no, or null. */
    public static synchronized Map<String, String> orderFor(String outTradeNo) {
        for (Order order : orders.values()) {
            if (outTradeNo.equals(order.fields.get("out_trade_no"))) {
                return new HashMap<>(order.fields);
            }
        }
        return null;
    }

    /** The uid of a live session, or null. */
    public static synchronized String uidOfSession(String accessKey) {
        Session session = accessKey == null ? null : sessions.get(accessKey);
        return session == null || session.expires < now() ? null : String.valueOf(session.uid);
    }

    static void register(HttpServer server) {
        server.createContext("/api/client/rsa", handler(AccountStub::rsa));
        server.createContext("/api/client/login/tourist", login(AccountStub::tourist));
        server.createContext("/api/client/login/refresh", login(AccountStub::refresh));
        server.createContext("/api/client/login/access_key", login(AccountStub::bySession));
        server.createContext("/api/client/login/token", login(AccountStub::bySession));
        server.createContext("/api/client/login/open_id_password", login(AccountStub::openIdPassword));
        server.createContext("/api/client/login/open_id", login(AccountStub::openId));
        server.createContext("/api/client/login/id_token", login(AccountStub::idToken));
        server.createContext("/api/client/login", login(AccountStub::password));
        server.createContext("/api/client/paypal/query", handler(AccountStub::paypalQuery));
        server.createContext("/api/client/pay/order", handler(AccountStub::payOrder));
        server.createContext("/api/client/role", handler(AccountStub::role));
    }

    interface Call {
        JSONObject answer(Map<String, String> form) throws Failure, JSONException, GeneralSecurityException;
    }

    static class Failure extends Exception {
        final int code;
        final JSONObject data;

        Failure(int code, String message, JSONObject data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    private static HttpHandler handler(final Call call) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = LocalServer.form(exchange);
                JSONObject reply = new JSONObject();
                try {
                    synchronized (AccountStub.class) {
                        try {
                            reply.put("code", 0).put("message", "ok").put("data", call.answer(form));
                        } catch (Failure f) {
                            reply.put("code", f.code).put("message", f.getMessage());
                            if (f.data != null) {
                                reply.put("data", f.data);
                            }
                        }
                    }
                } catch (JSONException | GeneralSecurityException e) {
                    LocalServer.reply(exchange, 500, "{}");
                    return;
                }
                LocalServer.reply(exchange, 200, reply.toString());
            }
        };
    }

    /** Login calls: answered with the demotion code while one is set. */
    private static HttpHandler login(final Call call) {
        return handler(form -> {
            if (demotion != 0) {
                throw new Failure(demotion, "服务繁忙，请稍后再试", null);
            }
            return call.answer(form);
        });
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static JSONObject rsa(Map<String, String> form) throws JSONException, GeneralSecurityException {
        if (keyPair == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keyPair = generator.generateKeyPair();
        }
        String hash = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        hashes.add(hash);
        return new JSONObject().put("hash", hash)
                .put("key", Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded()));
    }

    private static Account newAccount(String username, String password, boolean tourist) {
        Account account = new Account();
        account.uid = nextUid++;
        account.username = username != null ? username : "tourist_" + account.uid;
        account.nickname = (tourist ? "游客" : "") + account.username;
        account.password = password;
        account.tourist = tourist;
        accounts.put(account.uid, account);
        byName.put(account.username, account);
        return account;
    }

    private static JSONObject issue(Account account) throws JSONException {
        Session session = new Session();
        session.uid = account.uid;
        session.expires = now() + SESSION_SECONDS;
        String accessKey = UUID.randomUUID().toString().replace("-", "");
        sessions.put(accessKey, session);
        return answer(account, accessKey, session);
    }

    private static JSONObject answer(Account account, String accessKey, Session session) throws JSONException {
        return new JSONObject().put("uid", account.uid).put("username", account.username)
                .put("nickname", account.nickname).put("access_token", accessKey)
                .put("expires", session.expires).put("is_tourist", account.tourist ? 1 : 0)
                .put("need_captch", "0");
    }

    private static Session session(Map<String, String> form) throws Failure {
        String accessKey = form.get("access_key");
        Session session = accessKey == null ? null : sessions.get(accessKey);
        if (session == null || session.expires < now()) {
            throw new Failure(-101, "登录已失效，请重新登录", null);
        }
        return session;
    }

    private static JSONObject tourist(Map<String, String> form) throws JSONException {
        Account account = null;
        try {
            account = accounts.get(Long.parseLong(form.get("tourist_uid")));
        } catch (NumberFormatException e) {
            // no or bad uid: a new tourist
        }
        if (account == null || !account.tourist) {
            account = newAccount(null, null, true);
        }
        return issue(account);
    }

    private static JSONObject refresh(Map<String, String> form) throws Failure, JSONException {
        Session session = session(form);
        sessions.remove(form.get("access_key"));
        return issue(accounts.get(session.uid));
    }

    private static JSONObject bySession(Map<String, String> form) throws Failure, JSONException {
        Session session = session(form);
        return answer(accounts.get(session.uid), form.get("access_key"), session);
    }

    /** Checks user name and RSA-encrypted "hash + password"; an unknown name is registered. */
    private static Account checkPassword(Map<String, String> form) throws Failure, GeneralSecurityException {
        String username = form.get("username");
        String hash = form.get("hash");
        if (username == null || username.isEmpty() || form.get("pwd") == null || !hashes.remove(hash)) {
            throw new Failure(-400, "参数错误", null);
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
        String plain = new String(cipher.doFinal(Base64.getDecoder().decode(form.get("pwd"))), StandardCharsets.UTF_8);
        if (!plain.startsWith(hash)) {
            throw new Failure(-400, "参数错误", null);
        }
        String password = plain.substring(hash.length());
        Account account = byName.get(username);
        if (account == null) {
            return newAccount(username, password, false);
        }
        if (!password.equals(account.password)) {
            throw new Failure(-629, "账号或密码错误", null);
        }
        return account;
    }

    private static JSONObject password(Map<String, String> form) throws Failure, JSONException, GeneralSecurityException {
        return issue(checkPassword(form));
    }

    private static JSONObject openIdPassword(Map<String, String> form) throws Failure, JSONException, GeneralSecurityException {
        Account account = checkPassword(form);
        if (form.get("open_id") == null) {
            throw new Failure(-400, "参数错误", null);
        }
        openIds.put(form.get("open_id"), account.uid);
        return issue(account);
    }

    /** A bound open id logs in its account; an unbound one is bound to the session's account. */
    private static JSONObject openId(Map<String, String> form) throws Failure, JSONException {
        String openId = form.get("open_id");
        if (openId == null) {
            throw new Failure(-400, "参数错误", null);
        }
        Long uid = openIds.get(openId);
        if (uid != null) {
            return issue(accounts.get(uid));
        }
        Session session = session(form);
        openIds.put(openId, session.uid);
        return answer(accounts.get(session.uid), form.get("access_key"), session);
    }

    /** The id token's open id is derived from it; unbound, the error carries it for binding. */
    private static JSONObject idToken(Map<String, String> form) throws Failure, JSONException, GeneralSecurityException {
        String idToken = form.get("id_token");
        if (idToken == null || idToken.isEmpty()) {
            throw new Failure(-400, "参数错误", null);
        }
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(idToken.getBytes(StandardCharsets.UTF_8));
        StringBuilder openId = new StringBuilder("oid_");
        for (int i = 0; i < 8; i++) {
            openId.append(String.format("%02x", digest[i]));
        }
        Long uid = openIds.get(openId.toString());
        if (uid == null) {
            throw new Failure(-102, "账号未绑定", new JSONObject().put("openId", openId.toString()));
        }
        return issue(accounts.get(uid));
    }

    /** Order states: 1 waiting for payment, 3 completed (captured once billing reports paid). */
    private static JSONObject paypalQuery(Map<String, String> form) throws Failure, JSONException {
        Order order = orders.get(form.get("recharge_order_no"));
        if (order == null) {
            throw new Failure(-500, "订单不存在", null);
        }
        if (order.state == 1 && paid && "1".equals(form.get("capture"))) {
            order.state = 3;
        }
        return new JSONObject().put("status", order.state);
    }

    /** Needs out_trade_no and a positive money (fen); unpaid orders are kept as state 1. */
    private static JSONObject payOrder(Map<String, String> form) throws Failure, JSONException {
        Session session = session(form);
        int money;
        try {
            money = Integer.parseInt(form.get("money"));
        } catch (NumberFormatException e) {
            money = 0;
        }
        if (form.get("out_trade_no") == null || money <= 0) {
            throw new Failure(-400, "订单参数错误", null);
        }
        Order order = new Order();
        order.uid = session.uid;
        order.state = paid ? 3 : 1;
        order.fields = new HashMap<>(form);
        order.fields.remove("access_key");
        String orderNo = "T" + (nextOrder++);
        orders.put(orderNo, order);
        JSONObject data = new JSONObject().put("order_no", orderNo);
        if (!paid) {
            throw new Failure(800, "订单未支付", data);
        }
        return data;
    }

    private static JSONObject role(Map<String, String> form) throws Failure, JSONException {
        Session session = session(form);
        String action = form.get("action");
        if (!Arrays.asList("create_role", "notify_zone", "app_online", "app_offline", "app_destroy").contains(action)) {
            throw new Failure(-400, "参数错误", null);
        }
        Map<String, String> role = new HashMap<>(form);
        role.remove("access_key");
        roles.computeIfAbsent(session.uid, k -> new ArrayList<>()).add(role);
        return new JSONObject().put("uid", session.uid);
    }
}
