package standin.trade;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.wellebex.sdk.core.packet.table.TablePacket;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The info subsystem (202) of the trade stand-in: the info services (a tree whose site codes and
 * service numbers grow one level longer), their articles with paging, article contents, and the
 * message centre with each user's read marks. Services, articles and messages come from info.tsv;
 * the read marks are the desk's state, so a message marked read shows as read in the next list.
 * Card logins (710106 with an account) are checked against the golden idea cards of GoldenIdeaDesk.
 * A stock's info index (207) lists the articles that name the stock (its name from the market file).
 * A stock's F10 (index 501, content 502) is made from its entry in http-data.json's f10.
 */
class InfoDesk {

    static final int SUB_SYSTEM = 202;
    /** the info service lists of the older info screens go to subsystem 115 */
    static final int SUB_SYSTEM_SERIALS = 115;
    static final int SERVICES = 20018;
    static final int SERIALS = 20526;
    static final int CONTENT = 20524;
    static final int INDEX = 730011;
    static final int ATTACHMENT = 730012;
    static final int VERIFY = 710106;
    static final int MESSAGES = 730003;
    static final int MESSAGE_CONTENT = 731004;
    static final int MARK_READ = 20031;
    /** a stock's info index (the older stock detail's info list) */
    static final int STOCK_INDEX = 207;
    /** the full F10 page: a stock's F10 sections and a section's text */
    static final int F10_INDEX = 501;
    static final int F10_CONTENT = 502;
    /** the F10 sections: the f10 entry's part, then its title */
    private static final String[] F10_SECTIONS = {"companyInfo", "公司概况", "indicators", "财务指标", "reminder", "投资提醒"};
    private static final Map<String, String> F10_LABELS = new HashMap<String, String>();
    static {
        for (String kv : ("AREA=所属地区,INDUSTRY=所属行业,LISTDATE=上市日期,PRICE=发行价(元),CAPITAL=总股本(万股),LEGALPER=法人代表,"
                + "BUSINESS=主营业务,SCOPE=经营范围,RARNPER=每股收益(元),NETWORTH=净资产(元),OPERATEARN=营业收入(元),"
                + "CHANGEOPERAT=营业收入同比(%),NETPROFIT=净利润(元),CHANGENET=净利润同比(%),CROSSPROFIT=毛利率(%),"
                + "NETRATEPROFIT=净利率(%),ASSETRETURN=净资产收益率(%),DEBTRATIO=资产负债率(%),REDUCERIGHT=分红方案,"
                + "REDUCETIME=除权除息日,HOLDERMET=股东大会,HOLDERMETTIME=股东大会日期,ALLOCATION=配股,ALLOCATIONTIME=配股日期,"
                + "TABLEANNOUNCE=定期报告,TABLEANNOUNCETIME=披露日期,PRELIMINARYRESULT=业绩预告,CHANGEREASON=变动原因").split(",")) {
            F10_LABELS.put(kv.split("=")[0], kv.split("=")[1]);
        }
    }

    static class Service {
        String site, no, parent, name, lock;
    }

    static class Article {
        String serial, service, date, time, title, summary, content;
    }

    static class Message {
        String id, date, time, title, content;
    }

    private static InfoDesk instance;

    private final List<Service> services = new ArrayList<Service>();
    private final List<Article> articles = new ArrayList<Article>();
    private final List<Message> messages = new ArrayList<Message>();
    /** user -> ids of the messages the user has read */
    private final Map<String, Set<String>> read = new HashMap<String, Set<String>>();
    /** http-data.json's f10: each quoted stock's entry, by code.market */
    private JSONObject f10;

    static synchronized InfoDesk get() {
        if (instance == null) {
            InfoDesk d = new InfoDesk();
            try {
                File f = TradeServer.findFile("stubs/standin/trade/info.tsv");
                for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                    if (line.trim().isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] r = line.split("\t", -1);
                    if (r[0].equals("service")) {
                        Service s = new Service();
                        s.site = r[1];
                        s.no = r[2];
                        s.parent = r[3];
                        s.name = r[4];
                        s.lock = r[5];
                        d.services.add(s);
                    } else if (r[0].equals("article")) {
                        Article a = new Article();
                        a.serial = r[1];
                        a.service = r[2];
                        a.date = r[3];
                        a.time = r[4];
                        a.title = r[5];
                        a.summary = r[6];
                        a.content = r[7];
                        d.articles.add(a);
                    } else if (r[0].equals("message")) {
                        Message m = new Message();
                        m.id = r[1];
                        m.date = r[2];
                        m.time = r[3];
                        m.title = r[4];
                        m.content = r[5];
                        d.messages.add(m);
                    }
                }
                d.f10 = JSON.parseObject(new String(Files.readAllBytes(TradeServer.findFile("stubs/standin/http/http-data.json").toPath()),
                        StandardCharsets.UTF_8), Feature.OrderedField).getJSONObject("f10");
            } catch (IOException e) {
                throw new IllegalStateException("info.tsv: " + e, e);
            }
            instance = d;
        }
        return instance;
    }

    static boolean handles(TablePacket req) {
        int f = req.getFunctionId();
        return (req.getSubSystemNo() == SUB_SYSTEM || req.getSubSystemNo() == SUB_SYSTEM_SERIALS) && (f == SERVICES || f == SERIALS || f == CONTENT || f == INDEX
                || f == ATTACHMENT || f == VERIFY || f == MESSAGES || f == MESSAGE_CONTENT || f == MARK_READ || f == STOCK_INDEX
                || f == F10_INDEX || f == F10_CONTENT);
    }

    private static String p(TablePacket req, String name) {
        String v = req.getInfoByParam(name);
        return v == null ? "" : v.trim();
    }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    synchronized void answer(TablePacket req, TablePacket rep, Map<String, TradeBook.Stock> market) throws TradeBook.Refused {
        switch (req.getFunctionId()) {
            case STOCK_INDEX:
                stockIndex(req, rep, market);
                break;
            case F10_INDEX:
            case F10_CONTENT:
                f10(req, rep);
                break;
            case SERVICES:
                for (Service s : services) {
                    if (s.site.startsWith(p(req, "site"))) {
                        service(rep, s);
                    }
                }
                break;
            case SERIALS:
                serials(articlesOf(p(req, "service_no")), num(p(req, "position_str"), 0), num(p(req, "request_num"), 20), rep);
                break;
            case INDEX: {
                List<Article> list = articlesOf(p(req, "service_no").isEmpty() ? p(req, "info_service") : p(req, "service_no"));
                String countField = !p(req, "request_count").isEmpty() ? "request_count" : !p(req, "row_count").isEmpty() ? "row_count" : "request_num";
                int count = num(p(req, countField), 20);
                int start = p(req, "page_no").isEmpty() ? num(p(req, "start_position"), 1) - 1 : (num(p(req, "page_no"), 1) - 1) * count;
                for (int i = Math.max(0, start); i < list.size() && i < start + count; i++) {
                    article(rep, list.get(i), i + 1);
                }
                break;
            }
            case CONTENT: {
                for (Article a : articles) {
                    if (a.serial.equals(p(req, "serial_no"))) {
                        rep.appendRow();
                        rep.setInfoByParam("serial_no", a.serial);
                        rep.setInfoByParam("content", a.content);
                    }
                }
                break;
            }
            case ATTACHMENT:
                // the articles here have no attachments
                break;
            case VERIFY:
                verify(req, rep);
                break;
            case MESSAGES:
                messages(req, rep);
                break;
            case MESSAGE_CONTENT:
                for (Message m : messages) {
                    if (m.id.equals(p(req, "msg_id"))) {
                        rep.appendRow();
                        rep.setInfoByParam("msg_id", m.id);
                        rep.setInfoByParam("content", m.content);
                    }
                }
                break;
            case MARK_READ:
                readBy(p(req, "user_id")).add(p(req, "msg_id"));
                rep.appendRow();
                rep.setInfoByParam("msg_id", p(req, "msg_id"));
                break;
            default:
                break;
        }
    }

    /**
     * 207: the articles that name the stock, or any of the comma-separated stocks (by name or code), newest first,
     * a page from "begin" of "count" rows.
     */
    private void stockIndex(TablePacket req, TablePacket rep, Map<String, TradeBook.Stock> market) {
        List<Article> list = new ArrayList<Article>();
        for (Article a : articles) {
            for (String code : p(req, "stock_code").split(",")) {
                String named = market.get(code.trim()) != null ? market.get(code.trim()).name : code.trim();
                if (!named.isEmpty() && (a.title + a.content).contains(named) && !list.contains(a)) {
                    list.add(a);
                }
            }
        }
        list.sort((x, y) -> (y.date + y.time).compareTo(x.date + x.time));
        int begin = Math.max(0, num(p(req, "begin"), 0));
        for (int i = begin; i < list.size() && i < begin + num(p(req, "count"), 20); i++) {
            Article a = list.get(i);
            rep.appendRow();
            rep.setInfoByParam("serial", a.serial);
            rep.setInfoByParam("title", a.title);
            rep.setInfoByParam("date", a.date);
            rep.setInfoByParam("c_group", a.service);
            rep.setInfoByParam("vc_file_path", "");
            rep.setInfoByParam("vc_title", a.title);
            rep.setInfoByParam("l_send_date", a.date);
            rep.setInfoByParam("l_send_time", a.time);
        }
    }

    /**
     * A stock's F10 file (file_path: its f10 key, e.g. 000858.SZ) is its sections' text one after another, a line
     * "label：value" for each field of the entry. 501 lists the stock's sections (title, file_path, offset, length);
     * 502 answers the text of the named file from offset for length.
     */
    private void f10(TablePacket req, TablePacket rep) {
        boolean index = req.getFunctionId() == F10_INDEX;
        for (String key : f10.keySet()) {
            if (!(index ? key.startsWith(p(req, "stock_code") + ".") : key.equals(p(req, "file_name")))) {
                continue;
            }
            StringBuilder file = new StringBuilder();
            for (int i = 0; i < F10_SECTIONS.length; i += 2) {
                int offset = file.length();
                for (Map.Entry<String, Object> field : f10.getJSONObject(key).getJSONObject(F10_SECTIONS[i]).entrySet()) {
                    file.append(F10_LABELS.getOrDefault(field.getKey(), field.getKey())).append('：').append(field.getValue()).append('\n');
                }
                if (index) {
                    rep.appendRow();
                    rep.setInfoByParam("title", F10_SECTIONS[i + 1]);
                    rep.setInfoByParam("file_path", key);
                    rep.setInfoByParam("offset", String.valueOf(offset));
                    rep.setInfoByParam("length", String.valueOf(file.length() - offset));
                }
            }
            if (!index) {
                int offset = num(p(req, "offset"), 0);
                rep.appendRow();
                rep.setInfoByParam("content", file.substring(offset, offset + num(p(req, "length"), 0)));
            }
        }
    }

    private void service(TablePacket rep, Service s) {
        rep.appendRow();
        rep.setInfoByParam("vc_service_site", s.site);
        rep.setInfoByParam("vc_service_name", s.name);
        rep.setInfoByParam("l_service_no", s.no);
        rep.setInfoByParam("l_parent_no", s.parent);
        rep.setInfoByParam("lock", s.lock);
    }

    /** The service's articles, newest first; a service with sub-services has those of its sub-services. */
    private List<Article> articlesOf(String serviceNo) {
        List<Article> list = new ArrayList<Article>();
        for (Article a : articles) {
            if (!serviceNo.isEmpty() && a.service.startsWith(serviceNo)) {
                list.add(a);
            }
        }
        list.sort((x, y) -> (y.date + y.time).compareTo(x.date + x.time));
        return list;
    }

    /** A page of a service's articles after the first {@code skip}; each row's position is its ordinal. */
    private static void serials(List<Article> list, int skip, int count, TablePacket rep) {
        for (int i = Math.max(0, skip); i < list.size() && i < skip + count; i++) {
            article(rep, list.get(i), i + 1);
        }
    }

    private static void article(TablePacket rep, Article a, int position) {
        rep.appendRow();
        rep.setInfoByParam("serial_no", a.serial);
        rep.setInfoByParam("title", a.title);
        rep.setInfoByParam("date", a.date);
        rep.setInfoByParam("time", a.time);
        rep.setInfoByParam("summary", a.summary);
        rep.setInfoByParam("content_type", "0");
        rep.setInfoByParam("info_type", "0");
        rep.setInfoByParam("position", String.valueOf(position));
        rep.setInfoByParam("info_id", a.serial);
        rep.setInfoByParam("info_date", a.date);
        rep.setInfoByParam("label_prefix", a.date);
        rep.setInfoByParam("label_suffix", a.time);
    }

    /**
     * 710106: with an account, a golden idea card login (its level on success); with a parent
     * service number (empty for all), the services under it with their locks; with a client id and
     * a service number, the client's level (every client may read the open services: level 1).
     */
    private void verify(TablePacket req, TablePacket rep) throws TradeBook.Refused {
        if (!p(req, "account").isEmpty()) {
            String level = GoldenIdeaDesk.get().cardLogin(p(req, "account"), p(req, "password"));
            rep.appendRow();
            rep.setInfoByParam("user_level", level);
            return;
        }
        if (req.getInfoByParam("parent_service_no") != null) {
            String parent = p(req, "parent_service_no");
            boolean member = !p(req, "client_id").isEmpty() || !p(req, "experience_no").isEmpty();
            for (Service s : services) {
                if (parent.isEmpty() || s.no.startsWith(parent) && !s.no.equals(parent)) {
                    rep.appendRow();
                    rep.setInfoByParam("l_service_no", s.no);
                    rep.setInfoByParam("vc_service_name", s.name);
                    rep.setInfoByParam("l_parent_no", s.parent);
                    rep.setInfoByParam("vc_service_site", s.site);
                    rep.setInfoByParam("lock", member ? "1" : s.lock);
                }
            }
            return;
        }
        rep.appendRow();
        rep.setInfoByParam("user_level", p(req, "client_id").isEmpty() ? "" : "1");
    }

    private Set<String> readBy(String user) {
        Set<String> s = read.get(user);
        if (s == null) {
            s = new HashSet<String>();
            read.put(user, s);
        }
        return s;
    }

    /** A page of the messages (newest first) from the 1-based "begin", all, read ("1") or unread ("0") ones. */
    private void messages(TablePacket req, TablePacket rep) {
        Set<String> readIds = readBy(p(req, "user_id"));
        String flag = p(req, "read_flag");
        List<Message> list = new ArrayList<Message>();
        for (Message m : messages) {
            boolean isRead = readIds.contains(m.id);
            if (flag.isEmpty() || flag.equals("1") == isRead) {
                list.add(m);
            }
        }
        int begin = Math.max(1, num(p(req, "begin"), 1));
        int count = num(p(req, "count"), 10);
        for (int i = begin - 1; i < list.size() && i < begin - 1 + count; i++) {
            Message m = list.get(i);
            String status = readIds.contains(m.id) ? "3" : "0";
            rep.appendRow();
            rep.setInfoByParam("msg_id", m.id);
            rep.setInfoByParam("message_id", m.id);
            rep.setInfoByParam("title", m.title);
            rep.setInfoByParam("push_msg_title", m.title);
            rep.setInfoByParam("date", m.date);
            rep.setInfoByParam("create_date", m.date);
            rep.setInfoByParam("create_time", m.time);
            rep.setInfoByParam("receipt_status", status);
            rep.setInfoByParam("push_receipt_status", status);
            rep.setInfoByParam("read_flag", status.equals("0") ? "0" : "1");
            rep.setInfoByParam("total_count", String.valueOf(list.size()));
        }
    }
}
