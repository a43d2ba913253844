/*
 * Stand-in for the channel's server (the msdk server that com.belvazo.msdk.api.MRequestManager
 * calls; host setting belvazo.msdk.host). Token verification asks the account stand-in
 * (AccountStub) whose session the token is and answers the game's server table; order creation
 * keeps the order in memory and answers its notify_url and an order_sign computed over it.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

class ChannelStub {
    /** The game's servers as the channel server knows them: server id -> name. */
    static final Map<String, String> SERVERS = new LinkedHashMap<>();
    /** Orders created, by order id. */
    static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<>();

    static {
        SERVERS.put("1", "bilibili一区");
        SERVERS.put("2", "bilibili二区");
    }

    static void register(HttpServer server) {
        server.createContext("/msdk/user/verify_token", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String token = LocalServer.form(exchange).get("token");
                String uid = token == null ? null : AccountStub.uidOfSession(token);
                try {
                    JSONObject reply = new JSONObject();
                    if (uid == null) {
                        reply.put("state", 0);
                        reply.put("msg", "token无效");
                    } else {
                        JSONObject data = new JSONObject();
                        data.put("uid", uid);
                        data.put("server_info", new JSONObject(SERVERS).toString());
                        reply.put("state", 1);
                        reply.put("data", data);
                    }
                    LocalServer.reply(exchange, 200, reply.toString());
                } catch (JSONException e) {
                    LocalServer.reply(exchange, 500, e.toString());
                }
            }
        });
        server.createContext("/msdk/order/create", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    JSONObject order = new JSONObject(LocalServer.form(exchange).get("data"));
                    String orderId = order.optString("order_id");
                    JSONObject reply = new JSONObject();
                    if (orderId.isEmpty()) {
                        reply.put("state", 0);
                        reply.put("msg", "订单号为空");
                    } else {
                        ORDERS.put(orderId, order);
                        JSONObject extras = new JSONObject();
                        extras.put("notify_url", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/msdk/order/notify");
                        extras.put("order_sign", sign(order));
                        JSONObject data = new JSONObject();
                        data.put("order_id", orderId);
                        data.put("extras", extras.toString());
                        reply.put("state", 1);
                        reply.put("data", data);
                    }
                    LocalServer.reply(exchange, 200, reply.toString());
                } catch (JSONException | RuntimeException e) {
                    LocalServer.reply(exchange, 400, "{\"state\":0,\"msg\":\"" + e.getClass().getSimpleName() + "\"}");
                }
            }
        });
    }

    /** MD5 over the order's fields as key=value pairs sorted by key and joined with '&'. */
    static String sign(JSONObject order) {
        TreeMap<String, String> sorted = new TreeMap<>();
        Iterator<String> keys = order.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            sorted.put(key, order.optString(key));
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
