/*
 * Stand-in for the game portal (www.portal.example), which can't be reached here: a small HTTP server on a free
 * loopback port answering the addresses the shell calls, from the state its caller gives it. Point the Soul
 * library at it with the system property soul.origin = origin().
 */
package com.xy.portal;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PortalStandIn {

    /** Accounts that may log in by token: uid to token. */
    public final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** Orders marked paid: app_order_id to money. */
    public final Map<String, String> paidOrders = new ConcurrentHashMap<>();
    /** Players who paid: uid to money. */
    public final Map<String, String> payUsers = new ConcurrentHashMap<>();
    /** The pay config answered: payType, payUrl, vipLeft, vipRight, vipXLeft. */
    public final Map<String, String> payConfig = new ConcurrentHashMap<>();
    /** Pay users reported through setpayuser, as "uid from". */
    public final List<String> reported = new CopyOnWriteArrayList<>();
    /** The paths answered, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private final Gson gson = new Gson();
    private HttpServer server;

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return origin();
    }

    public String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String body = answer(path.substring(path.lastIndexOf('/') + 1), query);
        requests.add(path);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body.isEmpty() ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String name, Map<String, String> query) {
        String uid = query.get("uid");
        String order = query.get("app_order_id");
        switch (name) {
            case "webadlogin":
                String token = accounts.get(uid);
                if (token == null || !token.equals(query.get("token"))) {
                    return resp("1", null);
                }
                Map<String, String> login = new HashMap<>();
                login.put("mbtoken", UUID.randomUUID().toString());
                login.put("token", token);
                login.put("playUrl", "https://www.portal.example/h5/play?gid=" + query.get("gid") + "&native_uid=" + uid
                        + "&native_token=" + login.get("mbtoken"));
                return resp("0", login);
            case "checkorder":
                return paidOrders.getOrDefault(order, "0");
            case "checkorder251":
            case "checkordernew":
                return paidOrders.containsKey(order) ? "1" : "0";
            case "getpayuser":
                String money = payUsers.get(uid);
                return money == null ? resp("0", null) : resp("1", Map.of("money", money));
            case "setpayuser":
                reported.add(uid + " " + query.get("from"));
                return "1";
            case "payconfig":
                return payConfig.isEmpty() ? resp("1", null) : resp("0", new HashMap<>(payConfig));
            default:
                return "";
        }
    }

    private String resp(String errNo, Object result) {
        Map<String, Object> resp = new HashMap<>();
        resp.put("errNo", errNo);
        resp.put("result", result);
        return gson.toJson(resp);
    }

    private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }
}
