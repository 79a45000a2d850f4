package standin.im;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The IM server's state and rules (written from the kit's HTTP managers, its sync requests and its
 * packet processors): accounts (the service accounts from im-data.json and the users who sign in),
 * sessions and keys, friends and black lists, groups with their members and versions, and the
 * messages waiting for users who are not connected. Service accounts answer every message sent to
 * them or to a group they own, computed from what was sent.
 */
final class ImBook {
    /** The key the kit decrypts its login answers with (LoginProcessing, IMHttpClient). */
    static final String ANSWER_KEY = "YOUR_3DES_KEY";
    static final String PROPERTIES_NS = "http://www.jivesoftware.com/xmlns/xmpp/properties";

    final String server;
    final String conference;
    private final Map<String, String> secrets;
    private final BigInteger modulus;
    private final BigInteger privateExponent;
    private final SecureRandom random = new SecureRandom();

    /** username -> profile (username, name, customId, sourcesys, sex, signature, ...; "bot" for service accounts) */
    final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> byCustomId = new LinkedHashMap<>();
    private final Map<String, String> sessions = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    final Map<String, String> keys = new LinkedHashMap<>();
    /** username -> friend username -> remark name */
    private final Map<String, Map<String, String>> friends = new LinkedHashMap<>();
    private final Map<String, Set<String>> blacklists = new LinkedHashMap<>();
    /** groupId -> group (groupId, name, groupType, maxUsers, owner, members, gversion, portraitUrl) */
    final Map<String, JSONObject> groups = new LinkedHashMap<>();
    /** uploaded files (pictures, voice, video) */
    final ImFiles files;
    private final List<JSONObject> joinAllGroups = new ArrayList<>();
    /** username -> stanzas waiting for the user */
    private final Map<String, List<String>> offline = new LinkedHashMap<>();
    /** offmsgrandom -> stanzas handed out and not yet confirmed */
    private final Map<String, List<String>> handedOut = new LinkedHashMap<>();
    /** connection -> messages pushed on it and not yet confirmed by the user's receipt (id -> stanza) */
    private final Map<ImServer.Connection, Map<String, String>> unconfirmed = new LinkedHashMap<>();
    private static final java.util.regex.Pattern MESSAGE_ID = java.util.regex.Pattern.compile("^<message[^>]* id=\"([^\"]*)\"");
    /** username -> its open long connection */
    private final Map<String, ImServer.Connection> online = new LinkedHashMap<>();
    private long version = 1;
    private int nextUser = 1001;
    private int nextId = 1;

    ImBook(JSONObject data, Map<String, String> settings) {
        server = settings.get("SERVER_NAME");
        conference = settings.get("ConferenceHost");
        files = new ImFiles(settings.get("pinganDownLoad_url"));
        secrets = settings;
        modulus = new BigInteger(settings.get("PUBLICKEY_TXT"), 16);
        privateExponent = new BigInteger(data.getString("rsaPrivateExponent"), 16);
        for (Object o : data.getJSONArray("botUsers")) {
            JSONObject u = (JSONObject) o;
            u.put("bot", true);
            users.put(u.getString("username"), u);
            byCustomId.put(u.getString("sourcesys") + ":" + u.getString("customId"), u.getString("username"));
        }
        for (Object o : data.getJSONArray("groups")) {
            JSONObject g = ((JSONObject) o).clone();
            g.put("members", new JSONArray(new ArrayList<>(g.getJSONArray("members"))));
            g.put("gversion", version);
            groups.put(g.getString("groupId"), g);
            if (g.getBooleanValue("joinAll")) {
                joinAllGroups.add(g);
            }
        }
    }

    // ================================================================ sign in

    /** Login request of the kit: 'R', RSA(3DES key), 3DES(json). Answer: 3DES(ANSWER_KEY) json. */
    synchronized byte[] loginByBytes(byte[] req) throws Exception {
        JSONObject answer;
        try {
            int rsaLen = ((req[1] & 0xff) << 8) | (req[2] & 0xff);
            byte[] rsa = new byte[rsaLen];
            System.arraycopy(req, 3, rsa, 0, rsaLen);
            int p = 3 + rsaLen;
            int desLen = ((req[p] & 0xff) << 8) | (req[p + 1] & 0xff);
            byte[] des = new byte[desLen];
            System.arraycopy(req, p + 2, des, 0, desLen);
            String key = ImCodec.rsaOpen(new BigInteger(rsa), modulus, privateExponent);
            JSONObject packet = JSON.parseObject(new String(ImCodec.des(des, ImCodec.plainKey(key), false), StandardCharsets.UTF_8));
            JSONObject sign = JSON.parseObject(packet.getString("sign"));
            JSONObject data = JSON.parseObject(packet.getString("data"));
            String customId = data.getString("customid");
            String name = data.getString("name");
            String sys = data.getString("sourcesys");
            String ts = data.getString("timestamp");
            String secret = secrets.get("SECRET_KEY" + sys);
            if (secret == null || secret.isEmpty()) {
                secret = secrets.get("SECRET_KEY");
            }
            String expected = hmac(customId + name + sys + ts, secret);
            if (!expected.equalsIgnoreCase(sign.getString("token"))) {
                answer = new JSONObject().fluentPut("code", "401").fluentPut("message", "token 校验失败");
            } else {
                String username = register(customId, sys, name);
                JSONObject body = newSession(username);
                body.put("un", username);
                body.put("pull", !offline(username).isEmpty());
                JSONObject v = new JSONObject();
                for (int i = 1; i <= 10; i++) {
                    v.put("k" + i, version);
                }
                body.put("mapOfv", v);
                answer = new JSONObject().fluentPut("code", "200").fluentPut("message", "success").fluentPut("body", body);
            }
        } catch (Exception e) {
            answer = new JSONObject().fluentPut("code", "400").fluentPut("message", "请求无法解析");
        }
        return ImCodec.des(answer.toJSONString().getBytes(StandardCharsets.UTF_8), ImCodec.cycledKey(ANSWER_KEY), true);
    }

    /** Keep-signed-in request: param = RSA hex of {un, ky, at}. A known token gets a new session. */
    synchronized byte[] persistLogin(JSONObject req) throws Exception {
        JSONObject answer;
        String param = ImCodec.rsaOpen(new BigInteger(req.getString("param"), 16), modulus, privateExponent);
        JSONObject p = JSON.parseObject(param);
        String un = p.getString("un");
        if (un != null && un.equals(tokens.get(p.getString("at")))) {
            tokens.remove(p.getString("at"));
            JSONObject body = newSession(un);
            body.put("iv", 0);
            answer = new JSONObject().fluentPut("code", "200").fluentPut("message", "success").fluentPut("body", body);
        } else {
            answer = new JSONObject().fluentPut("code", "203").fluentPut("message", "token 已失效");
        }
        return ImCodec.des(answer.toJSONString().getBytes(StandardCharsets.UTF_8), ImCodec.cycledKey(ANSWER_KEY), true);
    }

    synchronized void logout(String username) {
        sessions.values().removeIf(username::equals);
        tokens.values().removeIf(username::equals);
    }

    private String register(String customId, String sys, String name) {
        String k = sys + ":" + customId;
        String username = byCustomId.get(k);
        if (username == null) {
            username = "u" + (nextUser++);
            byCustomId.put(k, username);
            users.put(username, new JSONObject().fluentPut("username", username).fluentPut("name", name)
                    .fluentPut("customId", customId).fluentPut("sourcesys", sys).fluentPut("sex", "2"));
            for (JSONObject u : new ArrayList<>(users.values())) {
                if (u.getBooleanValue("bot") && !Boolean.FALSE.equals(u.getBoolean("autoFriend"))) {
                    befriend(username, u.getString("username"));
                }
            }
            for (JSONObject g : joinAllGroups) {
                g.getJSONArray("members").add(username);
                touch(g);
            }
        } else if (name != null && !name.isEmpty()) {
            users.get(username).put("name", name);
        }
        return username;
    }

    private JSONObject newSession(String username) {
        String at = token(12);
        String et = keys.containsKey(username) ? keys.get(username) : token(16);
        String ls = token(16);
        tokens.put(at, username);
        keys.put(username, et);
        sessions.put(ls, username);
        return new JSONObject().fluentPut("at", at).fluentPut("et", et).fluentPut("ls", ls);
    }

    synchronized String userOfSession(String ls) {
        return ls == null ? null : sessions.get(ls);
    }

    synchronized Map<String, String> sessionsCopy() {
        return new LinkedHashMap<>(sessions);
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return ImCodec.hex(b);
    }

    static String hmac(String data, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return ImCodec.hex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    // ================================================================ connections

    synchronized void connected(String username, ImServer.Connection c) {
        online.put(username, c);
    }

    synchronized void disconnected(String username, ImServer.Connection c) {
        if (online.get(username) == c) {
            online.remove(username);
        }
        // messages pushed on the lost connection and not confirmed go to the user's next one
        Map<String, String> waiting = unconfirmed.remove(c);
        if (waiting != null) {
            for (String stanza : waiting.values()) {
                deliver(username, stanza);
            }
        }
    }

    synchronized boolean hasOffline(String username) {
        return !offline(username).isEmpty();
    }

    private List<String> offline(String username) {
        return offline.computeIfAbsent(username, k -> new ArrayList<>());
    }

    /** Hands a stanza to the user's connection, or keeps it until the user fetches it. */
    private void deliver(String username, String stanza) {
        JSONObject u = users.get(username);
        if (u == null || u.getBooleanValue("bot")) {
            return;
        }
        ImServer.Connection c = online.get(username);
        if (c == null || !c.push((short) 3, stanza)) {
            offline(username).add(stanza);
        } else if (stanza.contains(" type=\"chat\"") || stanza.contains(" type=\"groupchat\"")) {
            java.util.regex.Matcher id = MESSAGE_ID.matcher(stanza);
            if (id.find()) {
                unconfirmed.computeIfAbsent(c, k -> new LinkedHashMap<>()).put(id.group(1), stanza);
            }
        }
    }

    // ================================================================ messages

    /**
     * A stanza the user sent. Returns the receipt (JSON with msgID and touser) for a chat or group
     * message, null for a receipt or anything not routed.
     */
    synchronized String onStanza(String from, String xml) {
        Element m = parse(xml);
        if (m == null || !"message".equals(m.getTagName())) {
            return null;
        }
        Element body = child(m, "body");
        if (body != null && "paic:msg:state".equals(body.getAttribute("xmlns"))) {
            // the user's receipt for a pushed message
            for (Map<String, String> waiting : unconfirmed.values()) {
                waiting.remove(m.getAttribute("id"));
            }
            return null;
        }
        String id = m.getAttribute("id");
        String to = local(m.getAttribute("to"));
        String type = m.getAttribute("type");
        if ("groupchat".equals(type)) {
            JSONObject g = groups.get(to);
            if (g == null || !g.getJSONArray("members").contains(from)) {
                return null;
            }
            for (Object o : g.getJSONArray("members")) {
                String member = (String) o;
                if (!member.equals(from)) {
                    deliver(member, retarget(xml, to + "@" + conference, member + "@" + server));
                }
            }
            String reply = answerTo(m);
            if (reply != null && users.containsKey(g.getString("owner")) && users.get(g.getString("owner")).getBooleanValue("bot")) {
                String bot = g.getString("owner");
                for (Object o : g.getJSONArray("members")) {
                    deliver((String) o, stanza("groupchat", to + "@" + conference, o + "@" + server, reply, bot + "@" + server));
                }
            }
        } else {
            JSONObject target = users.get(to);
            if (target == null) {
                return null;
            }
            if (blacklist(to).contains(from)) {
                deliver(from, "<message id=\"" + ImCodec.xml(id) + "\" type=\"error\" from=\"" + to + "@" + server + "\" to=\"" + from
                        + "@" + server + "\"><error code=\"777\" type=\"cancel\"/></message>");
                return null;
            }
            if (target.getBooleanValue("bot")) {
                String reply = answerTo(m);
                if (reply != null) {
                    deliver(from, stanza("chat", to + "@" + server, from + "@" + server, reply, null));
                }
            } else {
                deliver(to, xml);
            }
        }
        return new JSONObject().fluentPut("msgID", id).fluentPut("touser", to).toJSONString();
    }

    /** A service account's answer, from the content type and body of what it was sent. */
    private String answerTo(Element m) {
        String type = property(m, "contentType");
        Element body = child(m, "body");
        String text = body == null ? "" : body.getTextContent();
        if (type == null || "0".equals(type)) {
            return text.trim().isEmpty() ? null : "收到：" + text.trim();
        }
        switch (type) {
            case "1":
                return "收到一张图片";
            case "2":
                return "收到一段语音（" + property(m, "totalTime") + "秒）";
            case "4":
                Element label = body == null ? null : child(body, "label");
                return "收到位置：" + (label == null ? "" : label.getTextContent());
            default:
                return "收到";
        }
    }

    private String stanza(String type, String from, String to, String text, String memberJid) {
        StringBuilder sb = new StringBuilder();
        sb.append("<message id=\"S").append(nextId++).append("\" type=\"").append(type).append("\" from=\"").append(from)
                .append("\" to=\"").append(to).append("\"><body xmlns=\"paic:msg:extbody\"><![CDATA[").append(text)
                .append("]]></body><properties xmlns=\"").append(PROPERTIES_NS).append("\">");
        prop(sb, "contentType", "0");
        prop(sb, "createCST", String.valueOf(System.currentTimeMillis()));
        if (memberJid != null) {
            prop(sb, "msgFrom", memberJid);
        }
        return sb.append("</properties></message>").toString();
    }

    private static void prop(StringBuilder sb, String name, String value) {
        sb.append("<property><name>").append(name).append("</name><value>").append(ImCodec.xml(value)).append("</value></property>");
    }

    /** The same stanza with new from and to on its root element. */
    private static String retarget(String xml, String from, String to) {
        int end = xml.indexOf('>');
        String head = xml.substring(0, end);
        head = head.replaceFirst("\\sfrom=\"[^\"]*\"", "").replaceFirst("\\sto=\"[^\"]*\"", "");
        return head + " from=\"" + from + "\" to=\"" + to + "\"" + xml.substring(end);
    }

    /** offlinemessage document with everything waiting for the user; confirmed by offmsgrandom. */
    synchronized String fetchOffline(String username, String rootName) {
        List<String> waiting = offline(username);
        String random = token(6);
        StringBuilder sb = new StringBuilder("<").append(rootName).append(" offmsgrandom=\"").append(random)
                .append("\" isend=\"true\"><msglist>");
        for (String s : waiting) {
            int close = s.lastIndexOf("</message>");
            sb.append(s, 0, close).append("<delay xmlns=\"urn:xmpp:delay\"/><x xmlns=\"jabber:x:delay\"/></message>");
        }
        sb.append("</msglist></").append(rootName).append(">");
        handedOut.put(random, new ArrayList<>(waiting));
        return sb.toString();
    }

    synchronized void confirmOffline(String username, String random) {
        List<String> done = handedOut.remove(random);
        if (done != null) {
            offline(username).removeAll(done);
        }
    }

    // ================================================================ users and friends

    JSONObject profile(String username) {
        JSONObject u = users.get(username);
        JSONObject p = new JSONObject();
        p.put("username", username);
        p.put("jid", username + "@" + server);
        for (String k : new String[] {"name", "sex", "signature", "mobilephone", "heartid", "region", "albumurl", "email"}) {
            p.put(k, u.getString(k) == null ? "" : u.getString(k));
        }
        return p;
    }

    /** The user's own profile changes (nickname, sex, signature, ...): what is sent is kept and read back by the syncs. */
    synchronized void updateProfile(String username, JSONObject req) {
        JSONObject u = users.get(username);
        for (String k : new String[] {"name", "realname", "sex", "signature", "mobilephone", "region", "albumurl"}) {
            if (req.containsKey(k)) {
                u.put(k, req.getString(k));
            }
        }
        version++;
    }

    synchronized JSONObject baseUser(String username) {
        return profile(username).fluentPut("version", String.valueOf(version));
    }

    synchronized JSONObject roster(String username) {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> f : friendsOf(username).entrySet()) {
            JSONObject item = profile(f.getKey());
            item.put("nickname", f.getValue());
            item.put("sub", "3");
            item.put("groupName", blacklist(username).contains(f.getKey()) ? "blacklist" : "");
            item.put("source", "");
            list.add(item);
        }
        return new JSONObject().fluentPut("list", list).fluentPut("isEnd", true).fluentPut("version", String.valueOf(version))
                .fluentPut("totalPage", 1).fluentPut("totalRecord", list.size()).fluentPut("pageNo", 1);
    }

    private Map<String, String> friendsOf(String username) {
        return friends.computeIfAbsent(username, k -> new LinkedHashMap<>());
    }

    private Set<String> blacklist(String username) {
        return blacklists.computeIfAbsent(username, k -> new LinkedHashSet<>());
    }

    private void befriend(String a, String b) {
        friendsOf(a).putIfAbsent(b, "");
        friendsOf(b).putIfAbsent(a, "");
        version++;
    }

    /** Adds a friend (both ways: the other side agrees at once). Null when there is no such user. */
    synchronized JSONObject addFriend(String username, String jid) {
        String other = local(jid);
        if (!users.containsKey(other) || other.equals(username)) {
            return null;
        }
        befriend(username, other);
        return profile(other).fluentPut("rosterstatus", "3").fluentPut("group", "").fluentPut("source", "");
    }

    synchronized boolean removeFriend(String username, String jid) {
        String other = local(jid);
        boolean had = friendsOf(username).remove(other) != null;
        friendsOf(other).remove(username);
        blacklist(username).remove(other);
        version++;
        return had;
    }

    /** groupName 2 puts the friend on the black list, 1 takes him off. */
    synchronized boolean setBlacklisted(String username, String jid, boolean black) {
        String other = local(jid);
        if (!friendsOf(username).containsKey(other)) {
            return false;
        }
        if (black) {
            blacklist(username).add(other);
        } else {
            blacklist(username).remove(other);
        }
        version++;
        return true;
    }

    synchronized boolean setRemark(String username, String jid, String remark) {
        String other = local(jid);
        if (!friendsOf(username).containsKey(other)) {
            return false;
        }
        friendsOf(username).put(other, remark == null ? "" : remark);
        version++;
        return true;
    }

    synchronized JSONObject findByUsername(String username) {
        return users.containsKey(username) ? profile(username) : null;
    }

    synchronized JSONObject findByCustomId(String sys, String customId) {
        String u = byCustomId.get(sys + ":" + customId);
        return u == null ? null : profile(u);
    }

    /** Users whose username, name, phone or heart id contains the text. */
    synchronized JSONArray search(String me, String text) {
        JSONArray out = new JSONArray();
        if (text == null || text.trim().isEmpty()) {
            return out;
        }
        String t = text.trim();
        for (JSONObject u : users.values()) {
            String name = u.getString("username");
            if (name.equals(me)) {
                continue;
            }
            for (String k : new String[] {"username", "name", "mobilephone", "heartid", "customId"}) {
                String v = u.getString(k);
                if (v != null && v.contains(t)) {
                    out.add(profile(name).fluentPut("sub", friendsOf(me).containsKey(name) ? "3" : ""));
                    break;
                }
            }
        }
        return out;
    }

    // ================================================================ groups

    private void touch(JSONObject g) {
        version++;
        g.put("gversion", version);
    }

    synchronized JSONObject createGroup(String owner, String name, String type, List<String> invited, String portrait) {
        String id = "G" + (910000 + nextId++);
        JSONArray members = new JSONArray();
        members.add(owner);
        for (String u : invited) {
            if (users.containsKey(u) && !members.contains(u)) {
                members.add(u);
            }
        }
        JSONObject g = new JSONObject().fluentPut("groupId", id).fluentPut("name", name).fluentPut("groupType", type == null ? "0" : type)
                .fluentPut("maxUsers", 200).fluentPut("owner", owner).fluentPut("members", members)
                .fluentPut("portraitUrl", portrait == null ? "" : portrait);
        groups.put(id, g);
        touch(g);
        return g;
    }

    /** Error text, or null when the users were added. */
    synchronized String invite(String username, String groupId, List<String> invited) {
        JSONObject g = groups.get(groupId);
        if (g == null) {
            return "群组不存在";
        }
        JSONArray members = g.getJSONArray("members");
        if (!members.contains(username)) {
            return "您不在该群组中";
        }
        if (members.size() + invited.size() > g.getIntValue("maxUsers")) {
            return "群成员已满";
        }
        List<String> added = new ArrayList<>();
        for (String u : invited) {
            if (users.containsKey(u) && !members.contains(u)) {
                members.add(u);
                added.add(u);
            }
        }
        touch(g);
        for (String u : added) {
            tellMembers(g, joinNotice(g, u, name(username) + "邀请" + name(u) + "加入了群聊"), null);
        }
        return null;
    }

    synchronized String join(String username, String groupId) {
        JSONObject g = groups.get(groupId);
        if (g == null) {
            return "群组不存在";
        }
        JSONArray members = g.getJSONArray("members");
        if (!members.contains(username)) {
            if (members.size() >= g.getIntValue("maxUsers")) {
                return "群成员已满";
            }
            members.add(username);
            touch(g);
            tellMembers(g, joinNotice(g, username, name(username) + "加入了群聊"), null);
        }
        return null;
    }

    synchronized String kick(String username, String groupId, String kicked) {
        JSONObject g = groups.get(groupId);
        if (g == null) {
            return "群组不存在";
        }
        if (!username.equals(g.getString("owner"))) {
            return "只有群主可以移除成员";
        }
        if (kicked.equals(username) || !g.getJSONArray("members").remove(kicked)) {
            return "该成员不在群组中";
        }
        touch(g);
        tellMembers(g, notify("KICK_ROOM", g, kicked, name(kicked) + "被移出了群聊"), kicked);
        return null;
    }

    synchronized String quit(String username, String groupId) {
        JSONObject g = groups.get(groupId);
        if (g == null || !g.getJSONArray("members").remove(username)) {
            return "您不在该群组中";
        }
        if (username.equals(g.getString("owner"))) {
            JSONArray members = g.getJSONArray("members");
            if (members.isEmpty()) {
                groups.remove(groupId);
                version++;
                return null;
            }
            g.put("owner", members.getString(0));
        }
        touch(g);
        tellMembers(g, notify("LEAVE_ROOM", g, username, name(username) + "退出了群聊"), null);
        return null;
    }

    synchronized String rename(String username, String groupId, String name) {
        JSONObject g = groups.get(groupId);
        if (g == null || !g.getJSONArray("members").contains(username)) {
            return "您不在该群组中";
        }
        g.put("name", name);
        g.put("nameStatus", "1");
        touch(g);
        return null;
    }

    /** Notice to the members of a group that someone left or was removed (read by LeaveRoomMessageProcessor). */
    private String notify(String command, JSONObject g, String who, String content) {
        return "<message id=\"S" + (nextId++) + "\" type=\"normal\" from=\"" + g.getString("groupId") + "@" + conference
                + "\" to=\"" + server + "\"><notify xmlns=\"paic:msg:note\"><command>" + command + "</command><leavejid>" + who + "@"
                + server + "</leavejid><ownerJid>" + g.getString("owner") + "@" + server + "</ownerJid><content>" + ImCodec.xml(content)
                + "</content><createcst>" + System.currentTimeMillis() + "</createcst></notify></message>";
    }

    /** Notice to the members of a group that someone joined (read by JoinRoomMessageProcessor: the resource of from is the joiner's nickname). */
    private String joinNotice(JSONObject g, String who, String content) {
        return "<message id=\"S" + (nextId++) + "\" type=\"normal\" from=\"" + g.getString("groupId") + "@" + conference + "/"
                + ImCodec.xml(name(who)) + "\" to=\"" + server + "\"><notify xmlns=\"paic:msg:note\"><command>JOIN_ROOM</command><jid>"
                + who + "@" + server + "</jid><content>" + ImCodec.xml(content) + "</content><createcst>" + System.currentTimeMillis()
                + "</createcst></notify></message>";
    }

    private void tellMembers(JSONObject g, String stanza, String also) {
        for (Object o : g.getJSONArray("members")) {
            deliver((String) o, stanza);
        }
        if (also != null) {
            deliver(also, stanza);
        }
    }

    synchronized JSONObject groupInfo(String groupId) {
        JSONObject g = groups.get(groupId);
        if (g == null) {
            return null;
        }
        return new JSONObject().fluentPut("groupId", groupId).fluentPut("name", g.getString("name")).fluentPut("groupType", g.getString("groupType"))
                .fluentPut("maxUsers", g.getIntValue("maxUsers")).fluentPut("portraitUrl", g.getString("portraitUrl") == null ? "" : g.getString("portraitUrl"))
                .fluentPut("number", g.getJSONArray("members").size()).fluentPut("nameStatus", g.getString("nameStatus") == null ? "0" : g.getString("nameStatus"))
                .fluentPut("gversion", String.valueOf(g.getLongValue("gversion")));
    }

    synchronized JSONArray members(String groupId, List<String> only) {
        JSONObject g = groups.get(groupId);
        JSONArray out = new JSONArray();
        if (g == null) {
            return out;
        }
        for (Object o : g.getJSONArray("members")) {
            String u = (String) o;
            if (only != null && !only.isEmpty() && !only.contains(u)) {
                continue;
            }
            JSONObject p = users.get(u);
            out.add(new JSONObject().fluentPut("groupId", groupId).fluentPut("jid", u + "@" + server)
                    .fluentPut("nickName", "").fluentPut("userNick", p == null ? u : p.getString("name"))
                    .fluentPut("status", "0").fluentPut("memberPortrait", p == null || p.getString("albumurl") == null ? "" : p.getString("albumurl"))
                    .fluentPut("affiliation", u.equals(g.getString("owner")) ? "10" : "20"));
        }
        return out;
    }

    /** The groups the user is in, as the group-change sync reads them. */
    synchronized JSONObject groupChanges(String username) {
        JSONArray list = new JSONArray();
        JSONArray versions = new JSONArray();
        for (JSONObject g : groups.values()) {
            if (!g.getJSONArray("members").contains(username)) {
                continue;
            }
            list.add(groupInfo(g.getString("groupId")).fluentPut("adrBookStatus", "1").fluentPut("mark", "A").fluentPut("msgRendSwitch", "1"));
            versions.add(new JSONObject().fluentPut("groupId", g.getString("groupId")).fluentPut("gversion", String.valueOf(g.getLongValue("gversion"))));
        }
        return new JSONObject().fluentPut("groupList", list.toJSONString()).fluentPut("gvList", versions.toJSONString())
                .fluentPut("isEnd", true).fluentPut("version", String.valueOf(version));
    }

    synchronized long version() {
        return version;
    }

    private String name(String username) {
        JSONObject u = users.get(username);
        return u == null || u.getString("name") == null ? username : u.getString("name");
    }

    // ================================================================ xml helpers

    static String local(String jid) {
        if (jid == null) {
            return "";
        }
        int at = jid.indexOf('@');
        return at < 0 ? jid : jid.substring(0, at);
    }

    static Element parse(String xml) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        } catch (Exception e) {
            return null;
        }
    }

    static Element child(Element e, String name) {
        NodeList l = e.getChildNodes();
        for (int i = 0; i < l.getLength(); i++) {
            Node n = l.item(i);
            if (n instanceof Element && name.equals(((Element) n).getTagName())) {
                return (Element) n;
            }
        }
        return null;
    }

    static String property(Element m, String name) {
        Element props = child(m, "properties");
        if (props == null) {
            return null;
        }
        NodeList l = props.getElementsByTagName("property");
        for (int i = 0; i < l.getLength(); i++) {
            Element p = (Element) l.item(i);
            Element n = child(p, "name");
            Element v = child(p, "value");
            if (n != null && name.equals(n.getTextContent())) {
                return v == null ? null : v.getTextContent();
            }
        }
        return null;
    }
}
