package standin.anydoor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The anydoor config/plugin/message service of the stand-in (see {@link AnydoorServer}): one
 * method per request name the module sends (common/ADConfigManager names them), each computing its
 * answer from the request and the state first read from anydoor-data.json. Answers have the
 * module's shape {"code": "0", "message": "", "body": ...}. The read states the module reports
 * (readMsgIds) are kept per user, so the next pull and the tile badges show them.
 */
public class AnydoorService {

    private final JSONObject data;
    private final String base;
    private final long startTime = System.currentTimeMillis();
    /** Message ids read, per user (mamcId, or "device:" + deviceId before sign-in). */
    private final Map<String, Set<String>> readBy = new HashMap<String, Set<String>>();

    public AnydoorService(JSONObject data, String base) {
        this.data = data;
        this.base = base;
    }

    /** The answer to request name with form parameters p, or null for an unknown name. */
    public synchronized JSONObject handle(String name, Map<String, String> p, String body) {
        switch (name) {
            case "getGenericCfg":
                return ok(genericConfig());
            case "isOpen":
                return ok(new JSONObject().fluentPut("isOpen",
                        data.getJSONArray("closedApps").contains(p.get("appId")) ? "N" : "Y"));
            case "getPluginList":
                return ok(pluginList(p));
            case "bizMsg":
                return ok(bizMessage(p));
            case "pullMsg":
            case "pullMsgV2":
                return ok(pull(p, "pullMsgV2".equals(name)));
            case "getAppLoadingList":
                return ok(new JSONObject().fluentPut("dataVersion", data.getString("pluginVersion"))
                        .fluentPut("data", data.getJSONArray("apps")));
            case "getBlueOperationMsg":
                return ok(new JSONObject().fluentPut("msgList", absolute(data.getJSONArray("operationMessages"), "url")));
            case "getVoiceCommandMapperList":
                return ok(new JSONObject().fluentPut("list", data.getJSONArray("voiceCommands")));
            case "getNewWebCacheManifest":
                return webCacheManifest(body);
            default:
                return null;
        }
    }

    private static JSONObject ok(Object body) {
        return new JSONObject().fluentPut("code", "0").fluentPut("message", "").fluentPut("body", body);
    }

    private JSONObject genericConfig() {
        JSONObject cfg = (JSONObject) data.getJSONObject("config").clone();
        cfg.put("msgCenterUrl", base + cfg.remove("msgCenterPage"));
        return cfg;
    }

    private String absolute(String url) {
        if (url == null || url.contains("://") || !url.endsWith(".html")) {
            return url;
        }
        return base + url;
    }

    private JSONArray absolute(JSONArray list, String field) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject o = (JSONObject) list.getJSONObject(i).clone();
            o.put(field, absolute(o.getString(field)));
            out.add(o);
        }
        return out;
    }

    /** The tile list; only the version when the module already has the current one. */
    private JSONObject pluginList(Map<String, String> p) {
        String version = data.getString("pluginVersion");
        JSONObject body = new JSONObject().fluentPut("dataVersion", version).fluentPut("appId", p.get("appId"));
        if (version.equals(p.get("dataVersion"))) {
            return body;
        }
        JSONArray plugins = absolute(data.getJSONArray("plugins"), "url");
        for (int i = 0; i < plugins.size(); i++) {
            JSONObject o = plugins.getJSONObject(i);
            if ("Y".equals(o.getString("hasMessage"))) {
                o.put("messageUrl", base + "bizMsg");
            }
            o.remove("businessType");
        }
        return body.fluentPut("data", plugins);
    }

    private String user(Map<String, String> p) {
        String mamcId = p.get("mamcId");
        return mamcId != null && !mamcId.isEmpty() ? mamcId : "device:" + p.get("deviceId");
    }

    private Set<String> readSet(String user) {
        Set<String> s = readBy.get(user);
        if (s == null) {
            s = new HashSet<String>();
            readBy.put(user, s);
        }
        return s;
    }

    private long msgTime(JSONObject m) {
        return startTime - m.getLongValue("minutesAgo") * 60000L;
    }

    private boolean addressedTo(JSONObject m, String mamcId) {
        if (!"2".equals(m.getString("msgType"))) {
            return true;
        }
        String to = m.getString("to");
        return mamcId != null && !mamcId.isEmpty() && ("*".equals(to) || mamcId.equals(to));
    }

    private static long number(String s, long def) {
        try {
            return s == null || s.isEmpty() ? def : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Messages for this user after the start times (and up to the end times of a v2 window), newest
     * first, at most the page sizes; the read ids the module sends are stored first.
     */
    private JSONObject pull(Map<String, String> p, boolean window) {
        String mamcId = p.get("mamcId");
        Set<String> read = readSet(user(p));
        String readIds = p.get("readMsgIds");
        if (readIds != null && !readIds.isEmpty()) {
            for (String id : readIds.split(",")) {
                read.add(id.trim());
            }
        }
        List<JSONObject> pub = new ArrayList<JSONObject>();
        List<JSONObject> pri = new ArrayList<JSONObject>();
        JSONArray messages = data.getJSONArray("messages");
        for (int i = 0; i < messages.size(); i++) {
            JSONObject m = messages.getJSONObject(i);
            if (!addressedTo(m, mamcId)) {
                continue;
            }
            boolean isPrivate = "2".equals(m.getString("msgType"));
            String prefix = isPrivate ? "private" : "public";
            long t = msgTime(m);
            if (t <= number(p.get(prefix + "StartTime"), 0)
                    || (window && t > number(p.get(prefix + "EndTime"), Long.MAX_VALUE))) {
                continue;
            }
            JSONObject item = new JSONObject();
            for (String k : new String[]{"pullMessageId", "msgType", "businessType", "businessTypeTxt", "msgTitle",
                    "msgContent", "isProtected", "actionType", "actionValue"}) {
                if (m.containsKey(k)) {
                    item.put(k, m.getString(k));
                }
            }
            item.put("msgTime", String.valueOf(t));
            item.put("appId", p.get("appId"));
            item.put("isReaded", read.contains(m.getString("pullMessageId")) ? "2" : "1");
            if (isPrivate) {
                item.put("userId", mamcId);
            }
            (isPrivate ? pri : pub).add(item);
        }
        JSONArray list = new JSONArray();
        addNewest(list, pub, (int) number(p.get("publicPageNum"), Integer.MAX_VALUE));
        addNewest(list, pri, (int) number(p.get("privatePageNum"), Integer.MAX_VALUE));
        return new JSONObject().fluentPut("pullMsgList", list)
                .fluentPut("pullTime", String.valueOf(System.currentTimeMillis()))
                .fluentPut("clientNo", mamcId == null ? "" : "C" + mamcId)
                .fluentPut("memberId", mamcId == null ? "" : mamcId);
    }

    private static void addNewest(JSONArray out, List<JSONObject> items, int max) {
        items.sort((a, b) -> Long.compare(Long.parseLong(b.getString("msgTime")), Long.parseLong(a.getString("msgTime"))));
        for (int i = 0; i < items.size() && i < max; i++) {
            out.add(items.get(i));
        }
    }

    /** A tile's badge: the user's unread messages of the tile's business type. */
    private JSONObject bizMessage(Map<String, String> p) {
        String uid = p.get("pluginUid");
        String type = null;
        JSONArray plugins = data.getJSONArray("plugins");
        for (int i = 0; i < plugins.size(); i++) {
            if (plugins.getJSONObject(i).getString("pluginUid").equals(uid)) {
                type = plugins.getJSONObject(i).getString("businessType");
            }
        }
        Set<String> read = readSet(user(p));
        int unread = 0;
        JSONArray messages = data.getJSONArray("messages");
        for (int i = 0; i < messages.size(); i++) {
            JSONObject m = messages.getJSONObject(i);
            if (type != null && type.equals(m.getString("businessType")) && addressedTo(m, p.get("mamcId"))
                    && !read.contains(m.getString("pullMessageId"))) {
                unread++;
            }
        }
        return new JSONObject().fluentPut("disMsgCount", String.valueOf(unread))
                .fluentPut("disSubTitle", unread > 0 ? unread + "条未读" : null);
    }

    /** The stand-in has no H5 packages: every plugin asked about is up to date (code 21). */
    private JSONObject webCacheManifest(String body) {
        JSONObject req = body == null || body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
        JSONArray plugins = new JSONArray();
        JSONArray asked = req.getJSONArray("plugins");
        for (int i = 0; asked != null && i < asked.size(); i++) {
            plugins.add(new JSONObject().fluentPut("pluginId", asked.getJSONObject(i).getString("pluginId"))
                    .fluentPut("pluginVersion", asked.getJSONObject(i).getString("pluginVersion"))
                    .fluentPut("resultCode", 21));
        }
        return new JSONObject().fluentPut("requestId", req.getString("requestId")).fluentPut("resultCode", 21)
                .fluentPut("plugins", plugins);
    }

    /** A page of the stand-in: the message centre, or a plugin page named after its file. */
    public String page(String path) {
        if (path.endsWith("msgcenter.html")) {
            return MSG_CENTER_PAGE;
        }
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
        JSONArray plugins = data.getJSONArray("plugins");
        String title = name;
        for (int i = 0; i < plugins.size(); i++) {
            JSONObject o = plugins.getJSONObject(i);
            if (o.getString("url").endsWith(name + ".html")) {
                title = o.getString("title");
            }
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3></body></html>";
    }

    /** The message centre: lists the stored messages through the module's native bridge. */
    private static final String MSG_CENTER_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<title>消息中心</title></head><body><ul id=\"list\"></ul><script>\n"
            + "function show(r){var ul=document.getElementById('list');ul.innerHTML='';"
            + "(r.pullMsgList||[]).forEach(function(m){var li=document.createElement('li');"
            + "li.textContent=(m.isReaded=='1'?'● ':'')+m.msgTitle+'：'+m.msgContent;"
            + "li.onclick=function(){window.HFNativeBridge.call('changeMsgStatus','load','fail',"
            + "JSON.stringify({id:m.pullMessageId,status:'2'}));};ul.appendChild(li);});}\n"
            + "function load(){window.HFNativeBridge.call('getMsgList','show','fail',"
            + "JSON.stringify({status:'0',pageNum:50,timestamp:String(Date.now()),businessType:'0',protectType:'0',hostType:'1'}));}\n"
            + "function fail(e){}\nif(window.HFNativeBridge){load();}\n</script></body></html>";
}
