package standin.anydoor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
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
 * Stand-in for the anydoor config/plugin/message service (written from the module's requests in
 * com/pingan/anydoor: InitialConfig, PluginManager2, MessageCenter, AppManager, ...). It listens
 * on loopback at server_url.prd of the app's settings (assets/anydoor_config.properties): a POST
 * to server_url + request name is answered by {@link AnydoorService}, computed from the request
 * and the state first read from anydoor-data.json beside this file; other .html addresses get a
 * small page (the message centre and the plugin pages).
 */
public class AnydoorServer {

    static final String SETTINGS = "anydoor_config.properties";
    static final String DATA = "stubs/standin/anydoor/anydoor-data.json";

    private static HttpServer server;
    private static AnydoorService service;
    private static boolean shared;

    public static synchronized void ensureStarted() {
        if (server != null || shared) {
            return;
        }
        try {
            Properties settings = readSettings();
            String base = settings.getProperty("server_url.prd").trim();
            URI root = URI.create(base);
            service = new AnydoorService(readData(), base);
            HttpServer s;
            try {
                s = HttpServer.create(new InetSocketAddress(root.getHost(), root.getPort()), 0);
            } catch (java.net.BindException e) {
                if (answers(base + "getGenericCfg")) {
                    shared = true;
                    return;
                }
                throw e;
            }
            final String path = root.getPath();
            s.createContext("/", exchange -> serve(exchange, path));
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "anydoor-standin");
                t.setDaemon(true);
                return t;
            }));
            // A daemon thread starts the server, so its dispatcher never keeps the JVM alive.
            Thread starter = new Thread(s::start, "anydoor-standin-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("anydoor stand-in cannot start: " + e, e);
        }
    }

    private static boolean answers(String url) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            c.setRequestMethod("POST");
            boolean ok = c.getResponseCode() == 200 && read(c.getInputStream()).contains("msgCenterSwitch");
            c.disconnect();
            return ok;
        } catch (IOException e) {
            return false;
        }
    }

    private static void serve(HttpExchange ex, String base) throws IOException {
        byte[] out;
        int code = 200;
        String type = "application/json;charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath();
            String body = read(ex.getRequestBody());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> params = parseQuery(ex.getRequestURI().getRawQuery());
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parseQuery(body));
            }
            if (path.endsWith(".html")) {
                out = service.page(path).getBytes("UTF-8");
                type = "text/html;charset=utf-8";
            } else {
                String name = path.startsWith(base) ? path.substring(base.length()) : path;
                JSONObject answer = service.handle(name, params, body);
                if (answer == null) {
                    code = 404;
                    answer = new JSONObject().fluentPut("code", "404").fluentPut("message", "no request " + name);
                }
                out = JSON.toJSONString(answer).getBytes("UTF-8");
            }
        } catch (RuntimeException e) {
            code = 500;
            out = ("{\"code\":\"500\",\"message\":\"" + e + "\"}").getBytes("UTF-8");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            try {
                q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            } catch (Exception e) {
                q.put(kv, "");
            }
        }
        return q;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }

    /** The app's settings: through the running app's assets, else the file in the project. */
    static Properties readSettings() throws IOException {
        Properties p = new Properties();
        InputStream in = null;
        try {
            android.app.Application app = android.app.ActivityThread.currentApplication();
            if (app != null) {
                in = app.getAssets().open(SETTINGS);
            }
        } catch (Throwable e) {
            in = null;
        }
        if (in == null) {
            in = new FileInputStream(projectFile("src/main/assets/" + SETTINGS));
        }
        try {
            p.load(new InputStreamReader(in, "UTF-8"));
        } finally {
            in.close();
        }
        return p;
    }

    static JSONObject readData() throws IOException {
        try (InputStream in = new FileInputStream(projectFile(DATA))) {
            return JSON.parseObject(read(in));
        }
    }

    /** A file of the project: from the working directory, else from where the classes were built. */
    static File projectFile(String rel) {
        File f = new File(rel);
        if (f.exists()) {
            return f;
        }
        try {
            File dir = new File(AnydoorServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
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
