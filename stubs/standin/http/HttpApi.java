/*
 * Answers the app's HTTP interfaces from one in-memory JSON state object. handle parses the body
 * as JSON only when it starts with "{", takes the session id from the "sid" cookie and dispatches
 * on the path to one handler per interface; a path with no case is tried as a bank/protocol/ path,
 * then by UserPagesApi, then under dzh/ by DzhData, and otherwise gets a 404 reply. Handlers find
 * the caller through user(), which tries the session map, then a tokenId, then userId, then
 * userCode or loginName; when none matches it throws NotSignedIn, which handle turns into status
 * 998. Handlers write into the shared state and into the sessions, ssoClients and codes maps, so
 * later requests read the changes; handle and page are synchronized, so calls to them on one
 * instance run one at a time. Bank cards, transfers, funds and quotes come from
 * TradeServer.book(), and the nextId counter and a Random with a fixed seed make the ids, tickets
 * and verification codes.
 */
package standin.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;

/**
 * The HTTP API of the stand-in (see {@link HttpStandIn}): one method per interface the app
 * calls, each computing its reply from the request and the state (users, news, reports,
 * comments, stocks, ads ... first read from http-data.json). Stores change the state, so the
 * next read returns them. Replies have the shapes of the app's response beans.
 */
public class HttpApi {

    /** One reply: http code, json body and, for a new session, the cookie to set. */
    public static final class Reply {
        public final int httpCode;
        public final Object json;
        public final String setCookie;

        Reply(int httpCode, Object json, String setCookie) {
            this.httpCode = httpCode;
            this.json = json;
            this.setCookie = setCookie;
        }
    }

    /** A request as the handlers see it: query, json body, the user it belongs to. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> query;
        final JSONObject body;
        final String sid;

        Req(String method, String path, Map<String, String> query, JSONObject body, String sid) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.sid = sid;
        }

        /** A parameter from the body (top level or its "body" part) or the query. */
        String p(String name) {
            Object v = body.get(name);
            if (v == null && body.get("body") instanceof JSONObject) {
                v = body.getJSONObject("body").get(name);
            }
            if (v == null) {
                v = leaf(body.get("body"), name);
            }
            if (v == null) {
                v = query.get(name);
            }
            return v == null ? null : String.valueOf(v);
        }

        /** A value nested deeper in the body (the older bank requests group theirs: bankAccount, transfer.amount, query). */
        private static Object leaf(Object o, String name) {
            Object v = o instanceof JSONObject ? ((JSONObject) o).get(name) : null;
            if (v != null && !(v instanceof JSONObject) || !(o instanceof JSONObject)) {
                return v;
            }
            for (Object c : ((JSONObject) o).values()) {
                if ((v = leaf(c, name)) != null) {
                    return v;
                }
            }
            return null;
        }
    }

    private final JSONObject state;
    /** session id (cookie) or login token -> user id */
    private final Map<String, String> sessions = new HashMap<>();
    /** single sign-on session id -> the client it was checked for (loginName, a trade stand-in customer's client id) */
    private final Map<String, String> ssoClients = new HashMap<>();
    /** verification codes sent, by mobile number or random key */
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random(7);
    private int nextId = 1000;

    public HttpApi(JSONObject state) {
        this.state = state;
    }

    /** Thrown by {@link #user} for a request that names no known user. */
    static final class NotSignedIn extends RuntimeException {
    }

    public synchronized Reply handle(String method, String path, Map<String, String> query, String body, String cookie) {
        try {
            return answer(method, path, query, body, cookie);
        } catch (NotSignedIn e) {
            return new Reply(200, err(998, "请先登录"), null); // status 998: what the app reads as no (or a lapsed) login
        }
    }

    private Reply answer(String method, String path, Map<String, String> query, String body, String cookie) {
        JSONObject json = new JSONObject();
        if (body != null && body.trim().startsWith("{")) {
            json = JSON.parseObject(body);
        }
        String sid = null;
        if (cookie != null) {
            for (String c : cookie.split(";")) {
                if (c.trim().startsWith("sid=")) {
                    sid = c.trim().substring(4);
                }
            }
        }
        Req r = new Req(method, path, query, json, sid);
        String setCookie = null;
        Object out;
        switch (path) {
            case "time": out = ok().fluentPut("results", new JSONObject().fluentPut("timestamp", String.valueOf(System.currentTimeMillis()))); break;
            // user centre
            case "user/info": out = userInfo(r); break;
            case "user/detail": out = userDetail(r); break;
            case "user/photo": out = ok().fluentPut("results", user(r).getString("photo")); break;
            case "user/points": out = new JSONObject().fluentPut("code", "1").fluentPut("msg", "").fluentPut("points", user(r).getString("points")); break;
            case "user/coupon": out = new JSONObject().fluentPut("responseCode", "0").fluentPut("data", user(r).getJSONObject("coupon")); break;
            case "user/sign": out = sign(r); break;
            case "user/investment_type": out = ok().fluentPut("data", new JSONObject(user(r).getJSONObject("investment")).fluentPut("userCode", user(r).getString("clientId"))); break;
            case "user/first_trade": out = ok().fluentPut("result", standin.trade.TradeServer.book().hasTraded(r.p("uid")) ? 0 : 1); break;
            case "user/gem_status": out = ok().fluentPut("gemstatus", user(r).getIntValue("gemstatus")); break;
            case "user/assets": out = ok().fluentPut("account", user(r).getString("fundAccount")).fluentPut("results", assets(r)); break;
            case "user/stock_assets": out = ok().fluentPut("results", assets(r).getJSONObject("rmb")); break;
            case "user/accounts": out = accounts(r); break;
            case "licai/finance": out = ok().fluentPut("results", assets(r)); break;
            case "licai/assets": out = licai(r); break;
            case "licai/assets_app": out = licaiForApp(r); break;
            case "user/sso/check": {
                JSONObject u = user(r);
                String s = "S" + (nextId++);
                sessions.put(s, u.getString("userId"));
                ssoClients.put(s, r.p("loginName"));
                setCookie = "sid=" + s;
                out = new JSONObject().fluentPut("responseCode", "0").fluentPut("responseMsg", "");
                break;
            }
            case "user/identify_code": setCookie = "sid=C" + nextId; out = captcha("C" + (nextId++)); break;
            case "user/certificate": out = updateCertificate(r); break;
            case "user/name_pwd": out = setNamePassword(r); break;
            case "user/login_pwd": out = setLoginPassword(r); break;
            case "user/zd_account/list": out = zdAccounts(r); break;
            case "user/zd_account/activate": out = activate(r); break;
            case "rym/info": out = rym(r); break;
            // login, register, binding
            case "user/img_code":
            case "user/login/img_code": out = imageCode(r); break;
            case "user/msg_code": out = msgCode(r); break;
            case "user/mobile/login":
            case "user/mobile/register": out = mobileLogin(r); break;
            case "user/login/public_key": out = ok().fluentPut("results", new JSONObject().fluentPut("publicKey", publicKey()).fluentPut("timestamp", String.valueOf(System.currentTimeMillis())).fluentPut("random", String.valueOf(100000 + random.nextInt(900000)))); break;
            case "user/bind_account": out = bindAccount(r); break;
            case "user/bind_stock_account": out = bindStockAccount(r); break;
            case "bank/check_account": out = checkAccount(r); break;
            case "bank/third/check": out = thirdBank(r, false); break;
            case "bank/third/change": out = thirdBank(r, true); break;
            case "fund/monetary_info": out = monetaryFund(r); break;
            case "bank/rules": out = bankRules(); break;
            case "bank/card/list": out = bankCards(r); break;
            case "bank/card/add": out = done(standin.trade.TradeServer.book().addBankCard(r.p("account"), r.p("cardno"), r.p("extorg"), r.p("bankname"))); break;
            case "bank/card/main": out = done(standin.trade.TradeServer.book().setMainCard(r.p("account"), r.p("cardno"))); break;
            case "bank/to_security": out = transferDone(standin.trade.TradeServer.book().transferByCard(r.p("account"), r.p("cardno"), "1", r.p("amount"), password(r))); break;
            case "bank/to_bank": out = transferDone(standin.trade.TradeServer.book().transferByCard(r.p("account"), r.p("cardno"), "2", r.p("amount"), password(r))); break;
            case "bank/transfer/query": out = transferRecords(r); break;
            case "bank/account_transfer": out = transferDone(standin.trade.TradeServer.book().transferBetweenAccounts(r.p("account"), r.p("outaccount"), r.p("inaccount"), r.p("amount"))); break;
            case "bank/rapid_withdraw": out = ok().fluentPut("result", new JSONObject().fluentPut("isRapidWithdraw", 1).fluentPut("message", "")); break;
            case "yzt/time": out = new JSONObject().fluentPut("returnCode", "0000").fluentPut("returnMsg", "").fluentPut("data", new JSONObject().fluentPut("timestamp", String.valueOf(System.currentTimeMillis()))); break;
            case "yzt/register_bind":
            case "wx/register_bind": out = registerAndBind(r); break;
            case "yzt/login_bind":
            case "wx/login_bind": out = loginAndBind(r); break;
            // news, reports, comments, live
            case "news/list":
            case "news/feed": out = newsList(r); break;
            case "home/stock_info": r.query.put("limit", "3"); out = newsList(r); break;
            case "news/stock": out = stockNews(r); break;
            case "news/licai": out = channelNews(r, "licai"); break;
            case "news/wechat": out = channelNews(r, "wechat"); break;
            case "live/list": out = live(r); break;
            case "video/list": out = videoList(r); break;
            case "stock/f10": out = report(r); break;
            case "comment/list": out = comments(r); break;
            case "comment/submit": out = submitComment(r); break;
            case "comment/image": out = commentImage(r); break;
            // IM
            case "im/user_reg": out = imRegister(r); break;
            case "im/group/add": out = joinGroup(r); break;
            case "im/group/kick": out = kick(r); break;
            case "im/chat_list": out = chatList(r); break;
            // search, home widgets, ads and config
            case "search/info":
            case "search/trade": out = search(r); break;
            case "search/hot": out = hotStocks(); break;
            case "stock/smart": out = smartStocks(); break;
            case "stock/new/waiting": out = newStocks(r, false); break;
            case "stock/new/listed": out = newStocks(r, true); break;
            case "vstock/my_games": out = ok().fluentPut("results", user(r).getJSONArray("games")); break; // mock trading: the user's games (http-data.json)
            case "vstock/capital": out = gameCapital(r); break;
            case "stock/new/list": out = standin.trade.IpoDesk.get().newStockList(); break; // new-stock centre: today's and coming issues (trade stand-in's issues.tsv)
            case "home/config": out = homeConfig(); break;
            case "home/icons": out = ok().fluentPut("AppMainIcon", homeIcons()); break;
            case "home/stock_people": out = people(r); break;
            case "home/stock_selection": out = selection(); break;
            case "home/guess_you_like": out = guessYouLike(r); break;
            case "licai/banner": out = ok().fluentPut("responseCode", "0").fluentPut("data", state.getJSONArray("licaiBanners")); break;
            case "ads/list": out = new JSONObject().fluentPut("appAd", state.getJSONArray("ads")); break;
            // the bank-transfer page's ad (an ad service: nothing to show)
            case "ads/huodong/common/data/ad.json": out = ok().fluentPut("transferpage", new JSONObject().fluentPut("title", "").fluentPut("icon", "").fluentPut("link", "")); break;
            default:
                if (path.startsWith("bank/protocol/")) { out = bankProtocol(path.substring(14)); break; } // a deposit agreement: TYPE/BANKID
                if ((out = UserPagesApi.answer(state, path, () -> user(r))) != null) break; // older user pages (UserPagesApi)
                if (path.startsWith("dzh/") && (out = DzhData.answer(state, path.substring(4), json)) != null) break; // dazhihui data (DzhData)
                return new Reply(404, err(-1, "no such interface: " + path), null);
        }
        return new Reply(200, out, setCookie);
    }

    /** The page for a web address: a title and the address it was asked for. */
    public synchronized String page(String path, Map<String, String> query) {
        String title = state.getJSONObject("pages").getString(path);
        if (title == null) {
            title = path.replaceAll(".*/", "").replaceAll("\\.html?$", "");
        }
        String info = query.get("infocode");
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title).append("</title></head><body><h1>")
                .append(title).append("</h1>");
        if (info != null) {
            for (Object o : state.getJSONArray("news")) {
                JSONObject n = (JSONObject) o;
                if (info.equals(n.getString("infocode"))) {
                    b.append("<h2>").append(n.getString("title")).append("</h2><p>").append(n.getString("content")).append("</p>");
                }
            }
        }
        return b.append("</body></html>").toString();
    }

    // ---------------------------------------------------------------- helpers

    static JSONObject ok() {
        return new JSONObject().fluentPut("status", 1).fluentPut("errmsg", "");
    }

    static JSONObject err(int status, String msg) {
        return new JSONObject().fluentPut("status", status).fluentPut("errmsg", msg);
    }

    private JSONArray users() {
        return state.getJSONArray("users");
    }

    private JSONObject findUser(String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (Object o : users()) {
            JSONObject u = (JSONObject) o;
            if (value.equals(u.getString(field))) {
                return u;
            }
        }
        return null;
    }

    /**
     * The user a request belongs to: by its session cookie or token, else by the user id or
     * client number (userCode, loginName) it names; a request naming no known user is answered as
     * not signed in ({@link NotSignedIn}).
     */
    JSONObject user(Req r) {
        String id = r.sid != null ? sessions.get(r.sid) : null;
        if (id == null && r.p("tokenId") != null) {
            id = sessions.get(r.p("tokenId"));
        }
        JSONObject u = findUser("userId", id);
        if (u == null) {
            u = findUser("userId", r.p("userId"));
        }
        if (u == null) {
            u = findUser("clientId", r.p("userCode") != null ? r.p("userCode") : r.p("loginName"));
        }
        if (u == null) {
            throw new NotSignedIn();
        }
        return u;
    }

    /** The request's user, else a guest (comments and chat need no sign-in), known by the device it names. */
    private JSONObject userOrGuest(Req r) {
        try {
            return user(r);
        } catch (NotSignedIn e) {
            return new JSONObject().fluentPut("userId", r.p("deviceNum") == null ? "" : r.p("deviceNum"));
        }
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private JSONObject stock(String code) {
        for (Object o : state.getJSONArray("stocks")) {
            JSONObject s = (JSONObject) o;
            if (s.getString("code").equals(code)) {
                return s;
            }
        }
        return null;
    }

    /** A web page's full address on this stand-in (server_url before the html/... path). */
    private static String web(String path) {
        try {
            return HttpStandIn.readSettings().getProperty("server_url").trim() + path;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decrypts a password the app encrypted with the settings' public key; plain text passes as is. */
    String decrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] der = Base64.getDecoder().decode(state.getString("rsaPrivateKey"));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, key);
            return new String(c.doFinal(Base64.getDecoder().decode(text)), "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /** The public half of rsaPrivateKey (Base64 X.509), the key the app encrypts its login with. */
    private String publicKey() {
        try {
            java.security.interfaces.RSAPrivateCrtKey k = (java.security.interfaces.RSAPrivateCrtKey) KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(state.getString("rsaPrivateKey"))));
            return Base64.getEncoder().encodeToString(KeyFactory.getInstance("RSA")
                    .generatePublic(new java.security.spec.RSAPublicKeySpec(k.getModulus(), k.getPublicExponent())).getEncoded());
        } catch (Exception e) {
            return "";
        }
    }

    // ---------------------------------------------------------------- user centre

    private JSONObject userInfo(Req r) {
        JSONObject u = user(r);
        JSONObject contact = new JSONObject().fluentPut("email", u.getString("email")).fluentPut("postalcode", u.getString("postcode"))
                .fluentPut("address", new JSONObject().fluentPut("address", u.getString("address")))
                .fluentPut("phones", new JSONObject().fluentPut("mobile", u.getString("mobileNo")));
        JSONObject info = new JSONObject().fluentPut("account", u.getString("fundAccount")).fluentPut("idno", u.getString("idNo"))
                .fluentPut("idtype", u.getString("idType")).fluentPut("int_org", u.getString("branchNo")).fluentPut("sex", u.getIntValue("sex"))
                .fluentPut("risk", u.getString("risk")).fluentPut("name", u.getString("realName")).fluentPut("contactinfo", contact);
        return ok().fluentPut("userinfo", info);
    }

    private JSONObject userDetail(Req r) {
        JSONObject u = user(r);
        JSONObject d = new JSONObject();
        for (String k : new String[] {"userId", "userName", "mobileNo", "realName", "nickName", "idType", "idNo", "idBegDate", "idExpDate", "email"}) {
            d.put(k, u.get(k));
        }
        d.put("headPhotoUpdateTime", u.getString("photoTime"));
        JSONArray accounts = new JSONArray();
        if (u.getString("fundAccount") != null) {
            accounts.add(new JSONObject().fluentPut("accountType", "00").fluentPut("accountNo", u.getString("fundAccount")));
        }
        for (Object o : u.getJSONArray("thirdAccounts")) {
            JSONObject t = (JSONObject) o;
            accounts.add(new JSONObject().fluentPut("accountType", "03").fluentPut("accountNo", t.getString("thirdAccount")));
        }
        d.put("accounts", accounts);
        d.put("hasSetPwd", u.getString("password") != null && !u.getString("password").isEmpty() ? "1" : "0");
        return ok().fluentPut("results", d);
    }

    private JSONObject accounts(Req r) {
        JSONObject u = user(r);
        JSONArray list = new JSONArray();
        JSONObject rmb = assets(r).getJSONObject("rmb");
        if (u.getString("fundAccount") != null) {
            list.add(new JSONObject().fluentPut("account", u.getString("fundAccount")).fluentPut("ismain", true)
                    .fluentPut("availBalance", rmb == null ? "0.00" : rmb.getString("availBalance"))
                    .fluentPut("drawAvlCash", rmb == null ? "0.00" : rmb.getString("drawAvlCash")));
        }
        return ok().fluentPut("hasAccount", list.size()).fluentPut("result", list);
    }

    /**
     * The funds of the trade stand-in's customer the request is for (its userCode, or the client its single
     * sign-on was checked for), as the funds query of its trade home gives them; null for a user who is none.
     */
    private com.wellebex.sdk.core.packet.table.TablePacket tradeFunds(Req r) {
        String client = r.p("userCode") != null ? r.p("userCode") : r.sid == null ? null : ssoClients.get(r.sid);
        return client == null ? null : standin.trade.TradeServer.book().fundsOf(client);
    }

    /** The user's assets: a trade customer's cash and holdings (its RMB part; funds outside it none), else the data file's. */
    private JSONObject assets(Req r) {
        com.wellebex.sdk.core.packet.table.TablePacket f = tradeFunds(r);
        if (f == null) {
            return user(r).getJSONObject("assets");
        }
        JSONObject rmb = zeroAssets().fluentPut("asset", f.getInfoByParam("asset_balance")).fluentPut("stock", f.getInfoByParam("market_value"))
                .fluentPut("stockBalance", f.getInfoByParam("current_balance")).fluentPut("balance", f.getInfoByParam("current_balance"))
                .fluentPut("availBalance", f.getInfoByParam("enable_balance")).fluentPut("drawAvlCash", f.getInfoByParam("fetch_balance"))
                .fluentPut("trdFrozen", f.getInfoByParam("frozen_balance"));
        return new JSONObject().fluentPut("rmb", rmb).fluentPut("hk", zeroAssets()).fluentPut("us", zeroAssets());
    }

    /** The user's wealth account; a trade customer has none (its assets are all in the trade account): zeros. */
    private JSONObject licaiOf(Req r) {
        if (tradeFunds(r) == null) {
            return user(r).getJSONObject("licai");
        }
        return zeroLicai();
    }

    /** An empty wealth account: no funds, every amount at zero. */
    private JSONObject zeroLicai() {
        JSONObject zero = new JSONObject().fluentPut("isFundExist", "0").fluentPut("funds", new JSONArray());
        for (String k : new String[] {"balanceFund", "reflectFund", "availableFund", "mkt_value"}) {
            zero.put(k, "0.00");
        }
        return zero;
    }

    private JSONObject licai(Req r) {
        JSONObject u = user(r);
        return new JSONObject(licaiOf(r)).fluentPut("responseCode", "0").fluentPut("responseMsg", "")
                .fluentPut("account", u.getString("fundAccount"));
    }

    private JSONObject licaiForApp(Req r) {
        JSONObject u = user(r);
        JSONObject l = licaiOf(r);
        JSONArray funds = l.getJSONArray("funds") == null ? new JSONArray() : l.getJSONArray("funds");
        return new JSONObject().fluentPut("responseCode", "0").fluentPut("responseMsg", "").fluentPut("userCode", u.getString("clientId"))
                .fluentPut("balanceFund", l.getString("balanceFund")).fluentPut("availableFund", l.getString("availableFund"))
                .fluentPut("reflectFund", l.getString("reflectFund")).fluentPut("mktTotalFund", l.getString("mkt_value"))
                .fluentPut("assetVal", l.getString("mkt_value")).fluentPut("isFundExit", l.getString("isFundExist"))
                .fluentPut("finanAcc", u.getString("fundAccount")).fluentPut("assetFundDetailList", funds);
    }

    private JSONObject zdAccounts(Req r) {
        JSONObject u = user(r);
        JSONArray list = new JSONArray();
        for (Object o : u.getJSONArray("stockAccounts")) {
            JSONObject a = (JSONObject) o;
            // in the app's codes: acctType 11 Shanghai A / 21 Shenzhen A, acctStatus 3 activated
            list.add(new JSONObject().fluentPut("trdAcct", a.getString("account")).fluentPut("acctType", "SH".equals(a.getString("market")) ? "11" : "21")
                    .fluentPut("acctStatus", "1".equals(a.getString("activated")) ? "3" : "0").fluentPut("userName", u.getString("realName")).fluentPut("acctName", u.getString("realName")));
        }
        return ok().fluentPut("result", list);
    }

    private JSONObject rym(Req r) {
        JSONObject u = user(r);
        String ticket = "RYM" + (nextId++);
        sessions.put(ticket, u.getString("userId"));
        return new JSONObject().fluentPut("code", "0").fluentPut("msg", "").fluentPut("ssoTicket", ticket)
                .fluentPut("accessTicket", ticket).fluentPut("sessionSecret", Long.toHexString(random.nextLong())).fluentPut("mamcId", u.getString("userId"));
    }

    /** A mock-trading game's capital: the user's game of that capitalId, its total the free, frozen and stock value, its profit against the starting capital. */
    private JSONObject gameCapital(Req r) {
        JSONArray games = user(r).getJSONArray("games");
        for (Object o : games == null ? new JSONArray() : games) {
            JSONObject g = (JSONObject) o;
            if (g.getString("capitalId").equals(r.p("capitalId"))) {
                java.math.BigDecimal total = g.getBigDecimal("availCapital").add(g.getBigDecimal("freezeCapital")).add(g.getBigDecimal("totalValue"));
                return ok().fluentPut("results", new JSONObject(g).fluentPut("totalCapital", total).fluentPut("totalProfit", total.subtract(g.getBigDecimal("initCapital"))));
            }
        }
        return err(-1, "没有这场比赛");
    }

    private JSONObject sign(Req r) {
        JSONObject u = user(r);
        String today = now("yyyyMMdd");
        JSONArray dates = u.getJSONArray("signDates");
        boolean marked = dates.contains(today);
        if ("1".equals(r.p("mark")) && !marked) {
            dates.add(today);
            marked = true;
        }
        JSONObject res = new JSONObject().fluentPut("isMark", marked).fluentPut("markDate", dates.size())
                .fluentPut("status", dates).fluentPut("currentDate", today);
        return ok().fluentPut("results", res);
    }

    /** Issues a verification code; with no SMS here, the reply's message tells it. */
    private JSONObject sendCode(String key) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(key, code);
        return ok().fluentPut("errmsg", "验证码已发送：" + code).fluentPut("results", new JSONObject().fluentPut("code", code));
    }

    /** A captcha for the session sid: a new code kept under it and printed, drawn as a PNG (Base64 in errmsg, as the pages read it). */
    private JSONObject captcha(String sid) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        codes.put("captcha:" + sid, code);
        System.out.println("[http stand-in] captcha of session " + sid + ": " + code);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(80, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int[] digits = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F}; // seven segments a..g, bit 0 = a
        int[][] segs = {{0, 0, 12, 2}, {10, 0, 2, 11}, {10, 10, 2, 11}, {0, 20, 12, 2}, {0, 10, 2, 11}, {0, 0, 2, 11}, {0, 10, 12, 2}};
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < 30; y++) {
                int i = (x - 6) / 18, dx = (x - 6) % 18, dy = y - 4, rgb = 0xFFFFFF;
                for (int k = 0; x >= 6 && i < 4 && k < 7; k++) {
                    int[] g = segs[k];
                    if ((digits[code.charAt(i) - '0'] >> k & 1) != 0 && dx >= g[0] && dx < g[0] + g[2] && dy >= g[1] && dy < g[1] + g[3]) {
                        rgb = 0x000000;
                    }
                }
                img.setRGB(x, y, rgb);
            }
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", png);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return ok().fluentPut("errmsg", Base64.getEncoder().encodeToString(png.toByteArray()));
    }

    private boolean codeMatches(String key, String code) {
        return code != null && code.equals(codes.get(key));
    }

    private JSONObject updateCertificate(Req r) {
        JSONObject u = user(r);
        if (r.sid == null || !codeMatches("captcha:" + r.sid, r.p("validatecode"))) {
            return err(0, "验证码错误");
        }
        JSONArray fields = r.body.getJSONArray("field");
        if (fields != null) {
            for (Object o : fields) {
                JSONObject f = (JSONObject) o;
                if ("id_exp_date".equals(f.getString("key"))) {
                    u.put("idExpDate", f.getString("value"));
                } else if ("id_beg_date".equals(f.getString("key"))) {
                    u.put("idBegDate", f.getString("value"));
                }
            }
        }
        return ok().fluentPut("results", new JSONObject().fluentPut("idBegDate", u.getString("idBegDate")).fluentPut("idExpDate", u.getString("idExpDate")));
    }

    private JSONObject setNamePassword(Req r) {
        JSONObject u = user(r);
        String name = r.p("userName");
        String pwd = decrypt(r.p("password"));
        if (name == null || name.isEmpty() || pwd == null || pwd.isEmpty()) {
            return err(0, "用户名和密码不能为空");
        }
        JSONObject other = findUser("userName", name);
        if (other != null && other != u) {
            return err(0, "用户名已被使用");
        }
        u.put("userName", name);
        u.put("password", pwd.replaceFirst("\\|\\d+$", "")); // the older client sends "password|timestamp"
        return ok();
    }

    private JSONObject setLoginPassword(Req r) {
        JSONObject u = user(r);
        String pwd = decrypt(r.p("newPassword"));
        if (pwd == null || pwd.isEmpty()) {
            return err(0, "密码不能为空");
        }
        u.put("password", pwd.replaceFirst("\\|\\d+$", ""));
        return ok();
    }

    private JSONObject activate(Req r) {
        JSONObject u = user(r);
        String account = r.p("account") != null ? r.p("account") : r.p("custId");
        for (Object o : u.getJSONArray("stockAccounts")) {
            JSONObject a = (JSONObject) o;
            if (a.getString("account").equals(account) || a.getString("market").equals(r.p("market"))) {
                a.put("activated", "1");
                return ok().fluentPut("errmsg", "账户" + account + "已激活").fluentPut("results", a);
            }
        }
        return err(0, "没有这个股东账户");
    }

    // ---------------------------------------------------------------- login and binding

    private JSONObject imageCode(Req r) {
        String key = r.p("random") != null ? r.p("random") : r.p("mobileNo");
        String code = String.valueOf(1000 + random.nextInt(9000));
        codes.put("img:" + key, code);
        return ok().fluentPut("results", new JSONObject().fluentPut("validationImg", code).fluentPut("random", key).fluentPut("code", code));
    }

    private JSONObject msgCode(Req r) {
        String mobile = r.p("mobileNo");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return err(-1, "手机号码格式不正确");
        }
        String key = r.p("random");
        if (key != null && codes.containsKey("img:" + key) && !codeMatches("img:" + key, r.p("code"))) {
            return err(-2, "图形验证码错误");
        }
        return sendCode(mobile);
    }

    private JSONObject mobileLogin(Req r) {
        String mobile = r.p("mobileNo");
        String code = r.p("mobileCode") != null ? r.p("mobileCode") : r.p("msgCode") != null ? r.p("msgCode") : r.p("validCode");
        if (!codeMatches(mobile, code)) {
            return err(0, "短信验证码错误");
        }
        codes.remove(mobile);
        JSONObject u = findUser("mobileNo", mobile);
        boolean first = u == null;
        if (first) {
            u = new JSONObject().fluentPut("userId", String.valueOf(10000 + users().size() + 1)).fluentPut("mobileNo", mobile)
                    .fluentPut("userName", "").fluentPut("password", "").fluentPut("points", "0")
                    .fluentPut("coupon", new JSONObject().fluentPut("ticketValue", 0).fluentPut("couponValue", 0))
                    .fluentPut("signDates", new JSONArray()).fluentPut("investment", new JSONObject()).fluentPut("gemstatus", 0)
                    .fluentPut("assets", new JSONObject().fluentPut("rmb", zeroAssets()).fluentPut("hk", zeroAssets()).fluentPut("us", zeroAssets())).fluentPut("licai", zeroLicai())
                    .fluentPut("stockAccounts", new JSONArray()).fluentPut("thirdAccounts", new JSONArray()).fluentPut("photo", "");
            users().add(u);
        }
        String token = "T" + (nextId++) + Long.toHexString(System.nanoTime());
        sessions.put(token, u.getString("userId"));
        JSONObject info = new JSONObject().fluentPut("userId", u.getString("userId")).fluentPut("mobileNo", mobile)
                .fluentPut("userName", u.getString("userName")).fluentPut("realName", u.getString("realName"))
                .fluentPut("account", u.getString("fundAccount")).fluentPut("userCode", u.getString("clientId"))
                .fluentPut("hasSetPwd", u.getString("password") == null || u.getString("password").isEmpty() ? "0" : "1");
        return ok().fluentPut("results", new JSONObject().fluentPut("isFirstLogin", first ? "1" : "0").fluentPut("loginType", "1")
                .fluentPut("tokenId", token).fluentPut("userInfo", info));
    }

    private JSONObject bindAccount(Req r) {
        JSONObject u = user(r);
        String third = r.p("thirdAccount");
        String account = r.p("account");
        if (third == null || account == null) {
            return new JSONObject().fluentPut("code", "1").fluentPut("msg", "绑定信息不全");
        }
        JSONObject owner = findUser("clientId", account);
        String pwd = decrypt(r.p("password"));
        if (owner != null && pwd != null && !pwd.equals(owner.getString("password"))) {
            return new JSONObject().fluentPut("code", "2").fluentPut("msg", "账号或密码错误");
        }
        JSONArray binds = u.getJSONArray("thirdAccounts");
        JSONObject b = new JSONObject().fluentPut("thirdAccount", third).fluentPut("account", account);
        binds.removeIf(o -> third.equals(((JSONObject) o).getString("thirdAccount")));
        binds.add(b);
        return new JSONObject().fluentPut("code", "0").fluentPut("msg", "绑定成功");
    }

    /**
     * Checks or changes the customer's depository (main) bank; the bank accounts live in the trade
     * stand-in, so the trade screens see the new card.
     */
    /** The depository banks the broker supports, with their password rules (r1000..r1010, see BankCardManager). */
    private static final String[][] BANKS = {
            {"0102", "工商银行", "2", "1", "2", "1", "2"}, {"0103", "农业银行", "2", "1", "2", "1", "2"},
            {"0104", "中国银行", "2", "1", "2", "1", "2"}, {"0105", "建设银行", "2", "1", "2", "1", "2"},
            {"0308", "招商银行", "2", "1", "2", "1", "2"}};

    /** The name of the bank with that code (extorg), null for one not listed. */
    private static String bankName(String extOrg) {
        for (String[] b : BANKS) {
            if (b[0].equals(extOrg)) {
                return b[1];
            }
        }
        return null;
    }

    private JSONObject bankRules() {
        JSONArray list = new JSONArray();
        for (String[] b : BANKS) {
            JSONObject rules = new JSONObject().fluentPut("r1000", b[2]).fluentPut("r1001", b[3]).fluentPut("r1002", b[4])
                    .fluentPut("r1003", b[5]).fluentPut("r1004", b[6]).fluentPut("r1005", "1").fluentPut("r1008", "0")
                    .fluentPut("r1009", "0");
            list.add(new JSONObject().fluentPut("bankname", b[1]).fluentPut("extorg", b[0]).fluentPut("rules", rules));
        }
        return ok().fluentPut("result", new JSONObject().fluentPut("banklist", list));
    }

    /** A deposit agreement (TYPE/BANKID): http-data.json's bankProtocols text of that type, naming the bank at that place of bank/rules' list (the app numbers it from 1). */
    private JSONObject bankProtocol(String typeAndBank) {
        String[] p = typeAndBank.split("/");
        String text = p.length == 2 ? state.getJSONObject("bankProtocols").getString(p[0]) : null;
        int id = p.length == 2 && p[1].matches("\\d{1,3}") ? Integer.parseInt(p[1]) : 0;
        if (text == null || id < 1 || id > BANKS.length) {
            return err(0, "没有这份协议");
        }
        return ok().fluentPut("result", text.replace("{bank}", BANKS[id - 1][1]));
    }

    /** The customer's bank cards (from the trade stand-in's accounts); state "1" = depository bank bound. */
    private JSONObject bankCards(Req r) {
        // the older transfer screen names the customer by its client id (userCode)
        String account = r.p("account") != null ? r.p("account") : standin.trade.TradeServer.book().fundAccountOf(r.p("userCode"));
        java.util.List<String[]> cards = standin.trade.TradeServer.book().bankCards(account);
        if (cards == null) {
            return err(0, "资金账号不存在");
        }
        JSONArray list = new JSONArray();
        int id = 1;
        for (String[] c : cards) {
            list.add(new JSONObject().fluentPut("bankid", id++).fluentPut("extorg", c[0]).fluentPut("bankname", c[1])
                    .fluentPut("cardno", c[2]).fluentPut("account", c[3]).fluentPut("balance", c[5])
                    .fluentPut("available", c[5]).fluentPut("desirablebalance", c[5]).fluentPut("ismain", "1".equals(c[6]))
                    .fluentPut("thirdBankState", 0));
        }
        return ok().fluentPut("isbank", cards.isEmpty() ? 0 : 1).fluentPut("mainThirdBankState", "1").fluentPut("result", list);
    }

    /** A page of the card's transfers (index from 1, count per page), as the record lists read them. */
    private JSONObject transferRecords(Req r) {
        java.util.List<String[]> rows = standin.trade.TradeServer.book().transfersOfCard(r.p("account"), r.p("cardno"));
        int index = Math.max(1, parseInt(r.p("index"), 1));
        int count = Math.max(1, parseInt(r.p("count"), 10));
        JSONArray list = new JSONArray();
        for (int i = (index - 1) * count; i < rows.size() && i < index * count; i++) {
            String[] t = rows.get(i);
            list.add(new JSONObject().fluentPut("date", t[0]).fluentPut("serialsnumber", t[1]).fluentPut("memo", t[2])
                    .fluentPut("extfunc", t[3]).fluentPut("sum", t[4]));
        }
        return ok().fluentPut("result", new JSONObject().fluentPut("total", rows.size()).fluentPut("curidx", index)
                .fluentPut("list", list));
    }

    /**
     * The transfer password: the newer screens send it plain; the older ones send it AES-encrypted (ECB, PKCS5,
     * Base64) with the first 16 characters of the trade login token as key, as util.PasswordEncryptor does.
     */
    private static String password(Req r) {
        String sealed = r.p("accountpwd");
        String token = r.p("tokenId");
        if (r.p("password") != null || sealed == null || token == null || token.length() < 16) {
            return r.p("password");
        }
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(token.substring(0, 16).getBytes(java.nio.charset.StandardCharsets.UTF_8), "AES"));
            return new String(c.doFinal(Base64.getDecoder().decode(sealed)), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static JSONObject transferDone(String problem) {
        return problem == null ? ok().fluentPut("errmsg", "转账委托成功") : err(0, problem);
    }

    private static JSONObject done(String problem) {
        return problem == null ? ok() : err(0, problem);
    }

    /** A money-market fund's NAV and its purchase/redemption codes, from the trade stand-in's market file. */
    private JSONObject monetaryFund(Req r) {
        String[] f = standin.trade.TradeServer.book().moneyFund(r.p("fundCode"));
        if (f == null) {
            return err(0, "该代码不是货币基金");
        }
        JSONObject item = new JSONObject().fluentPut("nav", Double.valueOf(f[1])).fluentPut("purchaseCode", "1")
                .fluentPut("redemptionCode", "2").fluentPut("marketType", "1".equals(f[2]) ? "SH" : "SZ");
        return ok().fluentPut("result", new JSONArray().fluentAdd(item));
    }

    /** Whether the depository of the picked card can be changed: only the account's main card can. */
    private JSONObject checkAccount(Req r) {
        java.util.List<String[]> cards = standin.trade.TradeServer.book().bankCards(r.p("account"));
        if (cards == null) {
            return err(0, "资金账号不存在").fluentPut("accountState", 0);
        }
        for (String[] c : cards) {
            if (c[2].equals(r.p("cardno"))) {
                return "1".equals(c[6]) ? ok().fluentPut("accountState", 2)
                        : err(0, "只能变更存管主卡").fluentPut("accountState", 1);
            }
        }
        return err(0, "没有这张银行卡").fluentPut("accountState", 0);
    }

    private JSONObject thirdBank(Req r, boolean change) {
        JSONObject b = r.body.getJSONObject("body");
        JSONObject part = b == null ? null : b.getJSONObject(change ? "bankInfo" : "check");
        if (part == null) {
            return err(0, "请求信息不全");
        }
        String account = part.getString(change ? "account" : "accountNo");
        String extOrg = part.getString(change ? "extorg" : "newExtOrg");
        String problem = change
                ? standin.trade.TradeServer.book().changeMainBank(account, part.getString("cardno"), extOrg, bankName(extOrg))
                : standin.trade.TradeServer.book().checkMainBank(account, extOrg);
        return problem == null ? ok() : err(0, problem);
    }

    private JSONObject bindStockAccount(Req r) {
        JSONObject u = user(r);
        String account = r.p("accountNo");
        if (account == null || account.isEmpty()) {
            return err(0, "请输入资金账号");
        }
        String pwd = decrypt(r.p("password"));
        JSONObject owner = findUser("fundAccount", account);
        if (owner == null || standin.trade.TradeServer.book().bankCards(account) == null
                || owner != u && (pwd == null || !pwd.equals(owner.getString("password")))) {
            return err(0, "资金账号或密码错误");
        }
        u.put("fundAccount", account);
        u.put("clientId", account);
        return ok().fluentPut("results", new JSONObject().fluentPut("accountNo", account));
    }

    private JSONObject loginAndBind(Req r) {
        String[] login = r.p("loginInfo") == null ? new String[0] : decrypt(r.p("loginInfo")).split("\\|"); // name|password|time
        String name = login.length > 1 ? login[0] : r.p("account");
        String pwd = login.length > 1 ? login[1] : decrypt(r.p("password"));
        JSONObject u = findUser("clientId", name);
        if (u == null) {
            u = findUser("fundAccount", name);
        }
        if (u == null) {
            u = findUser("mobileNo", name);
        }
        if (u == null) {
            u = findUser("userName", name);
        }
        if (u == null || pwd == null || !pwd.equals(u.getString("password"))) {
            return err(0, "账号或密码错误").fluentPut("returnCode", "1001").fluentPut("returnMsg", "账号或密码错误").fluentPut("results", new JSONObject());
        }
        String open = r.p("userInfo") == null ? r.p("openid") : JSON.parseObject(decrypt(r.p("userInfo"))).getString("thirdAccount");
        if (open != null) {
            u.put("wxOpenId", open);
        }
        String token = "T" + (nextId++) + Long.toHexString(System.nanoTime());
        sessions.put(token, u.getString("userId"));
        JSONObject info = new JSONObject().fluentPut("userName", u.getString("userName")).fluentPut("userId", u.getString("userId"))
                .fluentPut("UserCode", u.getString("clientId")).fluentPut("client_id", u.getString("clientId")).fluentPut("account", u.getString("fundAccount"))
                .fluentPut("fund_account", u.getString("fundAccount")).fluentPut("branch_no", u.getString("branchNo"))
                .fluentPut("loginToken", token).fluentPut("hasSetPwd", "1").fluentPut("mobileNo", u.getString("mobileNo"))
                .fluentPut("realName", u.getString("realName")).fluentPut("idType", u.getString("idType")).fluentPut("idNo", u.getString("idNo"));
        return ok().fluentPut("returnCode", "0000").fluentPut("returnMsg", "")
                .fluentPut("data", new JSONObject().fluentPut("userInfo", info))
                .fluentPut("results", new JSONObject().fluentPut("tokenId", token).fluentPut("userInfo", info));
    }

    /** Register (by mobile and SMS code) and bind the third-party account in one step. */
    private JSONObject registerAndBind(Req r) {
        String mobile = r.p("mobileNo");
        String code = r.p("validCode") != null ? r.p("validCode") : r.p("mobileCode");
        if (!codeMatches(mobile, code)) {
            return err(0, "短信验证码错误").fluentPut("returnCode", "1002").fluentPut("returnMsg", "短信验证码错误");
        }
        JSONObject login = mobileLogin(r);
        JSONObject u = findUser("mobileNo", mobile);
        String third = r.p("thirdAccount");
        if (third != null) {
            JSONArray binds = u.getJSONArray("thirdAccounts");
            binds.removeIf(o -> third.equals(((JSONObject) o).getString("thirdAccount")));
            binds.add(new JSONObject().fluentPut("thirdAccount", third).fluentPut("account", u.getString("fundAccount")));
            if (r.p("nickName") != null) {
                u.put("nickName", r.p("nickName"));
            }
        }
        JSONObject results = login.getJSONObject("results");
        JSONObject info = results.getJSONObject("userInfo");
        info.put("loginToken", results.getString("tokenId"));
        return login.fluentPut("returnCode", "0000").fluentPut("returnMsg", "").fluentPut("data", new JSONObject().fluentPut("userInfo", info));
    }

    // ---------------------------------------------------------------- news, reports, comments

    private JSONObject newsItem(JSONObject n) {
        JSONObject m = new JSONObject();
        m.put("id", n.getString("infocode"));
        m.put("newsid", n.getString("infocode"));
        m.put("infocode", n.getString("infocode"));
        m.put("title", n.getString("title"));
        m.put("simtitle", n.getString("title"));
        m.put("showtime", n.getString("showtime"));
        m.put("digest", n.getString("digest"));
        m.put("type", n.getString("type"));
        m.put("column", n.getString("source"));
        int count = commentCount(n.getString("infocode"));
        m.put("commentnum", String.valueOf(count));
        m.put("commentcount", count);
        m.put("commentenabled", 0);
        // an article of the app's own news detail page (simtype 0 is a brief, 2 a topic; isExt 1 an
        // outside link); the data file holds articles only
        m.put("simtype", "0");
        m.put("isExt", "0");
        m.put("isSec", "1");
        return m;
    }

    private int commentCount(String subject) {
        int c = 0;
        for (Object o : state.getJSONArray("comments")) {
            if (subject.equals(((JSONObject) o).getString("stockCode"))) {
                c++;
            }
        }
        return c;
    }

    /** News of a market (a, hk), newest first; "newsid" pages on from that item, "limit" caps the page. */
    private JSONObject newsList(Req r) {
        String market = r.query.getOrDefault("market", "a");
        int limit = parseInt(r.query.get("limit"), 10);
        String after = r.query.get("newsid");
        List<JSONObject> all = new ArrayList<>();
        for (Object o : state.getJSONArray("news")) {
            JSONObject n = (JSONObject) o;
            if ("news/feed".equals(r.path) || market.equals(n.getString("market"))) {
                all.add(n);
            }
        }
        all.sort((a, b) -> b.getString("showtime").compareTo(a.getString("showtime")));
        JSONArray nodes = new JSONArray();
        boolean started = after == null || after.isEmpty();
        String minId = "";
        for (JSONObject n : all) {
            if (!started) {
                started = n.getString("infocode").equals(after);
                continue;
            }
            if (nodes.size() < limit) {
                nodes.add(newsItem(n));
                minId = n.getString("infocode");
            }
        }
        return ok().fluentPut("nodeList", nodes).fluentPut("allCount", String.valueOf(all.size()))
                .fluentPut("pageCount", String.valueOf((all.size() + limit - 1) / limit)).fluentPut("minID", minId);
    }

    /** News of one stock (code with or without ".SH"/".SZ"). */
    private JSONObject stockNews(Req r) {
        String code = r.query.getOrDefault("code", "").replaceAll("\\..*", "");
        int count = parseInt(r.query.get("count"), 10);
        JSONObject s = stock(code);
        JSONArray recs = new JSONArray();
        for (Object o : state.getJSONArray("news")) {
            JSONObject n = (JSONObject) o;
            if (n.getJSONArray("codes").contains(code) && recs.size() < count) {
                String[] t = n.getString("showtime").split(" ");
                recs.add(new JSONObject().fluentPut("date", t[0]).fluentPut("time", t.length > 1 ? String.valueOf(Integer.parseInt(t[1].replace(":", "") + "00")) : "").fluentPut("title", n.getString("title"))
                        .fluentPut("infoCode", n.getString("infocode")).fluentPut("secuCode", code).fluentPut("secuName", s == null ? "" : s.getString("name"))
                        .fluentPut("commentcount", commentCount(n.getString("infocode"))).fluentPut("commentenabled", 0));
            }
        }
        return ok().fluentPut("id", code).fluentPut("records", recs);
    }

    /** Wealth-management news or official-account articles, 10 a page; "nt" continues after that article. */
    private JSONObject channelNews(Req r, String channel) {
        JSONArray list = new JSONArray();
        String after = r.query.get("nt");
        boolean started = after == null || after.isEmpty();
        for (Object o : state.getJSONArray("licaiNews")) {
            JSONObject n = (JSONObject) o;
            if (!channel.equals(n.getString("channel"))) {
                continue;
            }
            if (!started) {
                started = n.getString("infocode").equals(after);
                continue;
            }
            if (list.size() < 10) {
                int count = commentCount(n.getString("infocode"));
                list.add(new JSONObject().fluentPut("newsid", n.getString("infocode")).fluentPut("title", n.getString("title"))
                        .fluentPut("showtime", n.getString("showtime")).fluentPut("digest", n.getString("digest")).fluentPut("image", "")
                        .fluentPut("isExt", "0").fluentPut("link", "").fluentPut("commentcount", count).fluentPut("commentenabled", 0));
            }
        }
        String next = list.size() < 10 ? "" : ((JSONObject) list.get(list.size() - 1)).getString("newsid");
        return ok().fluentPut("ps", list.size()).fluentPut("nt", next).fluentPut("newsList", list);
    }

    /** Live market commentary: the news of the A-share or global market as live items. */
    private JSONObject live(Req r) {
        int limit = parseInt(r.query.get("limit"), 20);
        JSONArray items = new JSONArray();
        for (Object o : state.getJSONArray("news")) {
            JSONObject n = (JSONObject) o;
            if (items.size() < limit) {
                items.add(new JSONObject().fluentPut("id", n.getString("infocode")).fluentPut("title", n.getString("title"))
                        .fluentPut("content", n.getString("content")).fluentPut("showtime", n.getString("showtime")));
            }
        }
        return ok().fluentPut("data", items).fluentPut("upat", items.isEmpty() ? "" : ((JSONObject) items.get(items.size() - 1)).getString("showtime"));
    }

    /** Live rooms (liveRooms), 4 a page from "page" (1 first); NextPageUrl names the next page while there is one. */
    private JSONObject videoList(Req r) {
        JSONArray all = state.getJSONArray("liveRooms");
        int page = Math.max(1, parseInt(r.query.get("page"), 1));
        int size = 4;
        JSONArray rooms = new JSONArray();
        for (int i = (page - 1) * size; all != null && i < all.size() && i < page * size; i++) {
            rooms.add(all.get(i));
        }
        String next = "";
        if (all != null && page * size < all.size()) {
            try {
                next = HttpStandIn.readSettings().getProperty("api_url").trim() + "video/list?src=app&page=" + (page + 1);
            } catch (Exception e) {
                next = "";
            }
        }
        return ok().fluentPut("Err", "0").fluentPut("Data", new JSONObject().fluentPut("OutPut", new JSONObject()
                .fluentPut("TotalCount", all == null ? 0 : all.size()).fluentPut("RoomList", rooms).fluentPut("NextPageUrl", next)));
    }

    /** Notices (funcNo 10011) and research reports (10010) of a stock; with infoCode, that one's text. */
    private JSONObject report(Req r) {
        String code = r.p("securityCode");
        String func = r.p("funcNo");
        String info = r.p("infoCode");
        if ("10009".equals(func)) {
            return f10(code);
        }
        JSONArray list = new JSONArray();
        for (Object o : state.getJSONArray("reports")) {
            JSONObject rep = (JSONObject) o;
            if (!rep.getString("securityCode").equals(code) || (func != null && !func.equals(rep.getString("funcNo")))) {
                continue;
            }
            if (info != null) {
                if (info.equals(rep.getString("INFOCODE"))) {
                    return ok().fluentPut("results", new JSONObject().fluentPut("FROMS", rep.getString("FROMS")).fluentPut("INFOBODYCONTENT", rep.getString("INFOBODYCONTENT")));
                }
                continue;
            }
            list.add(new JSONObject().fluentPut("INFOCODE", rep.getString("INFOCODE")).fluentPut("PUBLISHDATE", rep.getString("PUBLISHDATE"))
                    .fluentPut("REPORTTITLE", rep.getString("REPORTTITLE")));
        }
        if (info != null) {
            return err(0, "没有这篇公告或研报");
        }
        list.sort((a, b) -> ((JSONObject) b).getString("PUBLISHDATE").compareTo(((JSONObject) a).getString("PUBLISHDATE")));
        return ok().fluentPut("results", new JSONObject().fluentPut("reportList", list));
    }

    /**
     * A stock's F10 (funcNo 10009): its company, figures and reminders from the data file's "f10"; the
     * price-earnings ratio (last / earnings per share) and price-book ratio (last x total shares / net worth)
     * at the quotes' last price. A stock with no F10 data gets no results.
     */
    private JSONObject f10(String code) {
        JSONObject f = code == null ? null : state.getJSONObject("f10").getJSONObject(code);
        if (f == null) {
            return ok();
        }
        JSONObject ind = new JSONObject(new java.util.LinkedHashMap<String, Object>(f.getJSONObject("indicators")));
        java.math.BigDecimal[] q = standin.trade.TradeServer.book().lastAndShares(code.substring(0, code.indexOf('.')));
        if (q != null) {
            ind.put("RATIO", q[0].divide(new java.math.BigDecimal(ind.getString("RARNPER")), 2, java.math.RoundingMode.HALF_UP).toPlainString());
            ind.put("PRICEBOOK", q[0].multiply(q[1]).divide(new java.math.BigDecimal(ind.getString("NETWORTH")), 2, java.math.RoundingMode.HALF_UP).toPlainString());
        }
        return ok().fluentPut("results", new JSONObject().fluentPut("indicators", ind).fluentPut("companyInfo", f.get("companyInfo")).fluentPut("reminder", f.get("reminder")));
    }

    /** Comments on a stock (or a news item), newest first, paged by pageSize / pageNumber. */
    private JSONObject comments(Req r) {
        String code = r.p("stockCode");
        int size = parseInt(r.p("pageSize"), 20);
        int page = parseInt(r.p("pageNumber"), 1);
        List<JSONObject> mine = new ArrayList<>();
        for (Object o : state.getJSONArray("comments")) {
            JSONObject c = (JSONObject) o;
            if (c.getString("stockCode").equals(code) && (c.getString("parentId") == null || c.getString("parentId").isEmpty())) {
                mine.add(c);
            }
        }
        mine.sort((a, b) -> b.getString("commentDate").compareTo(a.getString("commentDate")));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < mine.size() && i < page * size; i++) {
            JSONObject c = mine.get(i);
            int replies = 0;
            for (Object o : state.getJSONArray("comments")) {
                if (c.getString("id").equals(((JSONObject) o).getString("parentId"))) {
                    replies++;
                }
            }
            out.add(new JSONObject().fluentPut("id", c.getString("id")).fluentPut("commentDate", c.getString("commentDate"))
                    .fluentPut("description", c.getString("description")).fluentPut("screenName", c.getString("screenName"))
                    .fluentPut("headPortrait", "").fluentPut("replyCount", String.valueOf(replies)).fluentPut("source", "app")
                    .fluentPut("imgs", c.getJSONArray("imgs")));
        }
        return ok().fluentPut("requestid", r.p("requestId")).fluentPut("result", new JSONObject().fluentPut("stockList", out));
    }

    private JSONObject submitComment(Req r) {
        String content = r.p("commentContent");
        String code = r.p("symbolCode");
        if (content == null || content.trim().isEmpty()) {
            return err(0, "评论内容不能为空");
        }
        if (code == null || code.isEmpty()) {
            return err(0, "缺少评论对象");
        }
        JSONObject u = userOrGuest(r);
        String id = "C" + (nextId++);
        String nick = u.getString("nickName") != null ? u.getString("nickName") : u.getString("mobileNo");
        JSONArray imgs = new JSONArray();
        if (r.p("pictureIds") != null && !r.p("pictureIds").isEmpty()) {
            for (String p : r.p("pictureIds").split(",")) {
                imgs.add(p);
            }
        }
        state.getJSONArray("comments").add(new JSONObject().fluentPut("id", id).fluentPut("stockCode", code).fluentPut("stockType", r.p("symbolType"))
                .fluentPut("userId", u.getString("userId")).fluentPut("screenName", nick).fluentPut("description", plainText(content.trim()))
                .fluentPut("commentDate", now("yyyy-MM-dd HH:mm:ss")).fluentPut("parentId", r.p("commentParentId") == null ? "" : r.p("commentParentId"))
                .fluentPut("imgs", imgs));
        return ok().fluentPut("results", new JSONObject().fluentPut("commentId", id));
    }

    /** A posted comment's rich-text tags (the app writes them as \x01/[t=N]{"dspContent":...}\x01/[t]) as their shown text. */
    static String plainText(String content) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\\\x01/\\[t=\\d+\\](\\{.*?\\})\\\\x01/\\[t\\]").matcher(content);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String shown;
            try {
                shown = JSON.parseObject(m.group(1)).getString("dspContent");
            } catch (RuntimeException e) {
                shown = null;
            }
            m.appendReplacement(out, java.util.regex.Matcher.quoteReplacement(shown == null ? m.group() : shown));
        }
        m.appendTail(out);
        return out.toString();
    }

    private JSONObject commentImage(Req r) {
        String picture = r.p("picture");
        if (picture == null || picture.isEmpty()) {
            return err(0, "没有图片");
        }
        String id = "P" + (nextId++);
        state.getJSONObject("pictures").put(id, picture);
        return ok().fluentPut("result", new JSONObject().fluentPut("pictureId", id));
    }

    // ---------------------------------------------------------------- IM

    private JSONObject imRegister(Req r) {
        JSONObject u = userOrGuest(r);
        String nick = u.getString("nickName") != null ? u.getString("nickName") : u.getString("mobileNo");
        return ok().fluentPut("results", new JSONObject().fluentPut("customId", "im" + u.getString("userId")).fluentPut("nickName", nick)
                .fluentPut("imToken", "IM" + (nextId++)));
    }

    private JSONObject group(String id) {
        for (Object o : state.getJSONArray("chatRooms")) {
            if (((JSONObject) o).getString("groupId").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private JSONObject joinGroup(Req r) {
        JSONObject g = group(r.p("groupId"));
        if (g == null) {
            return err(0, "群组不存在");
        }
        String member = "im" + user(r).getString("userId");
        JSONArray members = g.getJSONArray("members");
        if (g.getJSONArray("kicked").contains(member)) {
            return err(0, "您已被移出该群组");
        }
        if (!members.contains(member)) {
            members.add(member);
        }
        return ok();
    }

    private JSONObject kick(Req r) {
        JSONObject g = group(r.p("groupId"));
        String kicked = r.p("customid");
        if (g == null || kicked == null || !g.getJSONArray("members").remove(kicked)) {
            return err(0, "该成员不在群组中");
        }
        g.getJSONArray("kicked").add(kicked);
        return ok();
    }

    /**
     * The IM scenes (where "我要提问" and the like lead): each names the chat it opens, "02" an IM
     * contact by its customId, "03" a public account; the one asked for (sceneId), else all.
     */
    private JSONObject chatList(Req r) {
        JSONArray scenes = new JSONArray();
        for (Object o : state.getJSONArray("imScenes")) {
            JSONObject sc = (JSONObject) o;
            if (r.p("sceneId") == null || r.p("sceneId").equals(sc.getString("sceneid"))) {
                scenes.add(sc.clone());
            }
        }
        return ok().fluentPut("result", new JSONObject().fluentPut("scenelist", scenes));
    }

    // ---------------------------------------------------------------- search, ads, config

    /**
     * The search service: for each index asked for ("stock", "news"; all when none is named) the
     * entries matching the text (a stock's result is "name|0x<code type>"), an index only when it
     * has a match; "invest_news" gives the latest news as hot news.
     */
    private JSONObject search(Req r) {
        String text = r.p("text") != null ? r.p("text") : r.p("keyword");
        List<String> names = new ArrayList<>();
        Object asked = r.body.get("indexNames");
        if (asked instanceof JSONArray) {
            for (Object o : (JSONArray) asked) {
                names.add(String.valueOf(o));
            }
        }
        if (names.isEmpty()) {
            names.add("stock");
            names.add("news");
        }
        JSONArray indexes = new JSONArray();
        for (String name : names) {
            JSONArray results = new JSONArray();
            if ("invest_news".equals(name)) {
                for (Object o : state.getJSONArray("news")) {
                    JSONObject n = (JSONObject) o;
                    JSONArray related = new JSONArray();
                    for (Object c : n.getJSONArray("codes")) {
                        JSONObject st = stock((String) c);
                        if (st != null) {
                            related.add(new JSONObject().fluentPut("stockCode", st.getString("code")).fluentPut("stockName", st.getString("name"))
                                    .fluentPut("dzhStockType", st.getString("market")).fluentPut("stockType", st.getIntValue("codeType")));
                        }
                    }
                    results.add(new JSONObject().fluentPut("title", n.getString("title")).fluentPut("documentid", n.getString("infocode"))
                            .fluentPut("showtime", n.getString("showtime")).fluentPut("url", web("html/aylc/news/article.html?infocode=" + n.getString("infocode")))
                            .fluentPut("relatedStocks", related));
                }
            } else if (text != null && !text.trim().isEmpty()) {
                String k = text.trim();
                if ("news".equals(name)) {
                    for (Object o : state.getJSONArray("news")) {
                        JSONObject n = (JSONObject) o;
                        if (n.getString("title").contains(k)) {
                            results.add(new JSONObject().fluentPut("documentid", n.getString("infocode")).fluentPut("result", n.getString("title"))
                                    .fluentPut("typeInfo", "news"));
                        }
                    }
                } else {
                    for (String[] q : standin.trade.TradeServer.book().quotedStocks()) { // the stocks the quotes hold; this file's own give their pinyin
                        JSONObject st = stock(q[0]) != null ? stock(q[0]) : new JSONObject().fluentPut("code", q[0]).fluentPut("name", q[1]).fluentPut("codeType", q[2]).fluentPut("market", q[3]).fluentPut("pinyin", "");
                        if (st.getString("code").contains(k) || st.getString("name").contains(k) || st.getString("pinyin").contains(k.toUpperCase())) {
                            results.add(new JSONObject().fluentPut("documentid", st.getString("code")).fluentPut("highLightCode", st.getString("code"))
                                    .fluentPut("result", st.getString("name") + "|0x" + Integer.toHexString(st.getIntValue("codeType")).toUpperCase())
                                    .fluentPut("stockType", st.getString("codeType")).fluentPut("mkType", st.getString("market")).fluentPut("typeInfo", name));
                        }
                    }
                }
            }
            if (!results.isEmpty()) {
                indexes.add(new JSONObject().fluentPut("indexname", name).fluentPut("hits", results.size()).fluentPut("took", 1).fluentPut("results", results));
            }
        }
        return ok().fluentPut("requestid", r.p("requestId")).fluentPut("result", new JSONObject().fluentPut("index", indexes));
    }

    private JSONObject hotStocks() {
        JSONArray list = new JSONArray();
        for (Object c : state.getJSONArray("hotStocks")) {
            JSONObject s = stock((String) c);
            if (s != null) {
                list.add(new JSONObject().fluentPut("stockId", s.getString("code")).fluentPut("stockName", s.getString("name"))
                        .fluentPut("marketStock", s.getString("market") + s.getString("code")));
            }
        }
        return ok().fluentPut("hotstock", list);
    }

    private JSONObject smartStocks() {
        JSONArray list = new JSONArray();
        for (Object o : state.getJSONArray("selections")) {
            JSONObject sel = (JSONObject) o;
            list.add(new JSONObject().fluentPut("id", parseInt(sel.getString("id").replaceAll("\\D", ""), 0)).fluentPut("name", sel.getString("name"))
                    .fluentPut("jumpUrl", "html/stock_pick.html?type=" + sel.getString("id")));
        }
        return ok().fluentPut("result", list);
    }

    /** The home page's stock selection: the strategy with the best success rate and its stocks. */
    private JSONObject selection() {
        JSONObject best = null;
        for (Object o : state.getJSONArray("selections")) {
            JSONObject sel = (JSONObject) o;
            if (best == null || sel.getDoubleValue("successRate") > best.getDoubleValue("successRate")) {
                best = sel;
            }
        }
        JSONArray stocks = new JSONArray();
        for (Object c : best.getJSONArray("codes")) {
            JSONObject st = stock((String) c);
            stocks.add(new JSONObject().fluentPut("code", st.getString("code") + "." + st.getString("market")).fluentPut("name", st.getString("name")).fluentPut("codeType", st.getString("codeType"))
                    .fluentPut("currPx", st.getDoubleValue("price")).fluentPut("changeRate", st.getDoubleValue("changeRate")));
        }
        return ok().fluentPut("result", new JSONObject().fluentPut("id", best.getString("id")).fluentPut("name", best.getString("name"))
                .fluentPut("successRate", best.getDoubleValue("successRate")).fluentPut("stocks", stocks));
    }

    private JSONObject people(Req r) {
        int ps = parseInt(r.p("ps"), 2);
        JSONArray list = new JSONArray();
        for (Object o : state.getJSONArray("people")) {
            if (list.size() < ps) {
                list.add(o);
            }
        }
        return ok().fluentPut("data", new JSONObject().fluentPut("total", state.getJSONArray("people").size()).fluentPut("list", list));
    }

    private JSONObject guessYouLike(Req r) {
        int pn = parseInt(r.p("pn"), 1);
        int ps = parseInt(r.p("ps"), 3);
        JSONArray all = state.getJSONArray("products");
        JSONArray list = new JSONArray();
        for (int i = (pn - 1) * ps; i < all.size() && i < pn * ps; i++) {
            JSONObject p = all.getJSONObject(i);
            JSONArray secu = new JSONArray();
            secu.add(new JSONObject().fluentPut("purchaseCode", p.getString("code")).fluentPut("securityName", p.getString("name")));
            list.add(new JSONObject().fluentPut("title", p.getString("title")).fluentPut("subtitle", p.getString("subtitle"))
                    .fluentPut("t_profit", p.getString("t_profit")).fluentPut("price", p.getString("price")).fluentPut("content", p.getString("content"))
                    .fluentPut("style", 1).fluentPut("color", 1).fluentPut("url", web("html/licai/product.html?code=" + p.getString("code"))).fluentPut("secu", secu));
        }
        return ok().fluentPut("err", 0).fluentPut("msg", "").fluentPut("data", new JSONObject().fluentPut("count", all.size())
                .fluentPut("pn", pn).fluentPut("ps", ps).fluentPut("list", list));
    }

    /** New stocks waiting for listing or already listed, 20 a page after "lastCode". */
    private JSONObject newStocks(Req r, boolean listed) {
        String last = r.p("lastCode");
        int limit = parseInt(r.p("limit"), 20);
        JSONArray all = new JSONArray();
        for (Object o : state.getJSONArray("newStocks")) {
            JSONObject n = (JSONObject) o;
            if (n.getBooleanValue("listed") == listed) {
                all.add(n);
            }
        }
        JSONArray page = new JSONArray();
        boolean started = last == null || last.isEmpty();
        for (Object o : all) {
            JSONObject n = (JSONObject) o;
            if (!started) {
                started = n.getString("securityCode").equals(last);
                continue;
            }
            if (page.size() < limit) {
                page.add(n);
            }
        }
        return ok().fluentPut("result", new JSONObject().fluentPut("total", all.size()).fluentPut("list", page));
    }

    private JSONObject homeConfig() {
        JSONObject c = new JSONObject(state.getJSONObject("homeConfig"));
        return ok().fluentPutAll(c);
    }

    private JSONArray homeIcons() {
        JSONArray out = new JSONArray();
        for (Object o : state.getJSONArray("homeIcons")) {
            JSONObject i = (JSONObject) o;
            out.add(new JSONObject().fluentPut("id", i.getIntValue("id")).fluentPut("title", i.getString("title"))
                    .fluentPut("action", i.getString("pageId")).fluentPut("imgUrl", i.getString("imgUrl")).fluentPut("type", 1)
                    .fluentPut("loginType", i.getIntValue("loginType")).fluentPut("position", i.getIntValue("id")));
        }
        return out;
    }

    static int parseInt(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** A new user's money: every amount of the first account's record at zero. */
    private JSONObject zeroAssets() {
        JSONObject zero = new JSONObject();
        for (String k : new String[] {"asset", "stock", "stockBalance", "fund", "balance", "availBalance", "drawAvlCash", "frozen", "trdFrozen", "xjb"}) {
            zero.put(k, "0.00");
        }
        return zero.fluentPut("xjbOpenStatus", "0");
    }
}
