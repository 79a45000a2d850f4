package standin.trade;

import com.wellebex.sdk.core.packet.table.TablePacket;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The golden idea desk (investment advice service) of the trade stand-in: what a customer may sign
 * (710107) or upgrade to (710116) by the level of the account's total assets, the customer's
 * details (710108), signing (710109), experience cards (710117 check, 710111 and 710112 apply,
 * 710113 activate, card login through InfoDesk), the customer's services (710114), SMS
 * verification codes (710002), and the branches and cities (20027, 50203). Levels, cards, branches
 * and cities come from goldenidea.tsv; signings, handed-out cards and codes are the desk's state.
 */
class GoldenIdeaDesk {

    static final int JOIN_CHECK = 710107;
    static final int UPDATE_CHECK = 710116;
    static final int CARD_CHECK = 710117;
    static final int CLIENT_INFO = 710108;
    static final int SIGN = 710109;
    static final int MY_SERVICES = 710114;
    static final int APPLY_CARD = 710111;
    static final int APPLY_TRIAL = 710112;
    static final int ACTIVATE = 710113;
    static final int VERIFY_CODE = 710002;
    static final int BRANCHES = 20027;
    static final int CITIES = 50203;

    static class Card {
        String no, password, level, holder, mobile, begin, end;
        int days;
        boolean handedOut, active;
    }

    static class Signing {
        String level, commission, begin;
    }

    private static GoldenIdeaDesk instance;

    private final Map<String, String> regions = new LinkedHashMap<String, String>();
    private final List<String[]> branches = new ArrayList<String[]>();
    /** golden idea level -> {lowest assets, commission} */
    private final Map<String, String[]> levels = new LinkedHashMap<String, String[]>();
    private final List<Card> cards = new ArrayList<Card>();
    /** fund account -> signing */
    private final Map<String, Signing> signings = new HashMap<String, Signing>();
    /** mobile -> verification code sent */
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Random random = new Random();

    static synchronized GoldenIdeaDesk get() {
        if (instance == null) {
            GoldenIdeaDesk d = new GoldenIdeaDesk();
            try {
                File f = TradeServer.findFile("stubs/standin/trade/goldenidea.tsv");
                for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                    if (line.trim().isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] r = line.split("\t", -1);
                    if (r[0].equals("region")) {
                        d.regions.put(r[1], r[2]);
                    } else if (r[0].equals("branch")) {
                        d.branches.add(r);
                    } else if (r[0].equals("level")) {
                        d.levels.put(r[1], new String[] {r[2], r[3]});
                    } else if (r[0].equals("card")) {
                        Card c = new Card();
                        c.no = r[1];
                        c.password = r[2];
                        c.level = r[3];
                        c.days = Integer.parseInt(r[4]);
                        d.cards.add(c);
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("goldenidea.tsv: " + e, e);
            }
            instance = d;
        }
        return instance;
    }

    static boolean handles(TablePacket req) {
        switch (req.getFunctionId()) {
            case JOIN_CHECK: case UPDATE_CHECK: case CARD_CHECK: case CLIENT_INFO: case SIGN: case MY_SERVICES:
            case APPLY_CARD: case APPLY_TRIAL: case ACTIVATE: case VERIFY_CODE: case BRANCHES: case CITIES:
                return true;
            default:
                return false;
        }
    }

    private static String p(TablePacket req, String name) {
        String v = req.getInfoByParam(name);
        return v == null ? "" : v.trim();
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
    }

    private static String daysLater(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    /** The highest golden idea level the total assets reach. */
    String assetLevel(BigDecimal assets) {
        String level = "1";
        for (Map.Entry<String, String[]> e : levels.entrySet()) {
            if (assets.compareTo(new BigDecimal(e.getValue()[0])) >= 0) {
                level = e.getKey();
            }
        }
        return level;
    }

    /** The level of the card after a card login, or refused when the card or password is wrong or not activated. */
    synchronized String cardLogin(String cardNo, String password) throws TradeBook.Refused {
        for (Card c : cards) {
            if (c.no.equals(cardNo) && c.password.equals(password)) {
                if (!c.active) {
                    throw new TradeBook.Refused("-61", "体验卡尚未激活");
                }
                return c.level;
            }
        }
        throw new TradeBook.Refused("-60", "卡号或密码错误");
    }

    /** Answers a request; a refusal goes back in the reply's header and, as the screens read it, in error_no and error_info columns. */
    synchronized void answer(TradeBook book, TablePacket req, TablePacket rep) {
        try {
            answer0(book, req, rep);
        } catch (TradeBook.Refused e) {
            rep.setErrorNo(e.errorNo);
            rep.setErrorInfo(e.getMessage());
            rep.appendRow();
            rep.setInfoByParam("error_no", e.errorNo);
            rep.setInfoByParam("error_info", e.getMessage());
        }
    }

    private void answer0(TradeBook book, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        switch (req.getFunctionId()) {
            case VERIFY_CODE: {
                String mobile = p(req, "mobile_tel");
                if (mobile.length() != 11) {
                    throw new TradeBook.Refused("-51", "手机号码不正确");
                }
                String code = String.valueOf(100000 + random.nextInt(900000));
                codes.put(mobile, code);
                // The code is only printed to standard output, not sent to the phone as a real SMS
                // verification service would do; tests read it back through codeSentTo.
                System.out.println("[trade stand-in] SMS to " + mobile + ": 验证码 " + code);
                rep.appendRow();
                rep.setInfoByParam("mobile_tel", mobile);
                return;
            }
            case BRANCHES:
                for (String[] b : branches) {
                    rep.appendRow();
                    rep.setInfoByParam("branch_no", b[1]);
                    rep.setInfoByParam("region_no", b[2]);
                    rep.setInfoByParam("branch_name", b[3]);
                    rep.setInfoByParam("department_name", b[3]);
                    rep.setInfoByParam("address", b[4]);
                    rep.setInfoByParam("telephone", b[5]);
                    rep.setInfoByParam("tel_no", b[5]);
                    rep.setInfoByParam("vc_baidu_map", b[6]);
                    rep.setInfoByParam("vc_url", b[7]);
                }
                return;
            case CITIES:
                for (Map.Entry<String, String> e : regions.entrySet()) {
                    rep.appendRow();
                    rep.setInfoByParam("region_no", e.getKey());
                    rep.setInfoByParam("city_name", e.getValue());
                }
                return;
            case APPLY_TRIAL: {
                String mobile = p(req, "mobile");
                if (p(req, "name").isEmpty()) {
                    throw new TradeBook.Refused("-52", "请输入姓名");
                }
                if (!p(req, "verify_code").equals(codes.get(mobile))) {
                    throw new TradeBook.Refused("-53", "验证码不正确");
                }
                codes.remove(mobile);
                handOut(p(req, "pdt_id"), p(req, "name"), mobile, rep);
                return;
            }
            case ACTIVATE: {
                if (!p(req, "affix_no").equals(codes.get(p(req, "mobile")))) {
                    throw new TradeBook.Refused("-53", "验证码不正确");
                }
                codes.remove(p(req, "mobile"));
                for (Card c : cards) {
                    if (c.no.equals(p(req, "card_no")) && c.handedOut) {
                        if (!c.password.equals(p(req, "card_password"))) {
                            throw new TradeBook.Refused("-54", "卡号或密码错误");
                        }
                        c.active = true;
                        c.begin = today();
                        c.end = daysLater(c.days);
                        rep.appendRow();
                        rep.setInfoByParam("card_no", c.no);
                        rep.setInfoByParam("end_date", c.end);
                        return;
                    }
                }
                throw new TradeBook.Refused("-54", "卡号或密码错误");
            }
            case MY_SERVICES:
                if (!p(req, "experience_no").isEmpty()) {
                    for (Card c : cards) {
                        if (c.no.equals(p(req, "experience_no")) && c.active) {
                            cardRow(rep, c, c.holder);
                        }
                    }
                    return;
                }
                break;
            default:
                break;
        }
        TradeBook.Account a = book.accountOf(req);
        if (a == null) {
            throw new TradeBook.Refused("-10", "请先登录");
        }
        String assetLevel = assetLevel(book.totalAssets(a));
        Signing s = signings.get(a.fundAccount);
        switch (req.getFunctionId()) {
            case JOIN_CHECK:
                if (s != null) {
                    throw new TradeBook.Refused("-71", "您已签约金点子" + s.level + "级服务");
                }
                products(rep, 1, Integer.parseInt(assetLevel));
                break;
            case UPDATE_CHECK:
                if (s == null) {
                    throw new TradeBook.Refused("-72", "您尚未签约金点子");
                }
                if (Integer.parseInt(s.level) >= Integer.parseInt(assetLevel)) {
                    throw new TradeBook.Refused("-73", "您的资产级别暂无可升级的套餐");
                }
                products(rep, Integer.parseInt(s.level) + 1, Integer.parseInt(assetLevel));
                break;
            case CARD_CHECK:
                for (Card c : cards) {
                    if (a.clientId.equals(c.holder)) {
                        throw new TradeBook.Refused("-74", "您已申请过体验卡");
                    }
                }
                rep.appendRow();
                rep.setInfoByParam("client_id", a.clientId);
                break;
            case CLIENT_INFO:
                rep.appendRow();
                rep.setInfoByParam("client_name", a.clientName);
                rep.setInfoByParam("fund_account", a.fundAccount);
                rep.setInfoByParam("client_id", a.clientId);
                // The mobile and ID card number are fixed prefixes joined to the last four
                // characters of the fund account, not the customer's stored details; a fund
                // account shorter than four characters makes substring throw here.
                rep.setInfoByParam("mobile", "1380000" + a.fundAccount.substring(a.fundAccount.length() - 4));
                rep.setInfoByParam("card_no", "44030119800101" + a.fundAccount.substring(a.fundAccount.length() - 4));
                rep.setInfoByParam("telephone", branchField(a.branchNo, 5));
                rep.setInfoByParam("branch_no", a.branchNo);
                rep.setInfoByParam("branch_name", branchField(a.branchNo, 3));
                rep.setInfoByParam("asset_level", s == null ? assetLevel : s.level);
                break;
            case SIGN: {
                String level = p(req, "product_type");
                if (!levels.containsKey(level)) {
                    throw new TradeBook.Refused("-75", "套餐类型不正确");
                }
                if (Integer.parseInt(level) > Integer.parseInt(assetLevel)) {
                    throw new TradeBook.Refused("-76", "资产级别不足，不能签约该套餐");
                }
                Signing n = new Signing();
                n.level = level;
                n.commission = levels.get(level)[1];
                n.begin = today();
                signings.put(a.fundAccount, n);
                rep.appendRow();
                rep.setInfoByParam("product_type", level);
                rep.setInfoByParam("after_commission", n.commission);
                break;
            }
            case MY_SERVICES:
                if (s != null) {
                    rep.appendRow();
                    rep.setInfoByParam("type", "1");
                    rep.setInfoByParam("client_name", a.clientName);
                    rep.setInfoByParam("asset_level", s.level);
                    rep.setInfoByParam("commission", s.commission);
                    rep.setInfoByParam("begin_date", s.begin);
                    rep.setInfoByParam("end_date", "0");
                    rep.setInfoByParam("status", "已生效");
                }
                for (Card c : cards) {
                    if (a.clientId.equals(c.holder)) {
                        cardRow(rep, c, a.clientName);
                    }
                }
                break;
            case APPLY_CARD:
                for (Card c : cards) {
                    if (a.clientId.equals(c.holder)) {
                        throw new TradeBook.Refused("-74", "您已申请过体验卡");
                    }
                }
                handOut(p(req, "product_id"), a.clientId, "", rep);
                break;
            default:
                break;
        }
    }

    private String branchField(String branchNo, int field) {
        for (String[] b : branches) {
            if (b[1].equals(branchNo)) {
                return b[field];
            }
        }
        return "";
    }

    private void products(TablePacket rep, int from, int to) {
        for (int level = from; level <= to; level++) {
            rep.appendRow();
            rep.setInfoByParam("pdt_id", String.valueOf(level));
        }
    }

    /** Hands out a card of the level (or any free card) to the holder; refused when none is left. */
    private void handOut(String level, String holder, String mobile, TablePacket rep) throws TradeBook.Refused {
        for (Card c : cards) {
            if (!c.handedOut && (level.isEmpty() || c.level.equals(level))) {
                c.handedOut = true;
                c.holder = holder;
                c.mobile = mobile;
                rep.appendRow();
                rep.setInfoByParam("card_no", c.no);
                rep.setInfoByParam("card_password", c.password);
                rep.setInfoByParam("pdt_id", c.level);
                if (!mobile.isEmpty()) {
                    // The card number and password are only printed to standard output, not texted
                    // to the mobile; tests read them back through cardSentTo.
                    System.out.println("[trade stand-in] SMS to " + mobile + ": 体验卡 " + c.no + " 密码 " + c.password);
                }
                return;
            }
        }
        throw new TradeBook.Refused("-77", "该级别的体验卡已发完");
    }

    private void cardRow(TablePacket rep, Card c, String name) {
        rep.appendRow();
        rep.setInfoByParam("type", "2");
        rep.setInfoByParam("client_name", name == null ? "" : name);
        rep.setInfoByParam("asset_level", c.level);
        rep.setInfoByParam("commission", levels.get(c.level)[1]);
        rep.setInfoByParam("begin_date", c.begin == null ? "0" : c.begin);
        rep.setInfoByParam("end_date", c.end == null ? "0" : c.end);
        rep.setInfoByParam("status", c.active ? "已激活" : "未激活");
    }

    /** The card handed out to the mobile, {card no, password} (for tests), or null. */
    synchronized String[] cardSentTo(String mobile) {
        for (Card c : cards) {
            if (c.handedOut && mobile.equals(c.mobile)) {
                return new String[] {c.no, c.password};
            }
        }
        return null;
    }

    /** The code last sent to the mobile (for tests), or null. */
    synchronized String codeSentTo(String mobile) {
        return codes.get(mobile);
    }
}
