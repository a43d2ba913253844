/*
 * Stand-in, not product code: one local HTTP server (the JDK's com.sun.net.httpserver) on
 * 127.0.0.1 with a free port. It plays the three servers the SDK talks to: the tracking collector
 * (CollectorStub), the game SDK's account and billing server (AccountStub) and the channel's
 * server (ChannelStub). Each keeps what it is sent in memory and answers from it. Tests and the
 * example start it and point the host settings (system properties) at start()'s address.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class LocalServer {
    private static HttpServer server;

    /** Starts the server once and returns its base address, e.g. http://127.0.0.1:40123. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            CollectorStub.register(server);
            AccountStub.register(server);
            ChannelStub.register(server);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Stops the server; what the stubs keep stays in memory for the next start. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The url-encoded form of a POST body, or of the query string when the body is empty. */
    static Map<String, String> form(HttpExchange exchange) throws IOException {
        String raw = body(exchange);
        if (raw.isEmpty() && exchange.getRequestURI().getRawQuery() != null) {
            raw = exchange.getRequestURI().getRawQuery();
        }
        Map<String, String> map = new HashMap<>();
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
