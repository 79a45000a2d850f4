package standin.trade;

import com.wellebex.sdk.core.packet.table.TablePacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests of the older screens that the other desks don't answer: the site information (232) that the
 * about screen and the soft keyboard ask for, and the fund companies an account may open a fund account
 * with (7417, the quote lists' fund companies less those the account already has in the fund accounts
 * query 7414) and the opening of one (7418), after which 7414 lists that company too; the allotment
 * numbers of the account's new-stock applications in a date range (406: one number per 1000 shares
 * applied in Shanghai, per 500 in Shenzhen, numbered on from 10000001 per stock in the order applied),
 * and the day's money movements of the account and its multi-bank sub accounts (9604: today's bank
 * and inner transfers).
 */
class OldQueryDesk {

    static final int SITE_INFO = 232;
    static final int FUND_COMPANIES = 7417;
    static final int FUND_OPEN_ACCOUNT = 7418;
    static final int ALLOTMENT_NUMBERS = 406;
    static final int TODAY_MONEY = 9604;

    static boolean handles(TablePacket req) {
        int f = req.getFunctionId();
        return f == SITE_INFO || f == FUND_COMPANIES || f == FUND_OPEN_ACCOUNT || f == ALLOTMENT_NUMBERS || f == TODAY_MONEY;
    }

    void answer(TradeBook.Account a, OldTradeDesk funds, Map<String, String> companies, TablePacket req, TablePacket rep)
            throws TradeBook.Refused {
        switch (req.getFunctionId()) {
            case SITE_INFO:
                rep.appendRow();
                rep.setInfoByParam("site_name", "本机站点 " + req.getSubSystemNo());
                break;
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
                allotments(a, req, rep);
                break;
            case TODAY_MONEY:
                todayMoney(a, rep);
                break;
            default:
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
}
