// Stand-in for the device-fingerprint SDK's identification server (an outside service that can't
// be reached here). It listens on this machine's loopback only and answers the SDK's POST with a
// visitor id computed from the signals that describe the device (not its sensor readings, which
// change on every call): the same device keeps the same id. GET
// /events/<requestId> (with an Auth-API-Key header) answers the stored identification event.
package com.zalmeza.android.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public final class FingerprintServer {

    private final HttpServer server;
    /** visitor id -> time it was first seen */
    private final Map<String, String> firstSeen = new HashMap<>();
    private final Map<String, String> lastSeen = new HashMap<>();
    /** request id -> the answer given for it */
    private final Map<String, String> events = new HashMap<>();

    /** Starts on 127.0.0.1 at a free port. */
    public FingerprintServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The host to give the app's fingerprint setting (and the SDK's configuration). */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/events/")) {
            String event;
            synchronized (this) {
                event = events.get(path.substring("/events/".length()));
            }
            boolean authorized = exchange.getRequestHeaders().getFirst("Auth-API-Key") != null;
            send(exchange, !authorized ? 403 : event == null ? 404 : 200,
                    !authorized ? "{\"error\":{\"code\":\"TokenRequired\",\"message\":\"Auth-API-Key header required\"}}"
                            : event == null ? "{\"error\":{\"code\":\"RequestNotFound\",\"message\":\"request id not found\"}}" : event);
            return;
        }
        int status = 200;
        JSONObject answer = new JSONObject();
        String requestId = System.currentTimeMillis() + "." + UUID.randomUUID().toString().substring(0, 6);
        try {
            JSONObject request = new JSONObject(read(exchange.getRequestBody()));
            answer.put("requestId", requestId);
            if (!"POST".equals(exchange.getRequestMethod()) || request.optString("apiKey").isEmpty()) {
                status = 403;
                answer.put("error", new JSONObject().put("code", "TokenRequired").put("message", "API key required"));
            } else {
                JSONObject signals = request.getJSONObject("signals");
                String visitorId = visitorId(signals);
                String now = String.valueOf(System.currentTimeMillis());
                boolean found;
                synchronized (this) {
                    found = firstSeen.containsKey(visitorId);
                    if (!found) {
                        firstSeen.put(visitorId, now);
                    }
                    String last = lastSeen.containsKey(visitorId) ? lastSeen.get(visitorId) : now;
                    lastSeen.put(visitorId, now);
                    answer.put("firstSeenAt", new JSONObject().put("global", firstSeen.get(visitorId)).put("subscription", firstSeen.get(visitorId)));
                    answer.put("lastSeenAt", new JSONObject().put("global", last).put("subscription", last));
                }
                answer.put("visitorId", visitorId);
                answer.put("visitorFound", found);
                answer.put("confidence", new JSONObject().put("score", found ? 1.0 : 0.9));
                answer.put("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
                answer.put("osName", "Android");
                answer.put("osVersion", signals.optString("osVersion"));
            }
        } catch (Exception e) {
            status = 400;
            answer = new JSONObject();
            try {
                answer.put("requestId", requestId);
                answer.put("error", new JSONObject().put("code", "RequestCannotBeParsed").put("message", String.valueOf(e.getMessage())));
            } catch (Exception ignored) {
                // put on a fresh object with string keys does not fail
            }
        }
        if (status == 200) {
            synchronized (this) {
                events.put(requestId, answer.toString());
            }
        }
        send(exchange, status, answer.toString());
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Signals that are readings of the moment, not a description of the device. */
    private static final Set<String> READINGS = Set.of("accelerometer");

    /**
     * Hash of the signals that describe the device, with their keys in order, so the id does not
     * depend on key order.
     */
    static String visitorId(JSONObject signals) throws Exception {
        TreeMap<String, String> sorted = new TreeMap<>();
        for (java.util.Iterator<String> keys = signals.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!READINGS.contains(key)) {
                sorted.put(key, String.valueOf(signals.get(key)));
            }
        }
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(sorted.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            hex.append(String.format("%02x", digest[i]));
        }
        return hex.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
