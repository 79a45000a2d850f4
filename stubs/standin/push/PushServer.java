package standin.push;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import standin.http.HttpStandIn;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the push server (written from the push SDK's connection in
 * stubs/com/fenrenix/push/service/PushServiceController). It listens on loopback at server_url of
 * the app's settings (assets/push_server.properties):
 * <ul>
 * <li>GET poll?pushId=&amp;wait= : registers the device on its first poll and answers the messages
 * due to it and not yet delivered ({"messages": [...]}), waiting up to wait ms for one;</li>
 * <li>POST send (form to = a push id or *, title, content, body, cmd, adrUrl): stores a message, which
 * the next poll of each addressed device returns;</li>
 * <li>GET media/ID.html : the rich-media page of message ID.</li>
 * </ul>
 * The messages of push-data.json beside this file are due to every device afterSeconds after it
 * first polled.
 */
public class PushServer {

    static final String SETTINGS = "push_server.properties";
    static final String DATA = "stubs/standin/push/push-data.json";

    private static HttpServer server;
    private static boolean shared;
    private static String base;

    /** All messages by id: from the data file, then those sent. */
    private static final Map<String, JSONObject> messages = new LinkedHashMap<String, JSONObject>();
    /** Device push id -> time of its first poll. */
    private static final Map<String, Long> registered = new HashMap<String, Long>();
    /** Device push id -> ids of the messages it got. */
    private static final Map<String, List<String>> delivered = new HashMap<String, List<String>>();
    private static int sent;

    public static synchronized void ensureStarted() {
        if (server != null || shared) {
            return;
        }
        try {
            base = HttpStandIn.readSettings(SETTINGS).getProperty("server_url").trim();
            URI root = URI.create(base);
            JSONArray list = HttpStandIn.readData(DATA).getJSONArray("messages");
            for (int i = 0; i < list.size(); i++) {
                messages.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i));
            }
            HttpServer s;
            try {
                s = HttpServer.create(new InetSocketAddress(root.getHost(), root.getPort()), 0);
            } catch (java.net.BindException e) {
                shared = true;
                return;
            }
            final String path = root.getPath();
            HttpStandIn.start(s, "push-standin", exchange -> serve(exchange, path));
            server = s;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("push stand-in cannot start: " + e, e);
        }
    }

    private static void serve(HttpExchange ex, String root) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.startsWith(root) ? path.substring(root.length()) : path;
        Map<String, String> p = HttpStandIn.parseQuery(ex.getRequestURI().getRawQuery());
        p.putAll(HttpStandIn.parseQuery(HttpStandIn.read(ex.getRequestBody())));
        int code = 200;
        String type = "application/json;charset=utf-8";
        String out;
        if (name.equals("poll")) {
            out = JSON.toJSONString(new JSONObject().fluentPut("code", "0").fluentPut("messages", poll(p)));
        } else if (name.equals("send")) {
            out = JSON.toJSONString(new JSONObject().fluentPut("code", "0").fluentPut("id", send(p)));
        } else if (name.startsWith("media/") && name.endsWith(".html")) {
            JSONObject m;
            synchronized (PushServer.class) {
                m = messages.get(name.substring(6, name.length() - 5));
            }
            type = "text/html;charset=utf-8";
            if (m == null) {
                code = 404;
                out = "<html><body>没有这条消息</body></html>";
            } else {
                out = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + m.getString("title")
                        + "</title></head><body><h3>" + m.getString("title") + "</h3><p>" + m.getString("body") + "</p></body></html>";
            }
        } else {
            code = 404;
            out = "{\"code\":\"404\"}";
        }
        byte[] b = out.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        OutputStream os = ex.getResponseBody();
        os.write(b);
        os.close();
    }

    /** The messages due to the device and not delivered yet, waiting for one up to the asked time. */
    private static JSONArray poll(Map<String, String> p) {
        String device = p.get("pushId");
        long end = System.currentTimeMillis() + Math.min(Long.parseLong(p.getOrDefault("wait", "0")), 30000L);
        synchronized (PushServer.class) {
            if (device == null || device.isEmpty()) {
                return new JSONArray();
            }
            if (!registered.containsKey(device)) {
                registered.put(device, System.currentTimeMillis());
                delivered.put(device, new ArrayList<String>());
            }
            while (true) {
                JSONArray due = new JSONArray();
                long next = Long.MAX_VALUE;
                for (JSONObject m : messages.values()) {
                    String to = m.getString("to");
                    if (delivered.get(device).contains(m.getString("id")) || (to != null && !"*".equals(to) && !to.equals(device))) {
                        continue;
                    }
                    long at = m.containsKey("afterSeconds") ? registered.get(device) + m.getLongValue("afterSeconds") * 1000 : 0;
                    if (at <= System.currentTimeMillis()) {
                        due.add(forDevice(m));
                        delivered.get(device).add(m.getString("id"));
                    } else {
                        next = Math.min(next, at);
                    }
                }
                long now = System.currentTimeMillis();
                if (!due.isEmpty() || now >= end) {
                    return due;
                }
                try {
                    PushServer.class.wait(Math.max(1, Math.min(end, next) - now));
                } catch (InterruptedException e) {
                    return due;
                }
            }
        }
    }

    private static JSONObject forDevice(JSONObject m) {
        JSONObject out = new JSONObject().fluentPut("id", m.getString("id")).fluentPut("cmd", m.getString("cmd"))
                .fluentPut("title", m.getString("title")).fluentPut("content", m.getString("content"));
        if (m.getString("body") != null) {
            out.put("url", base + "media/" + m.getString("id") + ".html");
        }
        JSONObject ext = new JSONObject();
        if (m.getString("adrUrl") != null) {
            ext.put("adrUrl", m.getString("adrUrl"));
        }
        return out.fluentPut("ext", ext);
    }

    /** Stores a message for the devices it names; returns its id. */
    private static synchronized String send(Map<String, String> p) {
        String id = "S" + (++sent);
        JSONObject m = new JSONObject().fluentPut("id", id).fluentPut("to", p.getOrDefault("to", "*"))
                .fluentPut("cmd", p.getOrDefault("cmd", "0")).fluentPut("title", p.get("title"))
                .fluentPut("content", p.get("content")).fluentPut("body", p.get("body")).fluentPut("adrUrl", p.get("adrUrl"));
        messages.put(id, m);
        PushServer.class.notifyAll();
        return id;
    }
}
