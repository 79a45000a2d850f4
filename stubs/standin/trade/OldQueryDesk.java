package standin.trade;

import com.wellebex.sdk.core.packet.table.TablePacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests of the older screens that the other desks don't answer: the fund companies an account may open a fund account
 * with (7417, the quote lists' fund companies less those the account already has in the fund accounts
 * query 7414) and the opening of one (7418), after which 7414 lists that company too; the allotment
 * numbers of the account's new-stock applications in a date range (406: one number per 1000 shares
 * applied in Shanghai, per 500 in Shenzhen, numbered on from 10000001 per stock in the order applied),
 * and the day's money movements of the account and its multi-bank sub accounts (9604: today's bank
 * and inner transfers); the fund e-contracts: the funds that may be signed (653, oldtrade.tsv's funds and
 * cash products, the latter of type "m"), signing ("0") or cancelling ("1") one (7437; signing a cash product
 * signs it up with OldTradeDesk as its 7475 does, with the status sent, and cancelling one ends that agreement), the account's signed contracts, all or today's (7439), and those
 * signed in a date range (7453), the cash products signed up with OldTradeDesk among them (type "m", their status); the reserve kept out of
 * the account's signed cash products (28504, from OldTradeDesk's agreements); the account's bond holdings (408: the
 * holdings whose security is quoted as a bond, market.tsv's stock_type Z).
 */
class OldQueryDesk {

    static final int FUND_COMPANIES = 7417;
    static final int FUND_OPEN_ACCOUNT = 7418;
    static final int ALLOTMENT_NUMBERS = 406;
    /** the newer new-stock centre's match numbers (配号查询), answered as 406 */
    static final int MATCH_NUMBERS = 11002;
    static final int TODAY_MONEY = 9604;
    static final int ETC_FUNDS = 653;
    static final int ETC_SUBMIT = 7437;
    static final int ETC_SIGNED = 7439;
    static final int ETC_HISTORY = 7453;
    static final int CASH_RESERVE = 28504;
    static final int BONDS = 408;

    /** fund account -> signed e-contracts: date, fund code */
    private final Map<String, List<String[]>> contracts = new HashMap<String, List<String[]>>();

    static boolean handles(TablePacket req) {
        int f = req.getFunctionId();
        return f == FUND_COMPANIES || f == FUND_OPEN_ACCOUNT || f == ALLOTMENT_NUMBERS || f == MATCH_NUMBERS || f == TODAY_MONEY
                || f == ETC_FUNDS || f == ETC_SUBMIT || f == ETC_SIGNED || f == ETC_HISTORY || f == CASH_RESERVE
                || f == BONDS;
    }

    void answer(TradeBook.Account a, OldTradeDesk funds, Map<String, String> companies, TablePacket req, TablePacket rep)
            throws TradeBook.Refused {
        switch (req.getFunctionId()) {
            case FUND_COMPANIES:
                for (Map.Entry<String, String> c : companies.entrySet()) {
                    rep.appendRow();
                    rep.setInfoByParam("fund_company", c.getValue());
                    rep.setInfoByParam("company_name", c.getValue());
                    rep.setInfoByParam("company_code", c.getKey());
                }
                TradeBook.titles(rep, new String[][]{{"company_name", "基金公司"}, {"company_code", "公司代码"}});
                break;
            case ALLOTMENT_NUMBERS:
            case MATCH_NUMBERS:
                allotments(a, req, rep);
                break;
            case TODAY_MONEY:
                todayMoney(a, rep);
                break;
            case BONDS:
                bonds(a, funds.market, rep);
                break;
            case ETC_FUNDS:
                for (OldTradeDesk.Product p : funds.products.values()) {
                    if (!"etf".equals(p.kind)) {
                        contractRow(rep, null, p);
                    }
                }
                contractTitles(rep);
                break;
            case ETC_SUBMIT:
                etcSubmit(a, funds, req, rep);
                break;
            case CASH_RESERVE:
                for (Map.Entry<String, OldTradeDesk.CashTerms> c : funds.signed(a).entrySet()) {
                    rep.appendRow();
                    rep.setInfoByParam("fund_code", c.getKey());
                    rep.setInfoByParam("money_type", "0");
                    rep.setInfoByParam("reserve_money", TradeBook.money(c.getValue().reserve));
                    rep.setInfoByParam("time", "0".equals(c.getValue().expiry) ? "长期" : c.getValue().expiry);
                }
                break;
            default:
                List<String[]> signed = contracts.containsKey(a.fundAccount) ? contracts.get(a.fundAccount) : new ArrayList<String[]>();
                boolean today = "1".equals(req.getInfoByParam("query_type"));
                String from = today ? DeskRows.today() : DeskRows.date(req, "begin_date", "start_date");
                String to = today ? DeskRows.today() : DeskRows.date(req, "end_date");
                for (String[] c : signed) {
                    if (DeskRows.inRange(c[0], from, to)) {
                        contractRow(rep, c[0], funds.products.get(c[1]));
                    }
                }
                for (Map.Entry<String, OldTradeDesk.CashTerms> c : funds.signed(a).entrySet()) {
                    if (DeskRows.inRange(c.getValue().date, from, to)) {
                        contractRow(rep, c.getValue().date, funds.products.get(c.getKey()));
                        rep.setInfoByParam("ofcash_status", c.getValue().status);
                    }
                }
                contractTitles(rep);
                break;
            case FUND_OPEN_ACCOUNT:
                String company = TradeBook.def(req.getInfoByParam("fund_company"), "").trim();
                if (!companies.containsValue(company)) {
                    throw new TradeBook.Refused("-71", "没有该基金公司: " + company);
                }
                List<String> mine = funds.openedCompanies.get(a.fundAccount);
                if (mine == null) {
                    mine = new ArrayList<String>();
                    funds.openedCompanies.put(a.fundAccount, mine);
                }
                if (mine.contains(company)) {
                    throw new TradeBook.Refused("-72", "已开立该基金公司账户: " + company);
                }
                mine.add(company);
                rep.appendRow();
                rep.setInfoByParam("fund_company", company);
                rep.setInfoByParam("fund_account", a.fundAccount);
        }
        rep.setIndex(0);
    }

    private static void allotments(TradeBook.Account a, TablePacket req, TablePacket rep) {
        String from = DeskRows.date(req, "start_date", "begin_date");
        String to = DeskRows.date(req, "end_date");
        Map<String, Long> next = new HashMap<String, Long>();
        for (TradeBook.Ipo ipo : a.ipos) {
            long first = next.containsKey(ipo.code) ? next.get(ipo.code) : 10000001L;
            long count = ipo.applied / ("1".equals(ipo.exchangeType) ? 1000 : 500);
            next.put(ipo.code, first + count);
            if (count == 0 || !DeskRows.inRange(ipo.date, from, to)) {
                continue;
            }
            rep.appendRow();
            rep.setInfoByParam("entrust_date", ipo.date);
            rep.setInfoByParam("date", ipo.date);
            rep.setInfoByParam("stock_code", ipo.code);
            rep.setInfoByParam("stock_name", ipo.name);
            rep.setInfoByParam("exchange_type_name", "1".equals(ipo.exchangeType) ? "上海A股" : "深圳A股");
            rep.setInfoByParam("serial_no", String.valueOf(first));
            rep.setInfoByParam("occur_amount", String.valueOf(count));
        }
        TradeBook.titles(rep, new String[][]{{"stock_name", "证券名称"}, {"stock_code", "证券代码"}, {"serial_no", "起始配号"},
                {"occur_amount", "配号数量"}, {"exchange_type_name", "市场"}, {"entrust_date", "日期"}});
    }

    private static void bonds(TradeBook.Account a, Map<String, TradeBook.Stock> market, TablePacket rep) {
        for (TradeBook.Holding h : a.holdings.values()) {
            TradeBook.Stock s = market.get(h.code);
            if (s == null || h.amount == 0 || !s.bond()) {
                continue;
            }
            rep.appendRow();
            rep.setInfoByParam("stock_code", s.code);
            rep.setInfoByParam("stock_name", s.name);
            rep.setInfoByParam("exchange_type", s.exchangeType);
            rep.setInfoByParam("stock_account", a.stockAccount(s.exchangeType));
            rep.setInfoByParam("current_amount", String.valueOf(h.amount));
            rep.setInfoByParam("enable_amount", String.valueOf(h.amount - h.frozen));
            rep.setInfoByParam("cost_price", TradeBook.price(h.cost));
            rep.setInfoByParam("last_price", TradeBook.price(s.last));
            rep.setInfoByParam("market_value", TradeBook.money(TradeBook.value(s, s.last, h.amount)));
            rep.setInfoByParam("income_balance", TradeBook.money(TradeBook.value(s, s.last.subtract(h.cost), h.amount)));
        }
        TradeBook.titles(rep, new String[][]{{"stock_name", "债券名称"}, {"stock_code", "债券代码"}, {"current_amount", "持有数量"},
                {"enable_amount", "可用数量"}, {"market_value", "市值"}, {"income_balance", "浮动盈亏"}, {"cost_price", "成本价"},
                {"last_price", "现价"}, {"stock_account", "股东代码"}});
    }

    private static void todayMoney(TradeBook.Account a, TablePacket rep) {
        String today = DeskRows.today();
        for (TradeBook.Transfer t : a.transfers) {
            if (!today.equals(t.date)) {
                continue;
            }
            rep.appendRow();
            rep.setInfoByParam("init_date", t.date);
            rep.setInfoByParam("occur_time", t.time);
            rep.setInfoByParam("fund_account", t.fundAccount);
            rep.setInfoByParam("business_name", t.transName);
            rep.setInfoByParam("occur_balance", t.amount == null ? "" : TradeBook.money(t.amount));
            rep.setInfoByParam("bank_name", t.toFundAccount != null ? t.toFundAccount : t.bank.bankName);
        }
        TradeBook.titles(rep, new String[][]{{"fund_account", "资金账号"}, {"business_name", "业务"}, {"occur_balance", "发生金额"},
                {"bank_name", "银行/转入账号"}, {"occur_time", "时间"}, {"init_date", "日期"}});
    }

    private void etcSubmit(TradeBook.Account a, OldTradeDesk funds, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        String code = TradeBook.def(req.getInfoByParam("fund_code"), "").trim();
        if (!funds.products.containsKey(code)) {
            throw new TradeBook.Refused("-73", "没有该基金: " + code);
        }
        List<String[]> mine = contracts.get(a.fundAccount);
        if (mine == null) {
            mine = new ArrayList<String[]>();
            contracts.put(a.fundAccount, mine);
        }
        String[] held = null;
        for (String[] c : mine) {
            if (c[1].equals(code)) {
                held = c;
            }
        }
        if ("1".equals(req.getInfoByParam("sign_flag"))) {
            if (held == null && funds.signed(a).containsKey(code)) {
                funds.cashCancel(a, code, rep);
                return;
            }
            if (held == null) {
                throw new TradeBook.Refused("-74", "未签署该基金的电子合同");
            }
            mine.remove(held);
        } else {
            if ("cash".equals(funds.products.get(code).kind)) {
                funds.cashSign(a, req, rep); // a cash product's contract is its sign-up, as its cancel ends it
                return;
            }
            if (held != null) {
                throw new TradeBook.Refused("-75", "已签署该基金的电子合同");
            }
            mine.add(new String[]{DeskRows.today(), code});
        }
        rep.appendRow();
        rep.setInfoByParam("fund_code", code);
        rep.setIndex(0);
    }

    private static void contractRow(TablePacket rep, String date, OldTradeDesk.Product p) {
        rep.appendRow();
        rep.setInfoByParam("fund_code", p.code);
        rep.setInfoByParam("fund_name", p.name);
        rep.setInfoByParam("fund_company", p.company);
        rep.setInfoByParam("company_name", p.company);
        rep.setInfoByParam("ofund_type", "cash".equals(p.kind) ? "m" : "0");
        rep.setInfoByParam("ofcash_status", "0");
        // the sign page writes the type's name over the last column
        rep.setInfoByParam(date != null ? "init_date" : "ofund_type_name", date != null ? date : "");
    }

    private static void contractTitles(TablePacket rep) {
        TradeBook.titles(rep, new String[][]{{"fund_name", "基金名称"}, {"fund_code", "基金代码"}, {"fund_company", "基金公司"},
                {"init_date", "签署日期"}});
    }
}
