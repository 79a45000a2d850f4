package standin.anydoor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import standin.http.HttpStandIn;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Map;
import java.util.Properties;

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
            Properties settings = HttpStandIn.readSettings(SETTINGS);
            String base = settings.getProperty("server_url.prd").trim();
            URI root = URI.create(base);
            service = new AnydoorService(HttpStandIn.readData(DATA), base);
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
            HttpStandIn.start(s, "anydoor-standin", exchange -> serve(exchange, path));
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
            boolean ok = c.getResponseCode() == 200 && HttpStandIn.read(c.getInputStream()).contains("msgCenterSwitch");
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
            String body = HttpStandIn.read(ex.getRequestBody());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> params = HttpStandIn.parseQuery(ex.getRequestURI().getRawQuery());
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(HttpStandIn.parseQuery(body));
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
}
