/*
 * Stand-in, not product code: the tracking collector that TrackApi talks to
 * (POST /collector/admin/config and /collector/api/report). It answers the config request from the
 * config it keeps and records the request form; it checks each report's L-Sign header (SingUtils' HMAC-SHA256
 * of the exact body with the shared key) and keeps the logs it accepts.
 * Tests may change the config, read what was received and make reports fail.
 */
package localserver;

import com.bilibili.track.utils.SingUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class CollectorStub {

    private static final Map<String, String> config = new LinkedHashMap<>();
    private static final List<Map<String, String>> logs = new ArrayList<>();
    private static Map<String, String> lastConfigRequest = new HashMap<>();
    private static boolean failing;

    static {
        reset();
    }

    static void register(HttpServer server) {
        server.createContext("/collector/admin/config", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String reply;
                synchronized (CollectorStub.class) {
                    lastConfigRequest = LocalServer.form(exchange);
                    Map<String, Object> answer = new LinkedHashMap<>();
                    answer.put("code", 0);
                    answer.put("data", new LinkedHashMap<>(config));
                    reply = new Gson().toJson(answer);
                }
                LocalServer.reply(exchange, 200, reply);
            }
        });
        server.createContext("/collector/api/report", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = LocalServer.body(exchange);
                String sign = exchange.getRequestHeaders().getFirst("L-Sign");
                synchronized (CollectorStub.class) {
                    if (failing) {
                        LocalServer.reply(exchange, 503, "{\"code\":-1,\"message\":\"unavailable\"}");
                        return;
                    }
                    if (sign == null || !sign.equals(SingUtils.signAlgorithm(body))) {
                        LocalServer.reply(exchange, 401, "{\"code\":-2,\"message\":\"bad sign\"}");
                        return;
                    }
                    Type type = new TypeToken<Map<String, List<Map<String, Object>>>>() {
                    }.getType();
                    Map<String, List<Map<String, Object>>> parsed = new Gson().fromJson(body, type);
                    for (Map<String, Object> log : parsed.get("logs")) {
                        Map<String, String> kvs = new HashMap<>();
                        for (Map.Entry<String, Object> e : ((Map<String, Object>) log.get("kvs")).entrySet()) {
                            kvs.put(e.getKey(), e.getValue() == null ? null : e.getValue().toString());
                        }
                        kvs.put("log_id", (String) log.get("log_id"));
                        logs.add(kvs);
                    }
                }
                LocalServer.reply(exchange, 200, "{\"code\":0}");
            }
        });
    }

    /** Back to the initial config, no logs, reports accepted. */
    public static synchronized void reset() {
        config.clear();
        config.put("batch_count", "10");
        config.put("cache_threshold", "40");
        config.put("interval", "30");
        config.put("local_factor", "2");
        config.put("log_enable", "true");
        config.put("log_stale", "10000");
        config.put("log_level", "1");
        config.put("maxinterval", "300");
        config.put("wifi_only", "false");
        config.put("local_max_count", "300000");
        logs.clear();
        lastConfigRequest = new HashMap<>();
        failing = false;
    }

    /** Sets one field of the config the collector hands out (e.g. "interval", "log_level"). */
    public static synchronized void setConfig(String key, String value) {
        config.put(key, value);
    }

    public static synchronized Map<String, String> getConfig() {
        return new LinkedHashMap<>(config);
    }

    /** The form of the latest config request (sdk_type_id, game_id, user_id, udid, buvid, ts ...). */
    public static synchronized Map<String, String> lastConfigRequest() {
        return new HashMap<>(lastConfigRequest);
    }

    /** The kvs of every accepted log, plus its log_id, in arrival order. */
    public static synchronized List<Map<String, String>> logs() {
        return new ArrayList<>(logs);
    }

    /** While true every report is answered 503. */
    public static synchronized void setFailing(boolean fail) {
        failing = fail;
    }
}
