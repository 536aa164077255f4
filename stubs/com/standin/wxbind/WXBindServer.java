package com.standin.wxbind;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Replacement for the WX bind server, which is outside this project: it keeps per device whether
 * it is bound and the baby and timetable data with their update times, and answers
 * syn_babyinfo_timetable from them. It listens on 127.0.0.1; the JVM settings http.proxyHost and
 * http.proxyPort point the app's api.example URLs at it.
 */
public final class WXBindServer {

    private static final String[] BABY = {"sex", "birthday", "nickname"};
    private static final String[] TIMETABLE = {"isopen", "sleeptime", "waketime", "resttime"};

    private final HttpServer server;
    private final Map<String, Device> devices = new ConcurrentHashMap<>();

    private static final class Device {
        boolean bound;
        Map<String, String> baby;
        Map<String, String> timetable;
    }

    public WXBindServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/index/ApiV2/syn_babyinfo_timetable", this::sync);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The parent bound the device in WeChat. */
    public void bind(String deviceId) {
        device(deviceId).bound = true;
    }

    /** The parent edited the baby's info in WeChat. */
    public void putBaby(String deviceId, String sex, String birthday, String nickname, long updateTime) {
        device(deviceId).baby = data(BABY, new String[]{sex, birthday, nickname}, updateTime);
    }

    /** The parent edited the timetable in WeChat. */
    public void putTimetable(String deviceId, String isOpen, String sleepTime, String wakeTime, String restTime,
                             long updateTime) {
        device(deviceId).timetable = data(TIMETABLE, new String[]{isOpen, sleepTime, wakeTime, restTime}, updateTime);
    }

    public Map<String, String> getBaby(String deviceId) {
        return device(deviceId).baby;
    }

    public Map<String, String> getTimetable(String deviceId) {
        return device(deviceId).timetable;
    }

    private Device device(String deviceId) {
        return devices.computeIfAbsent(deviceId, id -> new Device());
    }

    private static Map<String, String> data(String[] keys, String[] values, long updateTime) {
        Map<String, String> data = new LinkedHashMap<>();
        for (int i = 0; i < keys.length; i++) {
            data.put(keys[i], values[i]);
        }
        data.put("updatetime", String.valueOf(updateTime));
        return data;
    }

    private void sync(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Map<String, Object> answer = new LinkedHashMap<>();
        Device device = devices.get(form.getOrDefault("deviceid", ""));
        if (device == null || !device.bound) {
            answer.put("device_status", "0");
        } else {
            answer.put("device_status", "1");
            synchronized (device) {
                device.baby = syncPart(answer, "baby", device.baby, form, BABY);
                device.timetable = syncPart(answer, "timetable", device.timetable, form, TIMETABLE);
            }
        }
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Newer data on the server goes back with status 2; else the server keeps the posted data (status 1). */
    private static Map<String, String> syncPart(Map<String, Object> answer, String part, Map<String, String> kept,
                                                Map<String, String> form, String[] keys) {
        long posted = parseTime(form.get(part + "_updatetime"));
        if (kept != null && parseTime(kept.get("updatetime")) > posted) {
            answer.put(part + "_status", "2");
            answer.put(part + "_data", kept);
            return kept;
        }
        answer.put(part + "_status", "1");
        String[] values = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            values[i] = form.getOrDefault(keys[i], "");
        }
        return data(keys, values, posted);
    }

    private static long parseTime(String time) {
        try {
            return Long.parseLong(time);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
