/*
 * Replacement for the school's PHP web service (…/webservices/index-teacher_v2.php on every host
 * name the app calls) and for the outside pages it opens. It listens on this machine's ports 80
 * (http) and 443 (https) at the address in the setting replacement.ip; the JVM's hosts file points
 * every host name there. Answers come from the modules (one class an area) registering acts by
 * name and other pages by path prefix; data lives in memory, seeded from stubs/seed/*.json, and the
 * images and documents the seed names are the files of stubs/seed/files.
 */
package com.torrovo.replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Replacement {
    /** The areas; each is a class in this package with a static register(acts, paths). */
    private static final String[] MODULES = {"Start", "Shared", "Public", "Leave", "Profiles", "Attendance",
            "Homework", "Notices", "Events", "Achievements", "Library", "Fees", "Timetable"};
    /** Host under which stored uploads are served back. */
    public static final String UPLOADS = "http://portal.example/uploads/";

    static final Map<String, Act> acts = new LinkedHashMap<>();
    static final Map<String, Act> paths = new LinkedHashMap<>();
    private static final Map<String, JSONArray> tables = new LinkedHashMap<>();
    private static final List<byte[]> uploads = new ArrayList<>();
    private static boolean started;

    private Replacement() {
    }

    /** Starts the servers once per JVM and (re)loads the seed data. */
    public static synchronized void start() throws Exception {
        reset();
        if (started) return;
        for (String module : MODULES) {
            try {
                Class.forName(Replacement.class.getPackage().getName() + "." + module)
                        .getMethod("register", Map.class, Map.class).invoke(null, acts, paths);
            } catch (ClassNotFoundException absent) {
                // that area has no answers yet
            }
        }
        String ip = System.getProperty("replacement.ip", "127.0.0.1");
        HttpServer http = HttpServer.create(new InetSocketAddress(ip, 80), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", Replacement::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "replacement");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        started = true;
    }

    /** Throws away every change and loads the seed files again. */
    public static synchronized void reset() throws Exception {
        tables.clear();
        uploads.clear();
        File[] files = new File(System.getProperty("stubs.dir", "stubs"), "seed").listFiles();
        if (files == null) return;
        java.util.Arrays.sort(files);
        for (File file : files) {
            if (!file.getName().endsWith(".json")) continue;
            JSONObject seed = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (Iterator<String> keys = seed.keys(); keys.hasNext(); ) {
                String name = keys.next();
                JSONArray rows = seed.getJSONArray(name);
                for (int i = 0; i < rows.length(); i++) table(name).put(rows.get(i));
            }
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) {
        try {
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestHeaders().getFirst("Host"),
                    exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery(), body,
                    contentType != null && contentType.startsWith("application/x-www-form-urlencoded"));
            Object answer = answer(request);
            byte[] bytes;
            String type;
            if (answer instanceof byte[]) {
                bytes = (byte[]) answer;
                type = "application/octet-stream";
            } else {
                bytes = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
                type = answer instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    private static Object answer(Request request) throws Exception {
        if (request.path.endsWith("/uploads/" + last(request.path))) {
            int n = Integer.parseInt(last(request.path).replaceAll("\\D", ""));
            synchronized (Replacement.class) {
                return n < uploads.size() ? uploads.get(n) : null;
            }
        }
        if (request.path.endsWith(".php") && !request.param("act").isEmpty()) {
            Act act = acts.get(request.param("act"));
            if (act == null) return fail("Unknown act " + request.param("act"));
            synchronized (Replacement.class) {
                return act.answer(request);
            }
        }
        for (Map.Entry<String, Act> page : paths.entrySet()) {
            if (request.path.startsWith(page.getKey())) {
                synchronized (Replacement.class) {
                    return page.getValue().answer(request);
                }
            }
        }
        return null;
    }

    /** The file of stubs/seed/files named by the last part of the path, or null (a 404) when the seed holds none. */
    public static byte[] seedFile(Request request) throws Exception {
        File file = new File(new File(System.getProperty("stubs.dir", "stubs"), "seed/files"), last(request.path));
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    private static String last(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The named table of the store, created empty when the seed has none. */
    public static synchronized JSONArray table(String name) {
        return tables.computeIfAbsent(name, k -> new JSONArray());
    }

    /** The rows of a table whose field equals the value (compared as text). */
    public static synchronized List<JSONObject> rows(String table, String field, String value) {
        List<JSONObject> found = new ArrayList<>();
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null && row.optString(field).equals(value)) found.add(row);
        }
        return found;
    }

    /** The first row of a table whose field equals the value, or null. */
    public static JSONObject row(String table, String field, String value) {
        List<JSONObject> found = rows(table, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The next free number for the field of a table (one more than the highest). */
    public static synchronized int nextId(String table, String field) {
        int max = 0;
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) max = Math.max(max, rows.optJSONObject(i).optInt(field));
        return max + 1;
    }

    public static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("success", true).put("data", data);
    }

    /** A refusal, with its text under both keys that the app reads. */
    public static JSONObject fail(String message) throws Exception {
        return new JSONObject().put("success", false).put("data", message).put("message", message);
    }

    /** Stores a Base64 upload and returns the URL that serves it back ("" when there is none). */
    public static synchronized String saveImage(String base64) {
        if (base64 == null || base64.trim().isEmpty()) return "";
        uploads.add(Base64.getMimeDecoder().decode(base64.trim()));
        return UPLOADS + (uploads.size() - 1) + ".jpg";
    }
}
