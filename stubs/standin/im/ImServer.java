package standin.im;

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
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the IM server (written from the IM kit: com/pingan/core/im/server/socket/IMSocketClient,
 * the protocol and codec classes, and the kit's HTTP managers). It listens on loopback where the
 * app's own IM settings (assets/paimsdk_config.xml, environment from assets/paimsdk.properties) put
 * the long connection (SERVER_HOST:SERVER_PORT) and the HTTP hosts (UserHost). The long connection
 * takes the login-session packet, pings and message stanzas, answers receipts and pushes messages;
 * the HTTP side signs users in, keeps them signed in, syncs friends and groups, takes messages,
 * hands out waiting messages, manages friends and groups, and takes and serves uploaded files
 * (UP_HOST, pinganDownLoad_url). State and rules: {@link ImBook}, {@link ImFiles}.
 */
public class ImServer {
    static final String SETTINGS = "paimsdk_config.xml";
    static final String ENV = "paimsdk.properties";
    static final String DATA = "stubs/standin/im/im-data.json";

    private static HttpServer http;
    private static ServerSocket socket;
    private static ImBook book;
    private static boolean shared;

    /** Starts both listeners once; later calls do nothing. */
    public static synchronized void ensureStarted() {
        if (http != null || shared) {
            return;
        }
        try {
            Map<String, String> settings = readSettings();
            book = new ImBook(JSON.parseObject(read(new FileInputStream(projectFile(DATA)))), settings);
            URI host = URI.create(settings.get("UserHost"));
            HttpServer h;
            try {
                h = HttpServer.create(new InetSocketAddress(host.getHost(), host.getPort()), 0);
            } catch (java.net.BindException e) {
                // already served in this process (another class loader of the same test run)
                shared = true;
                return;
            }
            h.createContext("/", ImServer::serve);
            h.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "im-standin-http")));
            ServerSocket s = new ServerSocket(Integer.parseInt(settings.get("SERVER_PORT")), 50,
                    InetAddress.getByName(settings.get("SERVER_HOST")));
            h.start();
            http = h;
            socket = s;
            daemon(ImServer::acceptLoop, "im-standin-socket").start();
        } catch (Exception e) {
            throw new IllegalStateException("IM stand-in cannot start: " + e, e);
        }
    }

    /** The running server's state (for tests of the kit against it). */
    static synchronized ImBook book() {
        ensureStarted();
        return book;
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    // ================================================================ long connection

    private static void acceptLoop() {
        while (true) {
            try {
                Socket s = socket.accept();
                Connection c = new Connection(s);
                daemon(c::run, "im-standin-conn").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One client's long connection. */
    static final class Connection {
        private final Socket s;
        private final OutputStream out;
        private String user;
        private String key;

        Connection(Socket s) throws IOException {
            this.s = s;
            this.out = s.getOutputStream();
        }

        void run() {
            try (Socket ignored = s) {
                InputStream in = s.getInputStream();
                ImCodec.Frame f;
                while ((f = ImCodec.readFrame(in)) != null) {
                    if (user == null) {
                        if (f.type != 0 || !login(f.data)) {
                            send((short) -1, new byte[0]);
                            return;
                        }
                        continue;
                    }
                    String text = ImCodec.openFrame(f.data, key);
                    if (f.type == 2) {
                        send((short) 2, ImCodec.sealFrame(text, key));
                    } else if (f.type == 3) {
                        String receipt = book.onStanza(user, text);
                        if (receipt != null) {
                            push((short) 4, receipt);
                        }
                    }
                }
            } catch (Exception e) {
                // the client went away
            } finally {
                if (user != null) {
                    book.disconnected(user, this);
                }
            }
        }

        /** The login-session packet is sealed with the user's key: the session it holds names the user. */
        private boolean login(byte[] data) throws IOException {
            for (Map.Entry<String, String> e : book.sessionsCopy().entrySet()) {
                String k = book.keys.get(e.getValue());
                try {
                    Element p = ImBook.parse(ImCodec.openFrame(data, k));
                    Element session = p == null ? null : ImBook.child(p, "session");
                    if (session != null && e.getKey().equals(session.getTextContent())) {
                        user = e.getValue();
                        key = k;
                        // under the book's lock: what is waiting decides "pull", and whatever is
                        // delivered later is pushed on this connection after the answer
                        synchronized (book) {
                            String reply = "<loginsession id=\"" + ImCodec.xml(p.getAttribute("id")) + "\"><state>0</state><pull>"
                                    + (book.hasOffline(user) ? "1" : "0") + "</pull></loginsession>";
                            send((short) 0, ImCodec.sealFrame(reply, key));
                            book.connected(user, this);
                        }
                        return true;
                    }
                } catch (Exception wrongKey) {
                    // sealed with another user's key
                }
            }
            return false;
        }

        /** Sends a sealed text; false when the connection is gone. */
        boolean push(short type, String text) {
            try {
                send(type, ImCodec.sealFrame(text, key));
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        private synchronized void send(short type, byte[] data) throws IOException {
            ImCodec.writeFrame(out, type, data);
        }
    }

    // ================================================================ HTTP

    private static void serve(HttpExchange ex) throws IOException {
        byte[] reply;
        try {
            String path = ex.getRequestURI().getPath();
            byte[] raw = readBytes(ex.getRequestBody());
            String query = ex.getRequestURI().getRawQuery();
            boolean sealed = query != null && query.contains("v=2");
            String user = book.userOfSession(cookie(ex, "loginsession"));
            String key = user == null ? null : book.keys.get(user);
            String text = new String(raw, StandardCharsets.UTF_8);
            if (sealed) {
                String opened = null;
                if (key != null) {
                    try {
                        opened = ImCodec.openBody(text, key);
                    } catch (Exception wrongKey) {
                        opened = null;
                    }
                }
                if (opened == null) {
                    for (Map.Entry<String, String> e : new ArrayList<>(book.keys.entrySet())) {
                        try {
                            opened = ImCodec.openBody(text, e.getValue());
                            user = e.getKey();
                            key = e.getValue();
                            break;
                        } catch (Exception wrongKey) {
                            // another user's key
                        }
                    }
                }
                text = opened;
            }
            if (path.startsWith("/up/")) {
                reply = book.files.upload(ex.getRequestHeaders().getFirst("Content-Type"), raw).toJSONString()
                        .getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/download/")) {
                reply = book.files.download(path);
                if (reply == null) {
                    ex.sendResponseHeaders(404, -1);
                    ex.close();
                    return;
                }
            } else if ("/login/rsaLoginByByte".equals(path)) {
                reply = book.loginByBytes(raw);
            } else if ("/login/persistLogin".equals(path)) {
                reply = book.persistLogin(JSON.parseObject(text));
            } else if (text == null) {
                reply = "{\"code\":\"1111\",\"message\":\"loginsession 无效\"}".getBytes(StandardCharsets.UTF_8);
            } else {
                JSONObject req = text.trim().startsWith("{") ? JSON.parseObject(text) : new JSONObject();
                if (user == null) {
                    user = req.getString("username");
                }
                String json = ImHttpApi.answer(book, path, user, req).toJSONString();
                reply = sealed ? ImCodec.sealAnswer(json, key) : json.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            reply = new JSONObject().fluentPut("code", "500").fluentPut("message", String.valueOf(e)).toJSONString()
                    .getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, reply.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply);
        }
    }

    private static String cookie(HttpExchange ex, String name) {
        List<String> all = ex.getRequestHeaders().get("Cookie");
        if (all == null) {
            return null;
        }
        for (String line : all) {
            for (String part : line.split(";")) {
                String p = part.trim();
                if (p.startsWith(name + "=")) {
                    return p.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    // ================================================================ settings and files

    /**
     * The app's IM settings: the items outside TAG blocks, overridden by the block of the
     * environment named by build.config in paimsdk.properties (STG2 when not set).
     */
    static Map<String, String> readSettings() throws Exception {
        Properties env = new Properties();
        try (InputStream in = asset(ENV)) {
            env.load(in);
        }
        String block = env.getProperty("build.config", "STG2").trim().toUpperCase();
        Map<String, String> out = new LinkedHashMap<>();
        Element root;
        try (InputStream in = asset(SETTINGS)) {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        }
        NodeList items = root.getChildNodes();
        for (int i = 0; i < items.getLength(); i++) {
            Node n = items.item(i);
            if (n instanceof Element && !"TAG".equals(((Element) n).getTagName())) {
                out.put(((Element) n).getTagName(), ((Element) n).getAttribute("value"));
            }
        }
        for (int i = 0; i < items.getLength(); i++) {
            Node n = items.item(i);
            if (n instanceof Element && "TAG".equals(((Element) n).getTagName()) && block.equals(((Element) n).getAttribute("name"))) {
                NodeList inner = n.getChildNodes();
                for (int j = 0; j < inner.getLength(); j++) {
                    if (inner.item(j) instanceof Element) {
                        Element e = (Element) inner.item(j);
                        out.put(e.getTagName(), e.getAttribute("value"));
                    }
                }
            }
        }
        return out;
    }

    private static InputStream asset(String name) throws IOException {
        try {
            android.app.Application app = android.app.ActivityThread.currentApplication();
            if (app != null) {
                return app.getAssets().open(name);
            }
        } catch (Throwable e) {
            // not inside the app
        }
        return new FileInputStream(projectFile("src/main/assets/" + name));
    }

    /** A file of the project: from the working directory, else from where the classes were built. */
    static File projectFile(String rel) {
        File f = new File(rel);
        if (f.exists()) {
            return f;
        }
        try {
            File dir = new File(ImServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; dir != null; dir = dir.getParentFile()) {
                File g = new File(dir, rel);
                if (g.exists()) {
                    return g;
                }
            }
        } catch (Exception e) {
            // fall through
        }
        return f;
    }

    private static String read(InputStream in) throws IOException {
        return new String(readBytes(in), StandardCharsets.UTF_8);
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        try (InputStream i = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = i.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    static List<String> list(Object jsonText) {
        List<String> out = new ArrayList<>();
        if (jsonText == null) {
            return out;
        }
        JSONArray a = jsonText instanceof JSONArray ? (JSONArray) jsonText : JSON.parseArray(String.valueOf(jsonText));
        for (Object o : a) {
            out.add(ImBook.local(String.valueOf(o)));
        }
        return out;
    }
}
