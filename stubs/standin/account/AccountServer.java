/*
 * ensureStarted binds the server once from the settings' server_path and loads the JSON data;
 * serve then routes each request by path to answer, the photo store or page. Uploads and image
 * GETs share the photos map, keyed user_id_img_type.
 */
package standin.account;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the account-opening server (written from the account-opening SDK's requests:
 * MainActivity.getSkinColor and the photo uploads of UploadImage). It listens on loopback at
 * server_path of the SDK's settings (assets/account_pa.properties). The JSON interface answers by
 * funcNo: 700020 the title-bar colour of a channel (from account-data.json beside this file),
 * 501525 (a card photo) and 501526 (a face photo) store the uploaded photo under its user and
 * photo type; the answer names the photo's address, and a GET of that address returns the stored
 * bytes. Any other .html address gets the account-opening steps page.
 */
public class AccountServer {

    static final String SETTINGS = "account_pa.properties";
    static final String DATA = "stubs/standin/account/account-data.json";

    private static HttpServer server;
    private static boolean shared;
    private static JSONObject data;
    /** user_id + "_" + img_type -> the photo's bytes */
    private static final Map<String, byte[]> photos = new ConcurrentHashMap<>();

    public static synchronized void ensureStarted() {
        // Once a bind fails because the address is taken, shared stays true, so later calls return
        // at once and never retry.
        if (server != null || shared) {
            return;
        }
        try {
            URI api = URI.create(readSettings().getProperty("server_path").trim());
            data = JSON.parseObject(new String(readAll(new FileInputStream(projectFile(DATA))), StandardCharsets.UTF_8));
            HttpServer s;
            try {
                s = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort()), 0);
            } catch (java.net.BindException e) {
                shared = true;
                return;
            }
            s.createContext("/", exchange -> serve(exchange, api.getPath()));
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "account-standin");
                t.setDaemon(true);
                return t;
            }));
            // A daemon thread starts the server, so its dispatcher never keeps the JVM alive.
            Thread starter = new Thread(s::start, "account-standin-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("account stand-in cannot start: " + e, e);
        }
    }

    private static void serve(HttpExchange ex, String apiPath) throws IOException {
        byte[] out;
        int code = 200;
        String type = "application/json;charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.equals(apiPath)) {
                String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                Map<String, Object> params = new LinkedHashMap<>(parseQuery(ex.getRequestURI().getRawQuery()));
                if (contentType.startsWith("multipart/form-data")) {
                    params.putAll(parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].trim()));
                } else {
                    params.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
                }
                String host = "http://" + ex.getRequestHeaders().getFirst("Host");
                out = JSON.toJSONString(answer(params, host, apiPath)).getBytes(StandardCharsets.UTF_8);
            } else if (path.contains("/img/")) {
                out = photos.get(path.substring(path.lastIndexOf('/') + 1).replace(".jpg", ""));
                type = "image/jpeg";
                if (out == null) {
                    code = 404;
                    out = new byte[0];
                }
            } else {
                out = page().getBytes(StandardCharsets.UTF_8);
                type = "text/html;charset=utf-8";
            }
        } catch (RuntimeException e) {
            code = 500;
            out = JSON.toJSONString(error("-500", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        // Passing -1 for an empty body makes HttpServer send headers only, as for the 404 of an
        // unknown photo.
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    static JSONObject answer(Map<String, Object> params, String host, String apiPath) {
        String funcNo = String.valueOf(params.get("funcNo"));
        switch (funcNo) {
            case "700020": {
                String skin = data.getJSONObject("skins").getString(String.valueOf(params.get("channel_id")));
                JSONArray results = new JSONArray();
                if (skin != null) {
                    results.add(new JSONObject().fluentPut("app_top_css", skin));
                }
                return ok(results);
            }
            case "501525":
            case "501526": {
                Object photo = params.get("img_data");
                String user = String.valueOf(params.get("user_id"));
                String imgType = String.valueOf(params.get("img_type"));
                if (!(photo instanceof byte[]) || ((byte[]) photo).length == 0) {
                    return error("-1", "没有收到照片");
                }
                // 501526 demands img_type 3 and 501525 any other type; for example, 501525 with
                // img_type 3 answers -2.
                if ("501526".equals(funcNo) != "3".equals(imgType)) {
                    return error("-2", "照片类型与功能号不符");
                }
                photos.put(user + "_" + imgType, (byte[]) photo);
                // With apiPath /ydkh/servlet/json the base is /ydkh, so user u with type 4 gets
                // host/ydkh/img/u_4.jpg, which serve maps back to key u_4. An apiPath without a
                // second slash throws here and answers 500.
                String base = apiPath.substring(0, apiPath.indexOf('/', 1));
                return ok(new JSONArray().fluentAdd(new JSONObject().fluentPut("img_type", imgType)
                        .fluentPut("img_url", host + base + "/img/" + user + "_" + imgType + ".jpg")
                        .fluentPut("size", ((byte[]) photo).length)));
            }
            default:
                return error("-3", "未知功能号 " + funcNo);
        }
    }

    private static JSONObject ok(JSONArray results) {
        return new JSONObject().fluentPut("error_no", "0").fluentPut("error_info", "").fluentPut("results", results);
    }

    private static JSONObject error(String no, String info) {
        return new JSONObject().fluentPut("error_no", no).fluentPut("error_info", info).fluentPut("results", new JSONArray());
    }

    /** The account-opening steps, each a button calling the SDK's page interface (jsObj). */
    private static String page() {
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>开户</title></head><body><h1>开户</h1><ol>");
        for (Object step : data.getJSONArray("steps")) {
            sb.append("<li>").append(step).append("</li>");
        }
        return sb.append("</ol><button onclick=\"jsObj.startCamera(JSON.stringify({phototype:'身份证正面',action:'pai',")
                .append("img_type:'4',user_id:jsObj.getSpString('phoneNum'),url:location.origin+'/ydkh/servlet/json'}))\">")
                .append("上传身份证</button></body></html>").toString();
    }

    /** The parts of a multipart/form-data body: text parts as text, file parts as bytes. */
    static Map<String, Object> parseMultipart(byte[] body, String boundary) {
        Map<String, Object> parts = new LinkedHashMap<>();
        // ISO-8859-1 turns each byte into one char and back, so file parts keep their exact bytes
        // through the split; text parts are then decoded as UTF-8.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary.replace("\"", ""))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            int nameAt = head.indexOf("name=\"");
            if (nameAt < 0) {
                continue;
            }
            String name = head.substring(nameAt + 6, head.indexOf('"', nameAt + 6));
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            parts.put(name, head.contains("filename=\"") ? bytes : new String(bytes, StandardCharsets.UTF_8));
        }
        return parts;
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

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream i = in) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            while ((n = i.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            return buf.toByteArray();
        }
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

    /** A file of the project: from the working directory, else from where the classes were built. */
    static File projectFile(String rel) {
        File f = new File(rel);
        if (f.exists()) {
            return f;
        }
        try {
            File dir = new File(AccountServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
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
