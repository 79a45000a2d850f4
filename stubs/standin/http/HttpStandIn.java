package standin.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's HTTP API server (written from the app's callers: UrlConstants, the
 * business request classes and the response beans). It listens on loopback at the server_url
 * the app's own settings file (assets/http_api.properties) names, answers the JSON interfaces
 * under api_url with {@link HttpApi}, computed from the request and the state loaded from
 * http-data.json beside this file, and serves a small page for every web address (html/...).
 * What a request stores (a comment, a setting, a binding) stays in that state for the next read.
 */
public class HttpStandIn {

    /** The app's settings file (in its assets). */
    static final String SETTINGS = "http_api.properties";
    /** The stand-in's data file, beside this source file. */
    static final String DATA = "stubs/standin/http/http-data.json";

    private static HttpServer server;
    private static HttpApi api;
    /** Set when another process (a parallel test run) already serves the address. */
    private static boolean shared;

    /**
     * Starts the server once; later calls do nothing. When the address is taken by a stand-in of
     * another process, that one is used.
     */
    public static synchronized void ensureStarted() {
        if (server != null || shared) {
            return;
        }
        try {
            Properties settings = readSettings();
            URI root = URI.create(settings.getProperty("server_url").trim());
            String apiPath = URI.create(settings.getProperty("api_url").trim()).getPath();
            api = new HttpApi(readData(DATA));
            HttpServer s;
            try {
                s = HttpServer.create(new InetSocketAddress(root.getHost(), root.getPort()), 0);
            } catch (java.net.BindException e) {
                if (answers(settings.getProperty("api_url").trim() + "time")) {
                    shared = true;
                    return;
                }
                throw e;
            }
            start(s, "http-standin", exchange -> serve(exchange, apiPath));
            server = s;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("http stand-in cannot start: " + e, e);
        }
    }

    /** Serves every address of s with handler, on daemon threads named name (the anydoor stand-in too). */
    public static void start(HttpServer s, String name, HttpHandler handler) throws InterruptedException {
        s.createContext("/", handler);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        }));
        // The dispatcher thread takes its daemon state from the thread that starts the server,
        // so a daemon thread starts it: a running stand-in never keeps the JVM alive.
        Thread starter = new Thread(s::start, name + "-start");
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    /** Whether a stand-in answers at this address. */
    private static boolean answers(String url) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            boolean ok = c.getResponseCode() == 200 && read(c.getInputStream()).contains("timestamp");
            c.disconnect();
            return ok;
        } catch (IOException e) {
            return false;
        }
    }

    private static void serve(HttpExchange ex, String apiPath) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            String body = read(ex.getRequestBody());
            byte[] out;
            String type;
            if (path.startsWith(apiPath)) {
                String cookie = ex.getRequestHeaders().getFirst("Cookie");
                HttpApi.Reply reply = api.handle(ex.getRequestMethod(), path.substring(apiPath.length()), query, body, cookie);
                if (reply.setCookie != null) {
                    ex.getResponseHeaders().add("Set-Cookie", reply.setCookie + "; Path=/");
                }
                out = JSON.toJSONString(reply.json, SerializerFeature.DisableCircularReferenceDetect).getBytes("UTF-8");
                type = "application/json;charset=utf-8";
                ex.getResponseHeaders().set("Content-Type", type);
                ex.sendResponseHeaders(reply.httpCode, out.length);
            } else {
                out = api.page(path, query).getBytes("UTF-8");
                ex.getResponseHeaders().set("Content-Type", "text/html;charset=utf-8");
                ex.sendResponseHeaders(200, out.length);
            }
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } catch (RuntimeException e) {
            byte[] out = ("{\"status\":-1,\"errmsg\":\"" + e + "\"}").getBytes("UTF-8");
            ex.sendResponseHeaders(500, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        }
    }

    public static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            try {
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
                String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8");
                q.put(k, v);
            } catch (Exception e) {
                q.put(kv, "");
            }
        }
        return q;
    }

    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }

    static Properties readSettings() throws IOException {
        return readSettings(SETTINGS);
    }

    /** The app's settings file name: through the running app's assets, else the file in the project. */
    public static Properties readSettings(String name) throws IOException {
        Properties p = new Properties();
        InputStream in = null;
        try {
            android.app.Application app = android.app.ActivityThread.currentApplication();
            if (app != null) {
                in = app.getAssets().open(name);
            }
        } catch (Throwable e) {
            in = null;
        }
        if (in == null) {
            in = new FileInputStream(projectFile("src/main/assets/" + name));
        }
        try {
            p.load(new InputStreamReader(in, "UTF-8"));
        } finally {
            in.close();
        }
        return p;
    }

    /** A stand-in's data file (a path in the project). */
    public static JSONObject readData(String rel) throws IOException {
        try (InputStream in = new FileInputStream(projectFile(rel))) {
            return JSON.parseObject(read(in));
        }
    }

    /** A file of the project: from the working directory, else from where the classes were built. */
    public static File projectFile(String rel) {
        File f = new File(rel);
        if (f.exists()) {
            return f;
        }
        try {
            File dir = new File(HttpStandIn.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; dir != null; dir = dir.getParentFile()) {
                File g = new File(dir, rel);
                if (g.exists()) {
                    return g;
                }
            }
        } catch (Exception ignored) {
        }
        return f;
    }
}
